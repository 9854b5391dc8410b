/*
 * Builds a NetworkHelper from a Context and an AssetsHelper. get() reads contextProvider and then
 * listenerProvider, casts their values and passes them, with the AppModule, to provideTracker,
 * which calls provideContentLoader and turns a null result into a NullPointerException.
 */
package app.di2;

import android.content.Context;
import app.prefs.AssetsHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.NetworkHelper;

public final class TrackerFactory implements Factory {
  private final AppModule component;

  private final Provider contextProvider;

  /**
   * Yields the AssetsHelper, the second argument of provideContentLoader; any other type fails at
   * the cast in get().
   */
  private final Provider listenerProvider;

  public TrackerFactory(AppModule component, Provider contextProvider, Provider listenerProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public NetworkHelper get() {
    return provideTracker(component, (Context) contextProvider.get(), (AssetsHelper) listenerProvider.get());
  }

  public static TrackerFactory create(AppModule component, Provider contextProvider, Provider listenerProvider) {
    return new TrackerFactory(component, contextProvider, listenerProvider);
  }

  public static NetworkHelper provideTracker(AppModule instance, Context context, AssetsHelper assetsHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideContentLoader(context, assetsHelper));
  }
}
