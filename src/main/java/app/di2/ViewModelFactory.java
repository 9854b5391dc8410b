/*
 * Builds an AuthWebViewClient through DataModule.provideArticleRepository from six dependencies: a
 * Context, a DataManager, a LoginManager, a StatsManager, a DateUtil and a UrlHelper. Each get()
 * resolves the six Providers left to right and passes their values to the static
 * provideAuthWebViewClient. That method forwards them in the same order and throws a
 * NullPointerException if the module returns null. No instance is kept between calls.
 */
package app.di2;

import android.content.Context;

import app.db.DataManager;
import app.prefs.LoginManager;
import app.stats.StatsManager;
import app.support.DateUtil;
import app.support.UrlHelper;
import app.webauth.AuthWebViewClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewModelFactory implements Factory<AuthWebViewClient> {
  /**
   * Unlike the AppModule and AppModule2 factories in this package, this one draws on a DataModule.
   */
  private final DataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<StatsManager> statsManagerProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private final Provider<UrlHelper> urlHelperProvider;

  /**
   * The six Provider parameters have distinct types, so reordering them at a call site does not
   * compile.
   */
  public ViewModelFactory(DataModule module, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<LoginManager> loginManagerProvider, Provider<StatsManager> statsManagerProvider,
      Provider<DateUtil> dateUtilProvider, Provider<UrlHelper> urlHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.dateUtilProvider = dateUtilProvider;
    this.urlHelperProvider = urlHelperProvider;
  }

  /**
   * Returns a separate factory on every call; the Providers are shared, not copied.
   */
  public static ViewModelFactory create(DataModule module, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<LoginManager> loginManagerProvider, Provider<StatsManager> statsManagerProvider,
      Provider<DateUtil> dateUtilProvider, Provider<UrlHelper> urlHelperProvider) {
    return new ViewModelFactory(module, contextProvider, dataManagerProvider, loginManagerProvider, statsManagerProvider, dateUtilProvider, urlHelperProvider);
  }

  public static AuthWebViewClient provideAuthWebViewClient(DataModule instance, Context context,
      DataManager dataManager, LoginManager loginManager, StatsManager statsManager,
      DateUtil dateUtil, UrlHelper urlHelper) {
    // Being static, it works with ready values; an exception from the module passes through
    // unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideArticleRepository(context, dataManager, loginManager, statsManager, dateUtil, urlHelper));
  }

  @Override
  public AuthWebViewClient get() {
    // If one Provider throws, the later ones are skipped and the module is not called.
    return provideAuthWebViewClient(module, contextProvider.get(), dataManagerProvider.get(), loginManagerProvider.get(), statsManagerProvider.get(), dateUtilProvider.get(), urlHelperProvider.get());
  }
}
