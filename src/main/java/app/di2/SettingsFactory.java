package app.di2;

import android.content.Context;

import app.prefs.AppPreferences;
import app.support.DeviceHelper;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a DeviceHelper built by AppModule2.provideDeviceHelper from a Context and
 * AppPreferences. This class keeps nothing between calls.
 */
public final class SettingsFactory implements b_2<DeviceHelper> {
  private final AppModule2 module;

  private final a_2<Context> contextProvider;

  private final a_2<AppPreferences> appPreferencesProvider;

  public SettingsFactory(AppModule2 module, a_2<Context> contextProvider,
      a_2<AppPreferences> appPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static SettingsFactory create(AppModule2 module, a_2<Context> contextProvider,
      a_2<AppPreferences> appPreferencesProvider) {
    return new SettingsFactory(module, contextProvider, appPreferencesProvider);
  }

  public static DeviceHelper provideSettings(AppModule2 instance, Context context,
      AppPreferences appPreferences) {
    return d_2.d(instance.provideDeviceHelper(context, appPreferences));
  }

  @Override
  public DeviceHelper get() {
    // The Context is requested before AppPreferences because arguments are evaluated left to
    // right.
    return provideSettings(module, contextProvider.get(), appPreferencesProvider.get());
  }
}
