/*
 * Supplies an AudioPlayer by passing three dependencies, a Context, a DataManager and a
 * StatsManager, to AppModule's provideMediaPlayer. The three providers are stored at construction
 * and read only inside get(), in the order in which provide declares its parameters.
 */
package app.di2;

import android.content.Context;
import app.db.DataManager;
import app.stats.StatsManager;
import app.audio3.AudioPlayer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientFactory2 implements Factory<AudioPlayer> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  /**
   * Delivers the DataManager argument for provideMediaPlayer.
   */
  private final javax.inject.Provider<DataManager> hostProvider;

  /**
   * Delivers the StatsManager argument.
   */
  private final javax.inject.Provider<StatsManager> cacheProvider;

  public ClientFactory2(AppModule component, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DataManager> hostProvider, javax.inject.Provider<StatsManager> cacheProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.hostProvider = hostProvider;
    this.cacheProvider = cacheProvider;
  }

  public static ClientFactory2 create(AppModule component, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DataManager> hostProvider, javax.inject.Provider<StatsManager> cacheProvider) {
    return new ClientFactory2(component, contextProvider, hostProvider, cacheProvider);
  }

  public static AudioPlayer provide(AppModule instance, Context context, DataManager dataManager,
      StatsManager statsManager) {
    // The player is rejected with a NullPointerException if provideMediaPlayer returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideMediaPlayer(context, dataManager, statsManager));
  }

  @Override
  public AudioPlayer get() {
    // Each get() resolves all three dependencies again and keeps no player.
    return provide(component, contextProvider.get(), hostProvider.get(), cacheProvider.get());
  }
}
