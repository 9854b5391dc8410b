/*
 * Supplies a BillingManager from AppModule2's provideSessionManager, passing a Context, a
 * DataManager and a StatsManager. The three providers are kept from construction and read only
 * when get() is called, in the order in which provide declares its parameters.
 */
package app.di2;

import android.content.Context;
import app.billing.BillingManager;
import app.db.DataManager;
import app.stats.StatsManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ScannerFactory implements Factory<BillingManager> {
  private final AppModule2 module;

  private final javax.inject.Provider<Context> contextProvider;

  /**
   * Delivers the DataManager argument.
   */
  private final javax.inject.Provider<DataManager> hostProvider;

  /**
   * Delivers the StatsManager argument, named cache in provide.
   */
  private final javax.inject.Provider<StatsManager> cacheProvider;

  public ScannerFactory(AppModule2 module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DataManager> hostProvider, javax.inject.Provider<StatsManager> cacheProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.hostProvider = hostProvider;
    this.cacheProvider = cacheProvider;
  }

  public static ScannerFactory create(AppModule2 module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DataManager> hostProvider, javax.inject.Provider<StatsManager> cacheProvider) {
    return new ScannerFactory(module, contextProvider, hostProvider, cacheProvider);
  }

  public static BillingManager provide(AppModule2 instance, Context context, DataManager app,
      StatsManager cache) {
    // A null BillingManager from the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideSessionManager(context, app, cache));
  }

  @Override
  public BillingManager get() {
    // All three dependencies are resolved again on each call, and no instance is cached.
    return provide(module, contextProvider.get(), hostProvider.get(), cacheProvider.get());
  }
}
