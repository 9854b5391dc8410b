/*
 * Turns a Context provider and an AppModule into an ApplicationSettingsDao on demand. get() reads
 * the provider and passes the cast Context to the static provideCache, which calls the module and
 * rejects a null result with a NullPointerException.
 */
package app.di2;

import android.content.Context;
import app.dao.ApplicationSettingsDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an ApplicationSettingsDao; the AppModule method called is provideApplicationSettingsDao, given the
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
  public ApplicationSettingsDao get() {
    return provideCache(component, (Context) contextProvider.get());
  }

  public static CacheFactory2 create(AppModule component, Provider contextProvider) {
    return new CacheFactory2(component, contextProvider);
  }

  /**
   * Usable without a factory instance; the null check is the only step it adds around the module
   * call.
   */
  public static ApplicationSettingsDao provideCache(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationSettingsDao(context));
  }
}
