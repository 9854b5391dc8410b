/*
 * Supplies a DownloadAnnouncer built by AppModule2's provideAccessibilityHelper from a Context
 * obtained from the provider whenever get() runs.
 */
package app.di2;

import android.content.Context;
import app.issueopen.DownloadAnnouncer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HelperFactory2 implements Factory<DownloadAnnouncer> {
  private final AppModule2 module;

  private final javax.inject.Provider<Context> contextProvider;

  public HelperFactory2(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static HelperFactory2 create(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    return new HelperFactory2(module, contextProvider);
  }

  public static DownloadAnnouncer provide(AppModule2 instance, Context context) {
    // A null return from the module raises NullPointerException, so this factory never hands out a
    // null DownloadAnnouncer.
    return Preconditions.checkNotNullFromProvides(instance.provideAccessibilityHelper(context));
  }

  @Override
  public DownloadAnnouncer get() {
    // Keeps no cached announcer between calls.
    return provide(module, contextProvider.get());
  }
}
