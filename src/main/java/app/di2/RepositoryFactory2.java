package app.di2;

import android.content.Context;
import app.db.DataManager;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import app.prefs.ClientSettingsHelper;
import app.prefs.LoginManager;
import app.stats.StatsManager;
import app.support.DateUtil;
import app.support.UrlHelper;
import k7.Factory;
import k7.Preconditions;

/**
 * Supplies UrlHelper from AppModule2 and eight providers. Each get() resolves all eight afresh,
 * left to right, before the module is called, and keeps none of them.
 */
public final class RepositoryFactory2 implements Factory<UrlHelper> {
  private final AppModule2 module;

  private final u9.Provider<Context> contextProvider;

  private final u9.Provider<DataManager> hostProvider;

  private final u9.Provider<AppPreferences> configProvider;

  private final u9.Provider<AssetsHelper> authProvider;

  private final u9.Provider<ClientSettingsHelper> syncProvider;

  private final u9.Provider<LoginManager> storeProvider;

  private final u9.Provider<StatsManager> cryptoProvider;

  private final u9.Provider<DateUtil> sessionProvider;

  /**
   * Arguments bind by position. All eight types differ, so a swap fails to compile, but field
   * names do not track their types, e.g. hostProvider holds DataManager.
   */
  public RepositoryFactory2(AppModule2 module, u9.Provider<Context> contextProvider,
      u9.Provider<DataManager> hostProvider, u9.Provider<AppPreferences> configProvider,
      u9.Provider<AssetsHelper> authProvider, u9.Provider<ClientSettingsHelper> syncProvider,
      u9.Provider<LoginManager> storeProvider, u9.Provider<StatsManager> cryptoProvider,
      u9.Provider<DateUtil> sessionProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.hostProvider = hostProvider;
    this.configProvider = configProvider;
    this.authProvider = authProvider;
    this.syncProvider = syncProvider;
    this.storeProvider = storeProvider;
    this.cryptoProvider = cryptoProvider;
    this.sessionProvider = sessionProvider;
  }

  public static RepositoryFactory2 create(AppModule2 module, u9.Provider<Context> contextProvider,
      u9.Provider<DataManager> hostProvider, u9.Provider<AppPreferences> configProvider,
      u9.Provider<AssetsHelper> authProvider, u9.Provider<ClientSettingsHelper> syncProvider,
      u9.Provider<LoginManager> storeProvider, u9.Provider<StatsManager> cryptoProvider,
      u9.Provider<DateUtil> sessionProvider) {
    return new RepositoryFactory2(module, contextProvider, hostProvider, configProvider, authProvider, syncProvider, storeProvider, cryptoProvider, sessionProvider);
  }

  /**
   * Parameter order must equal provideUrlHelper's: Context, DataManager, AppPreferences,
   * AssetsHelper, ClientSettingsHelper, LoginManager, StatsManager, DateUtil.
   */
  public static UrlHelper provide(AppModule2 instance, Context context, DataManager app,
      AppPreferences preferencesHelper, AssetsHelper authorizationHelper,
      ClientSettingsHelper downloadTokenHelper, LoginManager subscriptionHelper,
      StatsManager statsHelper, DateUtil sessionRetainHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideUrlHelper(context, app, preferencesHelper, authorizationHelper, downloadTokenHelper, subscriptionHelper, statsHelper, sessionRetainHelper));
  }

  @Override
  public UrlHelper get() {
    // If any provider throws, the ones after it are never asked and no UrlHelper is built.
    return provide(module, contextProvider.get(), hostProvider.get(), configProvider.get(), authProvider.get(), syncProvider.get(), storeProvider.get(), cryptoProvider.get(), sessionProvider.get());
  }
}
