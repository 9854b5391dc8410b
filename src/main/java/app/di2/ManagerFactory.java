/*
 * Produces CacheObjectDao instances on request. It reads a Context from the injected provider
 * inside get() and passes it, with the stored AppModule, to the static provide method.
 */
package app.di2;

import android.content.Context;
import app.dao.CacheObjectDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies CacheObjectDao through provideCacheObjectDao on AppModule.
 */
public final class ManagerFactory implements Factory<CacheObjectDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public ManagerFactory(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static ManagerFactory create(AppModule component, javax.inject.Provider<Context> contextProvider) {
    return new ManagerFactory(component, contextProvider);
  }

  public static CacheObjectDao provide(AppModule instance, Context context) {
    // checkNotNullFromProvides converts a null DAO into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideCacheObjectDao(context));
  }

  @Override
  public CacheObjectDao get() {
    // Repeated calls ask the module again, because no instance is cached here.
    return provide(component, contextProvider.get());
  }
}
