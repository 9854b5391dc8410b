package app.di2;

import android.content.Context;
import app.dao.ClearableDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ClearableDao through provideRegionGroupWithRegionsDao on AppModule.
 */
public final class QueryFactory implements Factory<ClearableDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public QueryFactory(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static QueryFactory create(AppModule component, javax.inject.Provider<Context> contextProvider) {
    return new QueryFactory(component, contextProvider);
  }

  public static ClearableDao provide(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideRegionGroupWithRegionsDao(context));
  }

  @Override
  public ClearableDao get() {
    // The Context is fetched on each call, and the module decides whether the DAO is rebuilt or
    // reused; nothing is held here.
    return provide(component, contextProvider.get());
  }
}
