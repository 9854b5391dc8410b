package app.di2;

import android.content.Context;
import k7.b_2;
import k7.d_2;

/**
 * The Context supplied here is whatever ActivityModule.getActivityContext returns, whatever the
 * class name suggests.
 */
public final class ApplicationContextFactory implements b_2 {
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
    return d_2.d(instance.getActivityContext());
  }
}
