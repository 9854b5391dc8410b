package app.di2;

import android.content.Context;

import app.support.DownloadStorage;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a DownloadStorage from AppModule2.provideDownloadStorage. It asks for the Context on
 * every get().
 */
public final class ConfigFactory implements b_2<DownloadStorage> {
  private final AppModule2 module;

  private final a_2<Context> contextProvider;

  public ConfigFactory(AppModule2 module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ConfigFactory create(AppModule2 module, a_2<Context> contextProvider) {
    return new ConfigFactory(module, contextProvider);
  }

  public static DownloadStorage provideDownloadStorage(AppModule2 instance, Context context) {
    return d_2.d(instance.provideDownloadStorage(context));
  }

  @Override
  public DownloadStorage get() {
    return provideDownloadStorage(module, contextProvider.get());
  }
}
