package app.di2;

import android.content.Context;
import app.prefs.AssetsHelper;
import k7.b_2;
import k7.d_2;
import u9.a_2;
import network.NetworkHelper;

/**
 * Supplies a NetworkHelper via AppModule.provideContentLoader from a Context and an AssetsHelper.
 */
public final class TrackerFactory implements b_2 {
  private final AppModule component;

  private final a_2 contextProvider;

  private final a_2 listenerProvider;

  public TrackerFactory(AppModule component, a_2 contextProvider, a_2 listenerProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public NetworkHelper get() {
    // listenerProvider yields the AssetsHelper argument; both providers are read on every get()
    // and cast before the module is called.
    return provideTracker(component, (Context) contextProvider.get(), (AssetsHelper) listenerProvider.get());
  }

  public static TrackerFactory create(AppModule component, a_2 contextProvider, a_2 listenerProvider) {
    return new TrackerFactory(component, contextProvider, listenerProvider);
  }

  public static NetworkHelper provideTracker(AppModule instance, Context context, AssetsHelper assetsHelper) {
    return d_2.d(instance.provideContentLoader(context, assetsHelper));
  }
}
