/*
 * Produces an AboSettingsDao from a Context. get() reads contextProvider, casts the result to
 * Context and passes it, with the held AppModule, to provideClient, which rejects a null DAO with
 * a NullPointerException.
 */
package app.di2;

import android.content.Context;
import app.dao.AboSettingsDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an AboSettingsDao; the AppModule method called is provideAboSettingsDao.
 */
public final class ClientFactory implements Factory {
  private final AppModule component;

  private final Provider contextProvider;

  public ClientFactory(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public AboSettingsDao get() {
    // Nothing is cached here: every call reads the provider and asks the module again, so whether
    // one DAO is shared depends on the provider and the module.
    return provideClient(component, (Context) contextProvider.get());
  }

  public static ClientFactory create(AppModule component, Provider contextProvider) {
    return new ClientFactory(component, contextProvider);
  }

  public static AboSettingsDao provideClient(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAboSettingsDao(context));
  }
}
