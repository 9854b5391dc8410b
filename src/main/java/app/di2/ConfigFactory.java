/*
 * Produces a DownloadStorage from AppModule2.provideFileUtil, using a Context taken from the
 * Provider on each get(); the static provideDownloadStorage does the forwarding and turns a null
 * return into a NullPointerException.
 */
package app.di2;

import android.content.Context;

import app.support.DownloadStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigFactory implements Factory<DownloadStorage> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  /**
   * Keeps the Provider rather than a Context, so the Context is resolved only when get() runs.
   */
  public ConfigFactory(AppModule2 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ConfigFactory create(AppModule2 module, Provider<Context> contextProvider) {
    return new ConfigFactory(module, contextProvider);
  }

  public static DownloadStorage provideDownloadStorage(AppModule2 instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideFileUtil(context));
  }

  @Override
  public DownloadStorage get() {
    return provideDownloadStorage(module, contextProvider.get());
  }
}
