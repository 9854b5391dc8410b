/*
 * Supplies ClientUpdateInfoDao objects by delegating to AppModule's provideClientUpdateInfoDao
 * with a Context fetched from the injected provider on every get() call.
 */
package app.di2;

import android.content.Context;
import app.dao.ClientUpdateInfoDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheFactory3 implements Factory<ClientUpdateInfoDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public CacheFactory3(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static CacheFactory3 create(AppModule component, javax.inject.Provider<Context> contextProvider) {
    return new CacheFactory3(component, contextProvider);
  }

  public static ClientUpdateInfoDao provide(AppModule instance, Context context) {
    // Throws NullPointerException instead of returning null if the module yields no DAO.
    return Preconditions.checkNotNullFromProvides(instance.provideClientUpdateInfoDao(context));
  }

  @Override
  public ClientUpdateInfoDao get() {
    // No instance is cached here, so each call reaches the module again.
    return provide(component, contextProvider.get());
  }
}
