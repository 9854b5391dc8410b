/*
 * Supplies the Context that FragmentModule.getContext returns, asking the module again on every
 * get(); checkNotNullFromProvides rejects a null Context with a NullPointerException.
 */
package app.di2;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ScopedContextFactory implements Factory {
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
    return Preconditions.checkNotNullFromProvides(instance.getContext());
  }
}
