package app.di2;

import android.content.Context;
import app.dao.SettingsLookupDao;
import k7.Factory;
import k7.Preconditions;

/**
 * Supplies SettingsLookupDao through providePodcastProgressDao. The method name and the returned
 * type differ, so trace this binding by type.
 */
public final class StoreFactory implements Factory<SettingsLookupDao> {
  private final AppModule component;

  private final u9.Provider<Context> contextProvider;

  public StoreFactory(AppModule component, u9.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static StoreFactory create(AppModule component, u9.Provider<Context> contextProvider) {
    return new StoreFactory(component, contextProvider);
  }

  public static SettingsLookupDao provide(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePodcastProgressDao(context));
  }

  @Override
  public SettingsLookupDao get() {
    // Each call asks the module anew; this factory keeps no instance of its own.
    return provide(component, contextProvider.get());
  }
}
