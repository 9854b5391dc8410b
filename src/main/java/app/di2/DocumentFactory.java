package app.di2;

import app.db.DataManager;
import app.prefs.AppPreferences;
import app.prefs.ClientSettingsHelper;
import app.prefs.LoginManager;
import app.stats.StatsManager;
import app.support.DateUtil;
import app.support.DownloadStorage;
import app.support.FeedbackMailer;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a FeedbackMailer from AppModule2, built from seven dependencies. No mailer is kept
 * here, so each get() fetches all seven again.
 */
public final class DocumentFactory implements b_2<FeedbackMailer> {
  private final AppModule2 module;

  private final a_2<DataManager> dataManagerProvider;

  private final a_2<DateUtil> dateUtilProvider;

  private final a_2<AppPreferences> appPreferencesProvider;

  private final a_2<DownloadStorage> downloadStorageProvider;

  private final a_2<ClientSettingsHelper> clientSettingsHelperProvider;

  private final a_2<LoginManager> loginManagerProvider;

  private final a_2<StatsManager> statsManagerProvider;

  /**
   * The seven a_2 parameters are all of different types, so a swapped pair fails to compile rather
   * than passing the wrong object.
   */
  public DocumentFactory(AppModule2 module, a_2<DataManager> dataManagerProvider,
      a_2<DateUtil> dateUtilProvider, a_2<AppPreferences> appPreferencesProvider,
      a_2<DownloadStorage> downloadStorageProvider,
      a_2<ClientSettingsHelper> clientSettingsHelperProvider,
      a_2<LoginManager> loginManagerProvider, a_2<StatsManager> statsManagerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
    this.dateUtilProvider = dateUtilProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.downloadStorageProvider = downloadStorageProvider;
    this.clientSettingsHelperProvider = clientSettingsHelperProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
  }

  public static DocumentFactory create(AppModule2 module,
      a_2<DataManager> dataManagerProvider, a_2<DateUtil> dateUtilProvider,
      a_2<AppPreferences> appPreferencesProvider,
      a_2<DownloadStorage> downloadStorageProvider,
      a_2<ClientSettingsHelper> clientSettingsHelperProvider,
      a_2<LoginManager> loginManagerProvider, a_2<StatsManager> statsManagerProvider) {
    return new DocumentFactory(module, dataManagerProvider, dateUtilProvider, appPreferencesProvider, downloadStorageProvider, clientSettingsHelperProvider, loginManagerProvider, statsManagerProvider);
  }

  /**
   * Static so the mailer can be built from instances a caller already holds. The result reaches
   * the caller through d_2.d.
   */
  public static FeedbackMailer provideFeedbackMailer(AppModule2 instance,
      DataManager dataManager, DateUtil dateUtil, AppPreferences appPreferences,
      DownloadStorage downloadStorage, ClientSettingsHelper clientSettingsHelper,
      LoginManager loginManager, StatsManager statsManager) {
    return d_2.d(instance.provideFeedbackMailer(dataManager, dateUtil, appPreferences, downloadStorage, clientSettingsHelper, loginManager, statsManager));
  }

  @Override
  public FeedbackMailer get() {
    // The dependencies are fetched left to right in the same order as provideFeedbackMailer's
    // parameters, from DataManager to StatsManager.
    return provideFeedbackMailer(module, dataManagerProvider.get(), dateUtilProvider.get(), appPreferencesProvider.get(), downloadStorageProvider.get(), clientSettingsHelperProvider.get(), loginManagerProvider.get(), statsManagerProvider.get());
  }
}
