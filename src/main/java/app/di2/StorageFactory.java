/*
 * Obtains the DAO from the held AppModule and a Context. get() casts the value of contextProvider
 * and delegates to the static provideStorage, which rejects a null DAO with a
 * NullPointerException.
 */
package app.di2;

import android.content.Context;
import app.dao.CalvitraRowConfigDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a CalvitraRowConfigDao; the module method called is provideCalvitraRowConfigDao.
 */
public final class StorageFactory implements Factory {
  private final AppModule component;

  private final Provider contextProvider;

  public StorageFactory(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public CalvitraRowConfigDao get() {
    // Each call reads the provider and calls the module again; no DAO is kept here.
    return provideStorage(component, (Context) contextProvider.get());
  }

  public static StorageFactory create(AppModule component, Provider contextProvider) {
    return new StorageFactory(component, contextProvider);
  }

  public static CalvitraRowConfigDao provideStorage(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideCalvitraRowConfigDao(context));
  }
}
