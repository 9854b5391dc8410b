package app.di2;

import android.content.Context;

import app.dao.PreferencesDao;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a PreferencesDao from AppModule.providePreferencesDao. The Context is requested on
 * every get().
 */
public final class CacheFactory implements b_2<PreferencesDao> {
  private final AppModule module;

  private final a_2<Context> contextProvider;

  public CacheFactory(AppModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static CacheFactory create(AppModule module, a_2<Context> contextProvider) {
    return new CacheFactory(module, contextProvider);
  }

  public static PreferencesDao provideCache(AppModule instance, Context context) {
    return d_2.d(instance.providePreferencesDao(context));
  }

  @Override
  public PreferencesDao get() {
    return provideCache(module, contextProvider.get());
  }
}
