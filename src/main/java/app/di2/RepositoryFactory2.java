/*
 * Supplies a UrlHelper from AppModule2's provideUrlHelper, which needs eight inputs: a Context, a
 * DataManager, AppPreferences, an AssetsHelper, a ClientSettingsHelper, a LoginManager, a
 * StatsManager and a DateUtil. Each input has a provider stored at construction. get() reads all
 * eight in that order, and provide forwards them unchanged to the module. Because nothing is read
 * at construction, the factory can be built before any of its dependencies can be produced.
 */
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
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryFactory2 implements Factory<UrlHelper> {
  private final AppModule2 module;

  private final javax.inject.Provider<Context> contextProvider;

  /**
   * Delivers the DataManager argument.
   */
  private final javax.inject.Provider<DataManager> hostProvider;

  /**
   * Delivers the AppPreferences argument.
   */
  private final javax.inject.Provider<AppPreferences> configProvider;

  /**
   * Delivers the AssetsHelper argument, which provide names authorizationHelper.
   */
  private final javax.inject.Provider<AssetsHelper> authProvider;

  /**
   * Delivers the ClientSettingsHelper argument, named downloadTokenHelper in provide.
   */
  private final javax.inject.Provider<ClientSettingsHelper> syncProvider;

  /**
   * Delivers the LoginManager argument, named subscriptionHelper in provide.
   */
  private final javax.inject.Provider<LoginManager> storeProvider;

  /**
   * Delivers the StatsManager argument.
   */
  private final javax.inject.Provider<StatsManager> cryptoProvider;

  /**
   * Delivers the DateUtil argument.
   */
  private final javax.inject.Provider<DateUtil> sessionProvider;

  public RepositoryFactory2(AppModule2 module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DataManager> hostProvider, javax.inject.Provider<AppPreferences> configProvider,
      javax.inject.Provider<AssetsHelper> authProvider, javax.inject.Provider<ClientSettingsHelper> syncProvider,
      javax.inject.Provider<LoginManager> storeProvider, javax.inject.Provider<StatsManager> cryptoProvider,
      javax.inject.Provider<DateUtil> sessionProvider) {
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

  public static RepositoryFactory2 create(AppModule2 module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DataManager> hostProvider, javax.inject.Provider<AppPreferences> configProvider,
      javax.inject.Provider<AssetsHelper> authProvider, javax.inject.Provider<ClientSettingsHelper> syncProvider,
      javax.inject.Provider<LoginManager> storeProvider, javax.inject.Provider<StatsManager> cryptoProvider,
      javax.inject.Provider<DateUtil> sessionProvider) {
    return new RepositoryFactory2(module, contextProvider, hostProvider, configProvider, authProvider, syncProvider, storeProvider, cryptoProvider, sessionProvider);
  }

  public static UrlHelper provide(AppModule2 instance, Context context, DataManager app,
      AppPreferences preferencesHelper, AssetsHelper authorizationHelper,
      ClientSettingsHelper downloadTokenHelper, LoginManager subscriptionHelper,
      StatsManager statsHelper, DateUtil sessionRetainHelper) {
    // The argument order matches the parameters of provideUrlHelper; if the module returns null,
    // checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideUrlHelper(context, app, preferencesHelper, authorizationHelper, downloadTokenHelper, subscriptionHelper, statsHelper, sessionRetainHelper));
  }

  @Override
  public UrlHelper get() {
    // All eight providers are queried on every call and no UrlHelper is cached, so each call
    // reaches the module again.
    return provide(module, contextProvider.get(), hostProvider.get(), configProvider.get(), authProvider.get(), syncProvider.get(), storeProvider.get(), cryptoProvider.get(), sessionProvider.get());
  }
}
