package app.di2;

import android.content.Context;

import app.articlereader2.ArticleWebViewClient;
import app.prefs.AppPreferences;
import app.stats.StatsManager;
import app.support.UrlHelper;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies an ArticleWebViewClient from ActivityModule. It is built from a Context,
 * AppPreferences, a StatsManager and a UrlHelper, each requested on every get().
 */
public final class ReaderViewFactory implements b_2<ArticleWebViewClient> {
  private final ActivityModule module;

  private final a_2<Context> contextProvider;

  private final a_2<AppPreferences> appPreferencesProvider;

  private final a_2<StatsManager> statsManagerProvider;

  private final a_2<UrlHelper> urlHelperProvider;

  public ReaderViewFactory(ActivityModule module, a_2<Context> contextProvider,
      a_2<AppPreferences> appPreferencesProvider,
      a_2<StatsManager> statsManagerProvider, a_2<UrlHelper> urlHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.urlHelperProvider = urlHelperProvider;
  }

  public static ReaderViewFactory create(ActivityModule module,
      a_2<Context> contextProvider,
      a_2<AppPreferences> appPreferencesProvider,
      a_2<StatsManager> statsManagerProvider, a_2<UrlHelper> urlHelperProvider) {
    return new ReaderViewFactory(module, contextProvider, appPreferencesProvider, statsManagerProvider, urlHelperProvider);
  }

  public static ArticleWebViewClient provideArticleWebViewClient(ActivityModule instance,
      Context context, AppPreferences appPreferences, StatsManager statsManager,
      UrlHelper urlHelper) {
    return d_2.d(instance.provideArticleWebViewClient(context, appPreferences, statsManager, urlHelper));
  }

  @Override
  public ArticleWebViewClient get() {
    // The four dependencies are requested left to right: Context, preferences, stats, then
    // UrlHelper.
    return provideArticleWebViewClient(module, contextProvider.get(), appPreferencesProvider.get(), statsManagerProvider.get(), urlHelperProvider.get());
  }
}
