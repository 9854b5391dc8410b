package app.di2;

import android.content.Context;
import app.dao.BookmarkDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a BookmarkDao; the AppModule method called is provideAboSettingsDao, whose name differs
 * from the returned type.
 */
public final class ClientFactory implements Factory {
  private final AppModule component;

  private final Provider contextProvider;

  public ClientFactory(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public BookmarkDao get() {
    return provideClient(component, (Context) contextProvider.get());
  }

  public static ClientFactory create(AppModule component, Provider contextProvider) {
    return new ClientFactory(component, contextProvider);
  }

  public static BookmarkDao provideClient(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAboSettingsDao(context));
  }
}
