/*
 * Supplies a ClientSettingsHelper by asking AppModule2's provideClientSettingsHelper for one,
 * built from a Context that the injected provider yields on demand.
 */
package app.di2;

import android.content.Context;
import app.prefs.ClientSettingsHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdapterFactory implements Factory<ClientSettingsHelper> {
  private final AppModule2 module;

  private final javax.inject.Provider<Context> contextProvider;

  public AdapterFactory(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static AdapterFactory create(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    return new AdapterFactory(module, contextProvider);
  }

  /**
   * Static entry point that works without a factory instance; if the module method returns null,
   * checkNotNullFromProvides throws a NullPointerException instead of returning null.
   */
  public static ClientSettingsHelper provide(AppModule2 instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideClientSettingsHelper(context));
  }

  @Override
  public ClientSettingsHelper get() {
    // Pulls a Context from the provider on every call and caches nothing, so repeated calls reach
    // the module again.
    return provide(module, contextProvider.get());
  }
}
