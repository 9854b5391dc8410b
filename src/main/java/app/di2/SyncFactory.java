/*
 * Builds a ZalnoLorActionModeCallback by passing a Context and a ViewHelper to FragmentModule's
 * provideSectionView. The static provide method does the work, and get() only gathers the two
 * inputs.
 */
package app.di2;

import android.content.Context;
import app.zalnolor.ZalnoLorActionModeCallback;
import app.support.ViewHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ZalnoLorActionModeCallback from FragmentModule rather than AppModule. Context and
 * ViewHelper are resolved only when get() runs.
 */
public final class SyncFactory implements Factory<ZalnoLorActionModeCallback> {
  private final FragmentModule fragmentModule;

  /**
   * Delivers the Context argument.
   */
  private final javax.inject.Provider<Context> contextProvider;

  /**
   * Delivers the ViewHelper argument, named connectivityHelper in provide.
   */
  private final javax.inject.Provider<ViewHelper> clientProvider;

  public SyncFactory(FragmentModule fragmentModule, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<ViewHelper> clientProvider) {
    this.fragmentModule = fragmentModule;
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
  }

  public static SyncFactory create(FragmentModule fragmentModule,
      javax.inject.Provider<Context> contextProvider, javax.inject.Provider<ViewHelper> clientProvider) {
    return new SyncFactory(fragmentModule, contextProvider, clientProvider);
  }

  public static ZalnoLorActionModeCallback provide(FragmentModule instance, Context context,
      ViewHelper connectivityHelper) {
    // A null callback from the module raises NullPointerException rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideSectionView(context, connectivityHelper));
  }

  @Override
  public ZalnoLorActionModeCallback get() {
    // Each call reads both providers again and caches nothing, so repeated calls reach the module
    // again.
    return provide(fragmentModule, contextProvider.get(), clientProvider.get());
  }
}
