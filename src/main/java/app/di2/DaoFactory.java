/*
 * Produces RegionGroupDao instances on demand. The Context provider is read inside get() rather
 * than at construction, so the factory can be created before that provider can deliver a Context.
 */
package app.di2;

import android.content.Context;
import app.dao.RegionGroupDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies RegionGroupDao through provideRegionGroupDao on AppModule.
 */
public final class DaoFactory implements Factory<RegionGroupDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public DaoFactory(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static DaoFactory create(AppModule component, javax.inject.Provider<Context> contextProvider) {
    return new DaoFactory(component, contextProvider);
  }

  public static RegionGroupDao provide(AppModule instance, Context context) {
    // A null DAO from the module is reported as a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideRegionGroupDao(context));
  }

  @Override
  public RegionGroupDao get() {
    // Each repeated call reaches the module again.
    return provide(component, contextProvider.get());
  }
}
