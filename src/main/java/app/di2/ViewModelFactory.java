package app.di2;

import android.content.Context;

import app.db.DataManager;
import app.prefs.LoginManager;
import app.stats.StatsManager;
import app.support.DateUtil;
import app.support.UrlHelper;
import app.webauth.AuthWebViewClient;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies an AuthWebViewClient through DataModule, not AppModule. It needs six dependencies, and
 * each one is fetched again on every get().
 */
public final class ViewModelFactory implements b_2<AuthWebViewClient> {
  private final DataModule module;

  private final a_2<Context> contextProvider;

  private final a_2<DataManager> dataManagerProvider;

  private final a_2<LoginManager> loginManagerProvider;

  private final a_2<StatsManager> statsManagerProvider;

  private final a_2<DateUtil> dateUtilProvider;

  private final a_2<UrlHelper> urlHelperProvider;

  /**
   * The six a_2 parameters have distinct types, so reordering them at a call site does not
   * compile.
   */
  public ViewModelFactory(DataModule module, a_2<Context> contextProvider,
      a_2<DataManager> dataManagerProvider,
      a_2<LoginManager> loginManagerProvider, a_2<StatsManager> statsManagerProvider,
      a_2<DateUtil> dateUtilProvider, a_2<UrlHelper> urlHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.dateUtilProvider = dateUtilProvider;
    this.urlHelperProvider = urlHelperProvider;
  }

  public static ViewModelFactory create(DataModule module, a_2<Context> contextProvider,
      a_2<DataManager> dataManagerProvider,
      a_2<LoginManager> loginManagerProvider, a_2<StatsManager> statsManagerProvider,
      a_2<DateUtil> dateUtilProvider, a_2<UrlHelper> urlHelperProvider) {
    return new ViewModelFactory(module, contextProvider, dataManagerProvider, loginManagerProvider, statsManagerProvider, dateUtilProvider, urlHelperProvider);
  }

  public static AuthWebViewClient provideAuthWebViewClient(DataModule instance, Context context,
      DataManager dataManager, LoginManager loginManager, StatsManager statsManager,
      DateUtil dateUtil, UrlHelper urlHelper) {
    return d_2.d(instance.provideAuthWebViewClient(context, dataManager, loginManager, statsManager, dateUtil, urlHelper));
  }

  @Override
  public AuthWebViewClient get() {
    // The dependencies are requested in parameter order, from Context through to UrlHelper. Each
    // call to the module gets its own set of fetched values.
    return provideAuthWebViewClient(module, contextProvider.get(), dataManagerProvider.get(), loginManagerProvider.get(), statsManagerProvider.get(), dateUtilProvider.get(), urlHelperProvider.get());
  }
}
