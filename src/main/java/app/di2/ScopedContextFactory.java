package app.di2;

import android.content.Context;
import k7.b_2;
import k7.d_2;

/**
 * The Context here comes from FragmentModule.getContext; ApplicationContextFactory reads
 * ActivityModule instead.
 */
public final class ScopedContextFactory implements b_2 {
  private final FragmentModule component;

  public ScopedContextFactory(FragmentModule component) {
    this.component = component;
  }

  @Override
  public Context get() {
    return provideScopedContext(component);
  }

  public static ScopedContextFactory create(FragmentModule component) {
    return new ScopedContextFactory(component);
  }

  public static Context provideScopedContext(FragmentModule instance) {
    return d_2.d(instance.getContext());
  }
}
