/*
 * Turns the held AppModule and a Context provider into an ApplicationFeaturesDao. get() casts the
 * provider's value to Context and delegates to the static provideHelper, whose only addition is a
 * null check that throws a NullPointerException.
 */
package app.di2;

import android.content.Context;
import app.dao.ApplicationFeaturesDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an ApplicationFeaturesDao; the AppModule method called is provideApplicationFeaturesDao,
 * given the Context read from contextProvider on each get().
 */
public final class HelperFactory implements Factory {
  private final AppModule component;

  private final Provider contextProvider;

  public HelperFactory(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationFeaturesDao get() {
    return provideHelper(component, (Context) contextProvider.get());
  }

  public static HelperFactory create(AppModule component, Provider contextProvider) {
    return new HelperFactory(component, contextProvider);
  }

  /**
   * Callable without a factory instance. A DAO from the module passes through unchanged, and a
   * null from the module throws.
   */
  public static ApplicationFeaturesDao provideHelper(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationFeaturesDao(context));
  }
}
