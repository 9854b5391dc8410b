/*
 * Builds a FeedbackMailer from seven dependencies by way of AppModule2.provideSyncHelper. The
 * factory holds the module and one Provider per dependency. get() resolves the Providers in
 * parameter order, DataManager first and StatsManager last, and passes the values to the static
 * provideFeedbackMailer. That method forwards them unchanged and throws a NullPointerException if
 * the module returns null. Because the class keeps no result, every get() goes back to the
 * Providers and the module.
 */
package app.di2;

import app.db.DataManager;
import app.prefs.AppPreferences;
import app.prefs.ClientSettingsHelper;
import app.prefs.LoginManager;
import app.stats.StatsManager;
import app.support.DateUtil;
import app.support.DownloadStorage;
import app.support.FeedbackMailer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DocumentFactory implements Factory<FeedbackMailer> {
  private final AppModule2 module;

  /**
   * The DataManager here is the app.db type, and it is the first dependency asked for in get().
   */
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * ConfigFactory implements Factory<DownloadStorage>, so it can be passed as this Provider.
   */
  private final Provider<DownloadStorage> downloadStorageProvider;

  private final Provider<ClientSettingsHelper> clientSettingsHelperProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<StatsManager> statsManagerProvider;

  /**
   * The seven Provider parameters are all of different types, so a swapped pair fails to compile rather
   * than passing the wrong object.
   */
  public DocumentFactory(AppModule2 module, Provider<DataManager> dataManagerProvider,
      Provider<DateUtil> dateUtilProvider, Provider<AppPreferences> appPreferencesProvider,
      Provider<DownloadStorage> downloadStorageProvider,
      Provider<ClientSettingsHelper> clientSettingsHelperProvider,
      Provider<LoginManager> loginManagerProvider, Provider<StatsManager> statsManagerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
    this.dateUtilProvider = dateUtilProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.downloadStorageProvider = downloadStorageProvider;
    this.clientSettingsHelperProvider = clientSettingsHelperProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
  }

  /**
   * Returns a new factory on each call and does nothing else; two factories built from the same
   * Providers share them.
   */
  public static DocumentFactory create(AppModule2 module,
      Provider<DataManager> dataManagerProvider, Provider<DateUtil> dateUtilProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<DownloadStorage> downloadStorageProvider,
      Provider<ClientSettingsHelper> clientSettingsHelperProvider,
      Provider<LoginManager> loginManagerProvider, Provider<StatsManager> statsManagerProvider) {
    return new DocumentFactory(module, dataManagerProvider, dateUtilProvider, appPreferencesProvider, downloadStorageProvider, clientSettingsHelperProvider, loginManagerProvider, statsManagerProvider);
  }

  public static FeedbackMailer provideFeedbackMailer(AppModule2 instance,
      DataManager dataManager, DateUtil dateUtil, AppPreferences appPreferences,
      DownloadStorage downloadStorage, ClientSettingsHelper clientSettingsHelper,
      LoginManager loginManager, StatsManager statsManager) {
    // Any exception from provideSyncHelper passes through unchanged; only a null return is
    // converted, into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSyncHelper(dataManager, dateUtil, appPreferences, downloadStorage, clientSettingsHelper, loginManager, statsManager));
  }

  @Override
  public FeedbackMailer get() {
    // If a Provider throws, those to its right are not asked and provideSyncHelper is not called.
    return provideFeedbackMailer(module, dataManagerProvider.get(), dateUtilProvider.get(), appPreferencesProvider.get(), downloadStorageProvider.get(), clientSettingsHelperProvider.get(), loginManagerProvider.get(), statsManagerProvider.get());
  }
}
