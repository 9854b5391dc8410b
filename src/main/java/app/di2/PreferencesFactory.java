package app.di2;

import android.content.Context;

import app.dao.RegionDao;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a RegionDao from AppModule.provideRegionDao. The Context is requested again on every
 * get().
 */
public final class PreferencesFactory implements b_2<RegionDao> {
  private final AppModule module;

  private final a_2<Context> contextProvider;

  public PreferencesFactory(AppModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static PreferencesFactory create(AppModule module, a_2<Context> contextProvider) {
    return new PreferencesFactory(module, contextProvider);
  }

  public static RegionDao providePreferences(AppModule instance, Context context) {
    return d_2.d(instance.provideRegionDao(context));
  }

  @Override
  public RegionDao get() {
    return providePreferences(module, contextProvider.get());
  }
}
