/*
 * Wraps AppModule.provideLoadableItemDao so its result can be fetched through the Provider
 * interface: get() passes the module and a Context to the static provideCache, which forwards them
 * and throws a NullPointerException if the module yields null.
 */
package app.di2;

import android.content.Context;

import app.dao.LoadableItemDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a LoadableItemDao from AppModule.provideLoadableItemDao. The Context is requested on
 * every get().
 */
public final class CacheFactory implements Factory<LoadableItemDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public CacheFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static CacheFactory create(AppModule module, Provider<Context> contextProvider) {
    return new CacheFactory(module, contextProvider);
  }

  public static LoadableItemDao provideCache(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoadableItemDao(context));
  }

  @Override
  public LoadableItemDao get() {
    // No caching happens here, so whether repeated calls share one DAO is decided by the module.
    return provideCache(module, contextProvider.get());
  }
}
