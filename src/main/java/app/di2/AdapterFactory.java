package app.di2;

import android.content.Context;
import app.prefs.ClientSettingsHelper;
import k7.Factory;
import k7.Preconditions;

/**
 * Supplies ClientSettingsHelper through provideClientSettingsHelper on AppModule2, given a
 * Context.
 */
public final class AdapterFactory implements Factory<ClientSettingsHelper> {
  private final AppModule2 module;

  private final u9.Provider<Context> contextProvider;

  public AdapterFactory(AppModule2 module, u9.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static AdapterFactory create(AppModule2 module, u9.Provider<Context> contextProvider) {
    return new AdapterFactory(module, contextProvider);
  }

  public static ClientSettingsHelper provide(AppModule2 instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideClientSettingsHelper(context));
  }

  @Override
  public ClientSettingsHelper get() {
    // Nothing is cached: each call builds or fetches through the module again.
    return provide(module, contextProvider.get());
  }
}
