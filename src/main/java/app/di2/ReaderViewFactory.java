/*
 * Yields an ArticleWebViewClient produced by ActivityModule.provideStatsDrawer from a Context,
 * AppPreferences, a StatsManager and a UrlHelper. get() resolves the four Providers in that order
 * and passes them to the static provideArticleWebViewClient, which forwards them and throws a
 * NullPointerException if the module returns null.
 */
package app.di2;

import android.content.Context;

import app.articlereader2.ArticleWebViewClient;
import app.prefs.AppPreferences;
import app.stats.StatsManager;
import app.support.UrlHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReaderViewFactory implements Factory<ArticleWebViewClient> {
  private final ActivityModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<StatsManager> statsManagerProvider;

  private final Provider<UrlHelper> urlHelperProvider;

  /**
   * Stores the Providers only; with four distinct types, swapped arguments fail to compile.
   */
  public ReaderViewFactory(ActivityModule module, Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<StatsManager> statsManagerProvider, Provider<UrlHelper> urlHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.urlHelperProvider = urlHelperProvider;
  }

  public static ReaderViewFactory create(ActivityModule module,
      Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<StatsManager> statsManagerProvider, Provider<UrlHelper> urlHelperProvider) {
    return new ReaderViewFactory(module, contextProvider, appPreferencesProvider, statsManagerProvider, urlHelperProvider);
  }

  /**
   * Being static, it can be called with ready values and no Providers; an exception from the
   * module passes through unchanged.
   */
  public static ArticleWebViewClient provideArticleWebViewClient(ActivityModule instance,
      Context context, AppPreferences appPreferences, StatsManager statsManager,
      UrlHelper urlHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideStatsDrawer(context, appPreferences, statsManager, urlHelper));
  }

  @Override
  public ArticleWebViewClient get() {
    // No result is kept, so every call asks all four Providers and the module again.
    return provideArticleWebViewClient(module, contextProvider.get(), appPreferencesProvider.get(), statsManagerProvider.get(), urlHelperProvider.get());
  }
}
