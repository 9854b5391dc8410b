/*
 * Builds a CrashReporter through AppModule2.provideAppStartHelper, which takes six dependencies: a
 * Context, a DataManager, a DeviceHelper, AppPreferences, an AssetsHelper and a LoginManager. The
 * factory stores one Provider for each and resolves them left to right on every get(), then passes
 * the values to the static provideCrashReporter. That method forwards them in the same order and
 * throws a NullPointerException if the module returns null. Nothing is cached between calls.
 */
package app.di2;

import android.content.Context;

import app.db.DataManager;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import app.prefs.LoginManager;
import app.support.CrashReporter;
import app.support.DeviceHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReaderStateFactory implements Factory<CrashReporter> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> dataManagerProvider;

  /**
   * SettingsFactory implements Factory<DeviceHelper>, so it can be passed as this Provider.
   */
  private final Provider<DeviceHelper> deviceHelperProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<AssetsHelper> assetsHelperProvider;

  private final Provider<LoginManager> loginManagerProvider;

  /**
   * The six Provider parameters have distinct types, so a misordered call does not compile.
   */
  public ReaderStateFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<DeviceHelper> deviceHelperProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<AssetsHelper> assetsHelperProvider,
      Provider<LoginManager> loginManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.deviceHelperProvider = deviceHelperProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.assetsHelperProvider = assetsHelperProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  /**
   * Returns a new factory each time; the Providers are shared with the caller, not copied.
   */
  public static ReaderStateFactory create(AppModule2 module,
      Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider,
      Provider<DeviceHelper> deviceHelperProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<AssetsHelper> assetsHelperProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new ReaderStateFactory(module, contextProvider, dataManagerProvider, deviceHelperProvider, appPreferencesProvider, assetsHelperProvider, loginManagerProvider);
  }

  public static CrashReporter provideCrashReporter(AppModule2 instance, Context context,
      DataManager dataManager, DeviceHelper deviceHelper, AppPreferences appPreferences,
      AssetsHelper assetsHelper, LoginManager loginManager) {
    // Apart from the null check, the six values reach the module unchanged, and any exception it
    // throws passes through.
    return Preconditions.checkNotNullFromProvides(instance.provideAppStartHelper(context, dataManager, deviceHelper, appPreferences, assetsHelper, loginManager));
  }

  @Override
  public CrashReporter get() {
    // If any Provider throws, those to its right are not asked and the module is not called.
    return provideCrashReporter(module, contextProvider.get(), dataManagerProvider.get(), deviceHelperProvider.get(), appPreferencesProvider.get(), assetsHelperProvider.get(), loginManagerProvider.get());
  }
}
