package app.di2;

import android.content.Context;

import app.db.DataManager;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import app.prefs.LoginManager;
import app.support.CrashReporter;
import app.support.DeviceHelper;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a CrashReporter from AppModule2, built from six dependencies. One of them is the
 * DeviceHelper type that SettingsFactory produces.
 */
public final class ReaderStateFactory implements b_2<CrashReporter> {
  private final AppModule2 module;

  private final a_2<Context> contextProvider;

  private final a_2<DataManager> dataManagerProvider;

  private final a_2<DeviceHelper> deviceHelperProvider;

  private final a_2<AppPreferences> appPreferencesProvider;

  private final a_2<AssetsHelper> assetsHelperProvider;

  private final a_2<LoginManager> loginManagerProvider;

  /**
   * The six a_2 parameters have distinct types, so a misordered call does not compile.
   */
  public ReaderStateFactory(AppModule2 module, a_2<Context> contextProvider,
      a_2<DataManager> dataManagerProvider,
      a_2<DeviceHelper> deviceHelperProvider,
      a_2<AppPreferences> appPreferencesProvider, a_2<AssetsHelper> assetsHelperProvider,
      a_2<LoginManager> loginManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.deviceHelperProvider = deviceHelperProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.assetsHelperProvider = assetsHelperProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  public static ReaderStateFactory create(AppModule2 module,
      a_2<Context> contextProvider, a_2<DataManager> dataManagerProvider,
      a_2<DeviceHelper> deviceHelperProvider,
      a_2<AppPreferences> appPreferencesProvider, a_2<AssetsHelper> assetsHelperProvider,
      a_2<LoginManager> loginManagerProvider) {
    return new ReaderStateFactory(module, contextProvider, dataManagerProvider, deviceHelperProvider, appPreferencesProvider, assetsHelperProvider, loginManagerProvider);
  }

  /**
   * Static so the reporter can be built from ready instances. The module result is returned
   * through d_2.d.
   */
  public static CrashReporter provideCrashReporter(AppModule2 instance, Context context,
      DataManager dataManager, DeviceHelper deviceHelper, AppPreferences appPreferences,
      AssetsHelper assetsHelper, LoginManager loginManager) {
    return d_2.d(instance.provideCrashReporter(context, dataManager, deviceHelper, appPreferences, assetsHelper, loginManager));
  }

  @Override
  public CrashReporter get() {
    // The dependencies are requested left to right, from Context to LoginManager. Moving one
    // changes the order in which they are obtained.
    return provideCrashReporter(module, contextProvider.get(), dataManagerProvider.get(), deviceHelperProvider.get(), appPreferencesProvider.get(), assetsHelperProvider.get(), loginManagerProvider.get());
  }
}
