package app.di2;

import android.content.Context;
import app.dao.CredentialsDao;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a CredentialsDao; the AppModule method called is provideAddonDao, given the Context
 * read from contextProvider on each get().
 */
public final class DatabaseFactory implements b_2 {
  private final AppModule component;

  private final a_2 contextProvider;

  public DatabaseFactory(AppModule component, a_2 contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public CredentialsDao get() {
    return provideDatabase(component, (Context) contextProvider.get());
  }

  public static DatabaseFactory create(AppModule component, a_2 contextProvider) {
    return new DatabaseFactory(component, contextProvider);
  }

  public static CredentialsDao provideDatabase(AppModule instance, Context context) {
    return d_2.d(instance.provideAddonDao(context));
  }
}
