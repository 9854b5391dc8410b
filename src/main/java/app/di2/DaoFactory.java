package app.di2;

import android.content.Context;
import app.dao.CleanupDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies CleanupDao through provideRegionGroupDao on AppModule.
 */
public final class DaoFactory implements Factory<CleanupDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public DaoFactory(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static DaoFactory create(AppModule component, javax.inject.Provider<Context> contextProvider) {
    return new DaoFactory(component, contextProvider);
  }

  /**
   * Can be called directly with a ready Context; get() makes the same call with the Context taken
   * from the provider.
   */
  public static CleanupDao provide(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideRegionGroupDao(context));
  }

  @Override
  public CleanupDao get() {
    return provide(component, contextProvider.get());
  }
}
