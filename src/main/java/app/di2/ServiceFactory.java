package app.di2;

import android.content.Context;
import app.dao.BlockDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies BlockDao through provideBlockDao. Construction only stores references, so this
 * can be set up before the Context provider can deliver a value.
 */
public final class ServiceFactory implements Factory<BlockDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public ServiceFactory(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static ServiceFactory create(AppModule component, javax.inject.Provider<Context> contextProvider) {
    return new ServiceFactory(component, contextProvider);
  }

  public static BlockDao provide(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideBlockDao(context));
  }

  @Override
  public BlockDao get() {
    // Every call runs provideBlockDao again; whether the DAO is shared is decided there.
    return provide(component, contextProvider.get());
  }
}
