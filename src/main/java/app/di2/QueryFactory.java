/*
 * Supplies RegionGroupWithRegionsDao objects by fetching a Context from the injected provider
 * inside get() and passing it, with the stored AppModule, to the static provide method;
 * construction performs no lookup.
 */
package app.di2;

import android.content.Context;
import app.dao.RegionGroupWithRegionsDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies RegionGroupWithRegionsDao through provideRegionGroupWithRegionsDao on AppModule.
 */
public final class QueryFactory implements Factory<RegionGroupWithRegionsDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public QueryFactory(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static QueryFactory create(AppModule component, javax.inject.Provider<Context> contextProvider) {
    return new QueryFactory(component, contextProvider);
  }

  public static RegionGroupWithRegionsDao provide(AppModule instance, Context context) {
    // A null DAO from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideRegionGroupWithRegionsDao(context));
  }

  @Override
  public RegionGroupWithRegionsDao get() {
    // No instance is cached, so every call reaches the module again.
    return provide(component, contextProvider.get());
  }
}
