/*
 * Lets a Dagger graph obtain an AddonDao on demand through the Factory interface. The static
 * provideDatabase does the work, and a null DAO from the module ends in a NullPointerException.
 */
package app.di2;

import android.content.Context;
import app.dao.AddonDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an AddonDao; the AppModule method called is provideAddonDao, given the Context
 * read from contextProvider on each get().
 */
public final class DatabaseFactory implements Factory {
  private final AppModule component;

  private final Provider contextProvider;

  public DatabaseFactory(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public AddonDao get() {
    // The cast assumes that contextProvider yields a Context; any other type fails here with a
    // ClassCastException before the module is reached.
    return provideDatabase(component, (Context) contextProvider.get());
  }

  public static DatabaseFactory create(AppModule component, Provider contextProvider) {
    return new DatabaseFactory(component, contextProvider);
  }

  public static AddonDao provideDatabase(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAddonDao(context));
  }
}
