/*
 * Supplies AppPreferences from AppModule2's providePreferencesHelper, passing a Context taken from
 * the provider each time get() runs.
 */
package app.di2;

import android.content.Context;
import app.prefs.AppPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory3 implements Factory<AppPreferences> {
  private final AppModule2 module;

  private final javax.inject.Provider<Context> contextProvider;

  public ConfigFactory3(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ConfigFactory3 create(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    return new ConfigFactory3(module, contextProvider);
  }

  public static AppPreferences provide(AppModule2 instance, Context context) {
    // A null from the module method becomes a NullPointerException, so this factory never hands
    // out null AppPreferences.
    return Preconditions.checkNotNullFromProvides(instance.providePreferencesHelper(context));
  }

  @Override
  public AppPreferences get() {
    // Keeps no instance, so each call goes to the module.
    return provide(module, contextProvider.get());
  }
}
