package app.di2;

import android.content.Context;
import app.dao.ContentGroupCleaner;
import k7.Factory;
import k7.Preconditions;

/**
 * Supplies ContentGroupCleaner through provideContentGroupWithLoadableItemsDao on AppModule.
 */
public final class AuthFactory implements Factory<ContentGroupCleaner> {
  private final AppModule component;

  private final u9.Provider<Context> contextProvider;

  public AuthFactory(AppModule component, u9.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static AuthFactory create(AppModule component, u9.Provider<Context> contextProvider) {
    return new AuthFactory(component, contextProvider);
  }

  public static ContentGroupCleaner provide(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideContentGroupWithLoadableItemsDao(context));
  }

  @Override
  public ContentGroupCleaner get() {
    // The Context is fetched on each call, and the factory keeps no DAO between calls.
    return provide(component, contextProvider.get());
  }
}
