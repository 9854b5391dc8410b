/*
 * Returns the RegionDao made by AppModule.provideRegionDao for a Context taken from the Provider
 * on each get(); the static providePreferences makes the call and throws a NullPointerException if
 * the module returns null.
 */
package app.di2;

import android.content.Context;

import app.dao.RegionDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesFactory implements Factory<RegionDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public PreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static PreferencesFactory create(AppModule module, Provider<Context> contextProvider) {
    return new PreferencesFactory(module, contextProvider);
  }

  /**
   * Usable without Providers when a caller already has the module and a Context.
   */
  public static RegionDao providePreferences(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideRegionDao(context));
  }

  @Override
  public RegionDao get() {
    return providePreferences(module, contextProvider.get());
  }
}
