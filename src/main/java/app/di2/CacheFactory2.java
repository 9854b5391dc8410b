package app.di2;

import android.content.Context;
import app.dao.FeaturesCleanupDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a FeaturesCleanupDao; the AppModule method called is provideCacheObjectDao, given the
 * Context from contextProvider.
 */
public final class CacheFactory2 implements Factory {
  private final AppModule component;

  private final Provider contextProvider;

  public CacheFactory2(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public FeaturesCleanupDao get() {
    return provideCache(component, (Context) contextProvider.get());
  }

  public static CacheFactory2 create(AppModule component, Provider contextProvider) {
    return new CacheFactory2(component, contextProvider);
  }

  public static FeaturesCleanupDao provideCache(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideCacheObjectDao(context));
  }
}
