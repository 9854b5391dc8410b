/*
 * Creates a DeviceHelper via AppModule2.provideDeviceHelper from a Context and AppPreferences.
 * get() asks the Context Provider first, then the preferences Provider, and passes both to the
 * static provideSettings, which throws a NullPointerException if the module returns null.
 */
package app.di2;

import android.content.Context;

import app.prefs.AppPreferences;
import app.support.DeviceHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsFactory implements Factory<DeviceHelper> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  public SettingsFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static SettingsFactory create(AppModule2 module, Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new SettingsFactory(module, contextProvider, appPreferencesProvider);
  }

  public static DeviceHelper provideSettings(AppModule2 instance, Context context,
      AppPreferences appPreferences) {
    // Callable without Providers; any exception from the module passes through unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceHelper(context, appPreferences));
  }

  @Override
  public DeviceHelper get() {
    // Nothing is cached, so repeated calls go back to both Providers and the module.
    return provideSettings(module, contextProvider.get(), appPreferencesProvider.get());
  }
}
