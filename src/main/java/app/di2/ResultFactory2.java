/*
 * Supplies a PrintHelper from AppModule2's provideStatsHelper, built from a StatsManager taken
 * from the provider whenever get() runs.
 */
package app.di2;

import app.stats.StatsManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import print.PrintHelper;

public final class ResultFactory2 implements Factory<PrintHelper> {
  private final AppModule2 module;

  /**
   * Delivers the StatsManager argument.
   */
  private final javax.inject.Provider<StatsManager> cryptoProvider;

  public ResultFactory2(AppModule2 module, javax.inject.Provider<StatsManager> cryptoProvider) {
    this.module = module;
    this.cryptoProvider = cryptoProvider;
  }

  public static ResultFactory2 create(AppModule2 module, javax.inject.Provider<StatsManager> cryptoProvider) {
    return new ResultFactory2(module, cryptoProvider);
  }

  public static PrintHelper provide(AppModule2 instance, StatsManager statsManager) {
    // Throws NullPointerException if the module returns null instead of a PrintHelper.
    return Preconditions.checkNotNullFromProvides(instance.provideStatsHelper(statsManager));
  }

  @Override
  public PrintHelper get() {
    // Nothing is cached between calls.
    return provide(module, cryptoProvider.get());
  }
}
