package app.di2;

import android.content.Context;
import app.issueopen.DownloadAnnouncer;
import k7.Factory;
import k7.Preconditions;

/**
 * Supplies DownloadAnnouncer through provideAccessibilityHelper on AppModule2.
 */
public final class HelperFactory2 implements Factory<DownloadAnnouncer> {
  private final AppModule2 module;

  private final u9.Provider<Context> contextProvider;

  public HelperFactory2(AppModule2 module, u9.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static HelperFactory2 create(AppModule2 module, u9.Provider<Context> contextProvider) {
    return new HelperFactory2(module, contextProvider);
  }

  public static DownloadAnnouncer provide(AppModule2 instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccessibilityHelper(context));
  }

  @Override
  public DownloadAnnouncer get() {
    // The Context is resolved on each call, so a factory created early still gets whatever its
    // provider yields at that moment.
    return provide(module, contextProvider.get());
  }
}
