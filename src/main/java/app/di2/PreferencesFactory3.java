/*
 * Returns a SectionDao on each get() call by resolving the Context provider at that moment and
 * handing the result to the static provide method.
 */
package app.di2;

import android.content.Context;
import app.dao.SectionDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies SectionDao through provideSectionDao on AppModule.
 */
public final class PreferencesFactory3 implements Factory<SectionDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public PreferencesFactory3(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static PreferencesFactory3 create(AppModule component,
      javax.inject.Provider<Context> contextProvider) {
    return new PreferencesFactory3(component, contextProvider);
  }

  public static SectionDao provide(AppModule instance, Context context) {
    // A null SectionDao from the module surfaces as a NullPointerException rather than reaching
    // callers.
    return Preconditions.checkNotNullFromProvides(instance.provideSectionDao(context));
  }

  @Override
  public SectionDao get() {
    // No cached DAO is kept between calls.
    return provide(component, contextProvider.get());
  }
}
