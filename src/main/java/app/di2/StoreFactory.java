/*
 * Looks up a Context from the injected provider on every get() call and passes it, with the stored
 * AppModule, to the static provide method; construction does not touch the provider.
 */
package app.di2;

import android.content.Context;
import app.dao.PodcastProgressDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies PodcastProgressDao through providePodcastProgressDao.
 */
public final class StoreFactory implements Factory<PodcastProgressDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public StoreFactory(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static StoreFactory create(AppModule component, javax.inject.Provider<Context> contextProvider) {
    return new StoreFactory(component, contextProvider);
  }

  public static PodcastProgressDao provide(AppModule instance, Context context) {
    // Throws NullPointerException if the module returns a null DAO.
    return Preconditions.checkNotNullFromProvides(instance.providePodcastProgressDao(context));
  }

  @Override
  public PodcastProgressDao get() {
    // No DAO is cached between calls.
    return provide(component, contextProvider.get());
  }
}
