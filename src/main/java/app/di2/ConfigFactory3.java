package app.di2;

import android.content.Context;
import app.prefs.AppPreferences;
import k7.Factory;
import k7.Preconditions;

/**
 * Supplies AppPreferences from AppModule2. Only the Context provider is stored, so the Context is
 * fetched at get() time, never at construction.
 */
public final class ConfigFactory3 implements Factory<AppPreferences> {
  private final AppModule2 module;

  private final u9.Provider<Context> contextProvider;

  public ConfigFactory3(AppModule2 module, u9.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ConfigFactory3 create(AppModule2 module, u9.Provider<Context> contextProvider) {
    return new ConfigFactory3(module, contextProvider);
  }

  public static AppPreferences provide(AppModule2 instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferencesHelper(context));
  }

  @Override
  public AppPreferences get() {
    // Nothing is cached here, so every call reaches providePreferencesHelper again.
    return provide(module, contextProvider.get());
  }
}
