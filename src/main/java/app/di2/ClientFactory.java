package app.di2;

import android.content.Context;
import app.dao.BookmarkDao;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a BookmarkDao; the AppModule method called is provideAboSettingsDao, whose name differs
 * from the returned type.
 */
public final class ClientFactory implements b_2 {
  private final AppModule component;

  private final a_2 contextProvider;

  public ClientFactory(AppModule component, a_2 contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public BookmarkDao get() {
    return provideClient(component, (Context) contextProvider.get());
  }

  public static ClientFactory create(AppModule component, a_2 contextProvider) {
    return new ClientFactory(component, contextProvider);
  }

  public static BookmarkDao provideClient(AppModule instance, Context context) {
    return d_2.d(instance.provideAboSettingsDao(context));
  }
}
