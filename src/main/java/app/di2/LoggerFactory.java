/*
 * Hands out ContentGroupDao objects by asking AppModule with a Context read from the provider
 * inside get(). Construction does no lookup and only stores references.
 */
package app.di2;

import android.content.Context;
import app.dao.ContentGroupDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ContentGroupDao through provideContentGroupDao on AppModule.
 */
public final class LoggerFactory implements Factory<ContentGroupDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public LoggerFactory(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static LoggerFactory create(AppModule component, javax.inject.Provider<Context> contextProvider) {
    return new LoggerFactory(component, contextProvider);
  }

  public static ContentGroupDao provide(AppModule instance, Context context) {
    // Throws NullPointerException if the module yields null, so no injection site gets a null DAO
    // from this factory.
    return Preconditions.checkNotNullFromProvides(instance.provideContentGroupDao(context));
  }

  @Override
  public ContentGroupDao get() {
    // Nothing is cached, so each call reaches the module again.
    return provide(component, contextProvider.get());
  }
}
