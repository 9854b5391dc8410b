package app.di2;

import android.content.Context;
import app.dao.FeaturesCleanupDao;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a FeaturesCleanupDao; the AppModule method called is provideCacheObjectDao, given the
 * Context from contextProvider.
 */
public final class CacheFactory2 implements b_2 {
  private final AppModule component;

  private final a_2 contextProvider;

  public CacheFactory2(AppModule component, a_2 contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public FeaturesCleanupDao get() {
    return provideCache(component, (Context) contextProvider.get());
  }

  public static CacheFactory2 create(AppModule component, a_2 contextProvider) {
    return new CacheFactory2(component, contextProvider);
  }

  public static FeaturesCleanupDao provideCache(AppModule instance, Context context) {
    return d_2.d(instance.provideCacheObjectDao(context));
  }
}
