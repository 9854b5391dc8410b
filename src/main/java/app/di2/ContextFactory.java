/*
 * Exposes the Context held by AppModule as an injectable binding; as a Factory it is also a
 * Provider of Context.
 */
package app.di2;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AppModule component;

  public ContextFactory(AppModule component) {
    this.component = component;
  }

  public static ContextFactory create(AppModule component) {
    return new ContextFactory(component);
  }

  public static Context provide(AppModule instance) {
    // Fails with NullPointerException if getContext returns null.
    return Preconditions.checkNotNullFromProvides(instance.getContext());
  }

  @Override
  public Context get() {
    return provide(component);
  }
}
