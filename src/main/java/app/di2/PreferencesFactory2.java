package app.di2;

import android.content.Context;
import app.dao.SettingsDao;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a SettingsDao built by AppModule.provideNewsItemDao from a Context; the method name and
 * the returned type differ.
 */
public final class PreferencesFactory2 implements b_2 {
  private final AppModule component;

  private final a_2 contextProvider;

  public PreferencesFactory2(AppModule component, a_2 contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsDao get() {
    return providePreferences(component, (Context) contextProvider.get());
  }

  public static PreferencesFactory2 create(AppModule component, a_2 contextProvider) {
    return new PreferencesFactory2(component, contextProvider);
  }

  public static SettingsDao providePreferences(AppModule instance, Context context) {
    return d_2.d(instance.provideNewsItemDao(context));
  }
}
