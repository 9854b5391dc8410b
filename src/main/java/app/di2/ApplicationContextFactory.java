/*
 * Supplies the Context that ActivityModule.getActivityContext returns, calling that method afresh
 * on every get(); a null result is rejected with a NullPointerException by
 * checkNotNullFromProvides.
 */
package app.di2;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationContextFactory implements Factory {
  private final ActivityModule component;

  public ApplicationContextFactory(ActivityModule component) {
    this.component = component;
  }

  @Override
  public Context get() {
    return provideApplicationContext(component);
  }

  public static ApplicationContextFactory create(ActivityModule component) {
    return new ApplicationContextFactory(component);
  }

  public static Context provideApplicationContext(ActivityModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getActivityContext());
  }
}
