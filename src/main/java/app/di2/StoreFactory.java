package app.di2;

import android.content.Context;
import app.dao.SettingsLookupDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies SettingsLookupDao through providePodcastProgressDao. The method name and the returned
 * type differ, so trace this binding by type.
 */
public final class StoreFactory implements Factory<SettingsLookupDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public StoreFactory(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static StoreFactory create(AppModule component, javax.inject.Provider<Context> contextProvider) {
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
