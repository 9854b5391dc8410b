package app.di2;

import android.content.Context;
import app.db.DataManager;
import app.stats.StatsManager;
import audio.AudioPlayer;
import k7.Factory;
import k7.Preconditions;

/**
 * Supplies AudioPlayer through provideMediaPlayer on AppModule. The three providers are resolved
 * in argument order on every get(); if one throws, the later ones are never asked.
 */
public final class ClientFactory2 implements Factory<AudioPlayer> {
  private final AppModule component;

  private final u9.Provider<Context> contextProvider;

  private final u9.Provider<DataManager> hostProvider;

  private final u9.Provider<StatsManager> cacheProvider;

  public ClientFactory2(AppModule component, u9.Provider<Context> contextProvider,
      u9.Provider<DataManager> hostProvider, u9.Provider<StatsManager> cacheProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.hostProvider = hostProvider;
    this.cacheProvider = cacheProvider;
  }

  public static ClientFactory2 create(AppModule component, u9.Provider<Context> contextProvider,
      u9.Provider<DataManager> hostProvider, u9.Provider<StatsManager> cacheProvider) {
    return new ClientFactory2(component, contextProvider, hostProvider, cacheProvider);
  }

  public static AudioPlayer provide(AppModule instance, Context context, DataManager dataManager,
      StatsManager statsManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideMediaPlayer(context, dataManager, statsManager));
  }

  @Override
  public AudioPlayer get() {
    // A null provider passed to the constructor shows up only here, as a NullPointerException on
    // its get() call.
    return provide(component, contextProvider.get(), hostProvider.get(), cacheProvider.get());
  }
}
