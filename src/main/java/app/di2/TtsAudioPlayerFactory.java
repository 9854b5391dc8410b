/*
 * Supplies TtsAudioPlayer values. The module and six Providers, one per input, are kept from
 * construction. Each get() reads the Context, AppPreferences, DataManager, StatsManager,
 * DeviceHelper and AssetsHelper from their providers and hands them to the static
 * provideTtsAudioPlayer. That method calls AppModule.provideTtsAudioPlayer and refuses a null
 * result. create builds the same factory as the constructor, so both ways of obtaining it behave
 * alike.
 */
package app.di2;

import android.content.Context;

import app.db.DataManager;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import app.stats.StatsManager;
import app.support.DeviceHelper;
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the TtsAudioPlayer built by AppModule.provideTtsAudioPlayer.
 */
public final class TtsAudioPlayerFactory implements Factory<TtsAudioPlayer> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<StatsManager> statsManagerProvider;

  private final Provider<DeviceHelper> deviceHelperProvider;

  private final Provider<AssetsHelper> assetsHelperProvider;

  /**
   * Only keeps the providers and reads none of them, so nothing is built until the first get().
   */
  public TtsAudioPlayerFactory(AppModule module, Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<DataManager> dataManagerProvider,
      Provider<StatsManager> statsManagerProvider, Provider<DeviceHelper> deviceHelperProvider,
      Provider<AssetsHelper> assetsHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.deviceHelperProvider = deviceHelperProvider;
    this.assetsHelperProvider = assetsHelperProvider;
  }

  @Override
  public TtsAudioPlayer get() {
    // Java evaluates the arguments left to right, so all six providers are read in parameter order
    // before the module is called. A provider that throws ends the call before any player is
    // built. No player is kept between calls.
    return provideTtsAudioPlayer(module, contextProvider.get(), appPreferencesProvider.get(), dataManagerProvider.get(), statsManagerProvider.get(), deviceHelperProvider.get(), assetsHelperProvider.get());
  }

  public static TtsAudioPlayerFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<DataManager> dataManagerProvider,
      Provider<StatsManager> statsManagerProvider, Provider<DeviceHelper> deviceHelperProvider,
      Provider<AssetsHelper> assetsHelperProvider) {
    return new TtsAudioPlayerFactory(module, contextProvider, appPreferencesProvider, dataManagerProvider, statsManagerProvider, deviceHelperProvider, assetsHelperProvider);
  }

  public static TtsAudioPlayer provideTtsAudioPlayer(AppModule instance, Context context,
      AppPreferences appPreferences, DataManager dataManager, StatsManager statsManager,
      DeviceHelper deviceHelper, AssetsHelper assetsHelper) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // callers of get() never receive null from this factory.
    return Preconditions.checkNotNullFromProvides(instance.provideTtsAudioPlayer(context, appPreferences, dataManager, statsManager, deviceHelper, assetsHelper));
  }
}
