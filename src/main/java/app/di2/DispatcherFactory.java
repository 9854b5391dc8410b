/*
 * Supplies the OkHttpDownloader from AppModule2.provideOkHttpSingleDownloader, called afresh on
 * every get() because this class keeps no instance; a null return is rejected with a
 * NullPointerException.
 */
package app.di2;

import app.download.OkHttpDownloader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DispatcherFactory implements Factory {
  private final AppModule2 component;

  public DispatcherFactory(AppModule2 component) {
    this.component = component;
  }

  @Override
  public OkHttpDownloader get() {
    return provideDispatcher(component);
  }

  public static DispatcherFactory create(AppModule2 component) {
    return new DispatcherFactory(component);
  }

  public static OkHttpDownloader provideDispatcher(AppModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpSingleDownloader());
  }
}
