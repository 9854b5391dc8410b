/*
 * Exposes AppModule's provideRetrofitHelper as an injectable RetrofitHelper binding that needs no
 * other dependency.
 */
package app.di2;

import app.bookmarks.RetrofitHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionFactory implements Factory<RetrofitHelper> {
  private final AppModule component;

  public SessionFactory(AppModule component) {
    this.component = component;
  }

  public static SessionFactory create(AppModule component) {
    return new SessionFactory(component);
  }

  public static RetrofitHelper provide(AppModule instance) {
    // A null from the module becomes a NullPointerException; each call asks the module again.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofitHelper());
  }

  @Override
  public RetrofitHelper get() {
    return provide(component);
  }
}
