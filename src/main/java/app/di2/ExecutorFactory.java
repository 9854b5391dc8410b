/*
 * Supplies a CachedOkHttpDownloader by calling AppModule2.provideOkHttpClient on every get(). The
 * class stores nothing but the module, and a null return becomes a NullPointerException.
 */
package app.di2;

import app.download.CachedOkHttpDownloader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExecutorFactory implements Factory {
  private final AppModule2 component;

  public ExecutorFactory(AppModule2 component) {
    this.component = component;
  }

  @Override
  public CachedOkHttpDownloader get() {
    return provideExecutor(component);
  }

  public static ExecutorFactory create(AppModule2 component) {
    return new ExecutorFactory(component);
  }

  public static CachedOkHttpDownloader provideExecutor(AppModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient());
  }
}
