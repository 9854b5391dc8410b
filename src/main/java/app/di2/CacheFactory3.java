package app.di2;

import android.content.Context;
import app.dao.ClientUpdateInfoDao;
import k7.Factory;
import k7.Preconditions;

/**
 * Supplies ClientUpdateInfoDao through provideClientUpdateInfoDao on AppModule.
 */
public final class CacheFactory3 implements Factory<ClientUpdateInfoDao> {
  private final AppModule component;

  private final u9.Provider<Context> contextProvider;

  public CacheFactory3(AppModule component, u9.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static CacheFactory3 create(AppModule component, u9.Provider<Context> contextProvider) {
    return new CacheFactory3(component, contextProvider);
  }

  public static ClientUpdateInfoDao provide(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideClientUpdateInfoDao(context));
  }

  @Override
  public ClientUpdateInfoDao get() {
    // Each call passes a freshly fetched Context, and any sharing of the DAO is left to the
    // module.
    return provide(component, contextProvider.get());
  }
}
