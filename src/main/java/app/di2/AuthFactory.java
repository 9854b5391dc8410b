/*
 * Resolves a ContentGroupWithLoadableItemsDao lazily. Construction only stores the AppModule and
 * the Context provider, and every get() call asks the provider for a Context and the module for a
 * DAO.
 */
package app.di2;

import android.content.Context;
import app.dao.ContentGroupWithLoadableItemsDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ContentGroupWithLoadableItemsDao through provideContentGroupWithLoadableItemsDao on AppModule.
 */
public final class AuthFactory implements Factory<ContentGroupWithLoadableItemsDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public AuthFactory(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static AuthFactory create(AppModule component, javax.inject.Provider<Context> contextProvider) {
    return new AuthFactory(component, contextProvider);
  }

  public static ContentGroupWithLoadableItemsDao provide(AppModule instance, Context context) {
    // Used by get() and by any caller that holds the module directly; checkNotNullFromProvides
    // turns a null DAO into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideContentGroupWithLoadableItemsDao(context));
  }

  @Override
  public ContentGroupWithLoadableItemsDao get() {
    return provide(component, contextProvider.get());
  }
}
