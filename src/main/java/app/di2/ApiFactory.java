/*
 * Builds a BookmarkDao on each get() call. The Context provider is queried at that moment rather
 * than at construction, and the result goes through the static provide method.
 */
package app.di2;

import android.content.Context;
import app.dao.BookmarkDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies BookmarkDao through provideBookmarkDao on AppModule.
 */
public final class ApiFactory implements Factory<BookmarkDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public ApiFactory(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static ApiFactory create(AppModule component, javax.inject.Provider<Context> contextProvider) {
    return new ApiFactory(component, contextProvider);
  }

  public static BookmarkDao provide(AppModule instance, Context context) {
    // A null from the module method raises a NullPointerException here instead of reaching the
    // places where the DAO is injected.
    return Preconditions.checkNotNullFromProvides(instance.provideBookmarkDao(context));
  }

  @Override
  public BookmarkDao get() {
    return provide(component, contextProvider.get());
  }
}
