/*
 * Wraps AppModule.provideNewsItemDao as a Dagger Factory. get() reads contextProvider, casts its
 * value to Context and hands it, with the module, to the static providePreferences, which rejects
 * a null DAO with a NullPointerException.
 */
package app.di2;

import android.content.Context;
import app.dao.NewsItemDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a NewsItemDao built by AppModule.provideNewsItemDao from a Context.
 */
public final class PreferencesFactory2 implements Factory {
  private final AppModule component;

  private final Provider contextProvider;

  public PreferencesFactory2(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public NewsItemDao get() {
    // Runs the module method again on every call; this class keeps no DAO of its own.
    return providePreferences(component, (Context) contextProvider.get());
  }

  public static PreferencesFactory2 create(AppModule component, Provider contextProvider) {
    return new PreferencesFactory2(component, contextProvider);
  }

  public static NewsItemDao providePreferences(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideNewsItemDao(context));
  }
}
