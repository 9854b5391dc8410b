package app.di2;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

import app.dao.BlockDao;
import app.dao.BookmarkDao;
import app.dao.CleanupDao;
import app.dao.ClearableDao;
import app.dao.ClientUpdateInfoDao;
import app.dao.ContentGroupCleaner;
import app.dao.ContentGroupQueries;
import app.dao.CredentialsDao;
import app.dao.DashboardWidgetConfigDao;
import app.dao.DeviceDao;
import app.dao.FeaturesCleanupDao;
import app.dao.LoadableItemClearDao;
import app.dao.LoadableItemQueryDao;
import app.dao.PlaybackDao;
import app.dao.PreferencesDao;
import app.dao.RegionDao;
import app.dao.RegionLookupDao;
import app.dao.SectionRepository;
import app.dao.SettingsCredentialsDao;
import app.dao.SettingsDao;
import app.dao.SettingsLookupDao;
import app.dao.SettingsUrlDao;
import app.dao.UrlLookupDao;
import app.db.RoomLocalRepository;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Builds a RoomLocalRepository by passing the database and twenty-three further dependencies to
 * AppModule.provideRoomLocalRepository. This class stores no result, so every get() asks each a_2
 * field again and calls the module again.
 */
public final class AppComponentFactory implements b_2<RoomLocalRepository> {
  private final AppModule appModule;

  private final a_2<MpsRoomDb> mpsRoomDbProvider;

  private final a_2<BlockDao> blockDaoProvider;

  private final a_2<SectionRepository> sectionRepositoryProvider;

  private final a_2<SettingsCredentialsDao> settingsCredentialsDaoProvider;

  private final a_2<ContentGroupQueries> contentGroupQueriesProvider;

  private final a_2<CredentialsDao> credentialsDaoProvider;

  private final a_2<SettingsUrlDao> settingsUrlDaoProvider;

  private final a_2<SettingsDao> settingsDaoProvider;

  private final a_2<DeviceDao> deviceDaoProvider;

  private final a_2<RegionDao> regionDaoProvider;

  private final a_2<CleanupDao> cleanupDaoProvider;

  private final a_2<ClearableDao> clearableDaoProvider;

  private final a_2<PlaybackDao> playbackDaoProvider;

  private final a_2<ClientUpdateInfoDao> clientUpdateInfoDaoProvider;

  private final a_2<FeaturesCleanupDao> featuresCleanupDaoProvider;

  private final a_2<BookmarkDao> bookmarkDaoProvider;

  private final a_2<LoadableItemClearDao> loadableItemClearDaoProvider;

  private final a_2<DashboardWidgetConfigDao> dashboardWidgetConfigDaoProvider;

  private final a_2<LoadableItemQueryDao> loadableItemQueryDaoProvider;

  private final a_2<SettingsLookupDao> settingsLookupDaoProvider;

  private final a_2<RegionLookupDao> regionLookupDaoProvider;

  private final a_2<UrlLookupDao> urlLookupDaoProvider;

  private final a_2<PreferencesDao> preferencesDaoProvider;

  private final a_2<ContentGroupCleaner> contentGroupCleanerProvider;

  /**
   * Each dependency has its own type, so swapping two arguments at a call site fails to compile
   * instead of wiring the wrong object.
   */
  public AppComponentFactory(AppModule appModule, a_2<MpsRoomDb> mpsRoomDbProvider,
      a_2<BlockDao> blockDaoProvider, a_2<SectionRepository> sectionRepositoryProvider,
      a_2<SettingsCredentialsDao> settingsCredentialsDaoProvider,
      a_2<ContentGroupQueries> contentGroupQueriesProvider,
      a_2<CredentialsDao> credentialsDaoProvider,
      a_2<SettingsUrlDao> settingsUrlDaoProvider, a_2<SettingsDao> settingsDaoProvider,
      a_2<DeviceDao> deviceDaoProvider, a_2<RegionDao> regionDaoProvider,
      a_2<CleanupDao> cleanupDaoProvider, a_2<ClearableDao> clearableDaoProvider,
      a_2<PlaybackDao> playbackDaoProvider,
      a_2<ClientUpdateInfoDao> clientUpdateInfoDaoProvider,
      a_2<FeaturesCleanupDao> featuresCleanupDaoProvider,
      a_2<BookmarkDao> bookmarkDaoProvider,
      a_2<LoadableItemClearDao> loadableItemClearDaoProvider,
      a_2<DashboardWidgetConfigDao> dashboardWidgetConfigDaoProvider,
      a_2<LoadableItemQueryDao> loadableItemQueryDaoProvider,
      a_2<SettingsLookupDao> settingsLookupDaoProvider,
      a_2<RegionLookupDao> regionLookupDaoProvider,
      a_2<UrlLookupDao> urlLookupDaoProvider, a_2<PreferencesDao> preferencesDaoProvider,
      a_2<ContentGroupCleaner> contentGroupCleanerProvider) {
    this.appModule = appModule;
    this.mpsRoomDbProvider = mpsRoomDbProvider;
    this.blockDaoProvider = blockDaoProvider;
    this.sectionRepositoryProvider = sectionRepositoryProvider;
    this.settingsCredentialsDaoProvider = settingsCredentialsDaoProvider;
    this.contentGroupQueriesProvider = contentGroupQueriesProvider;
    this.credentialsDaoProvider = credentialsDaoProvider;
    this.settingsUrlDaoProvider = settingsUrlDaoProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.deviceDaoProvider = deviceDaoProvider;
    this.regionDaoProvider = regionDaoProvider;
    this.cleanupDaoProvider = cleanupDaoProvider;
    this.clearableDaoProvider = clearableDaoProvider;
    this.playbackDaoProvider = playbackDaoProvider;
    this.clientUpdateInfoDaoProvider = clientUpdateInfoDaoProvider;
    this.featuresCleanupDaoProvider = featuresCleanupDaoProvider;
    this.bookmarkDaoProvider = bookmarkDaoProvider;
    this.loadableItemClearDaoProvider = loadableItemClearDaoProvider;
    this.dashboardWidgetConfigDaoProvider = dashboardWidgetConfigDaoProvider;
    this.loadableItemQueryDaoProvider = loadableItemQueryDaoProvider;
    this.settingsLookupDaoProvider = settingsLookupDaoProvider;
    this.regionLookupDaoProvider = regionLookupDaoProvider;
    this.urlLookupDaoProvider = urlLookupDaoProvider;
    this.preferencesDaoProvider = preferencesDaoProvider;
    this.contentGroupCleanerProvider = contentGroupCleanerProvider;
  }

  /**
   * Forwards its arguments to the constructor by position. Keep both parameter lists in the same
   * order when adding or removing a dependency.
   */
  public static AppComponentFactory create(AppModule appModule,
      a_2<MpsRoomDb> mpsRoomDbProvider, a_2<BlockDao> blockDaoProvider,
      a_2<SectionRepository> sectionRepositoryProvider,
      a_2<SettingsCredentialsDao> settingsCredentialsDaoProvider,
      a_2<ContentGroupQueries> contentGroupQueriesProvider,
      a_2<CredentialsDao> credentialsDaoProvider,
      a_2<SettingsUrlDao> settingsUrlDaoProvider, a_2<SettingsDao> settingsDaoProvider,
      a_2<DeviceDao> deviceDaoProvider, a_2<RegionDao> regionDaoProvider,
      a_2<CleanupDao> cleanupDaoProvider, a_2<ClearableDao> clearableDaoProvider,
      a_2<PlaybackDao> playbackDaoProvider,
      a_2<ClientUpdateInfoDao> clientUpdateInfoDaoProvider,
      a_2<FeaturesCleanupDao> featuresCleanupDaoProvider,
      a_2<BookmarkDao> bookmarkDaoProvider,
      a_2<LoadableItemClearDao> loadableItemClearDaoProvider,
      a_2<DashboardWidgetConfigDao> dashboardWidgetConfigDaoProvider,
      a_2<LoadableItemQueryDao> loadableItemQueryDaoProvider,
      a_2<SettingsLookupDao> settingsLookupDaoProvider,
      a_2<RegionLookupDao> regionLookupDaoProvider,
      a_2<UrlLookupDao> urlLookupDaoProvider, a_2<PreferencesDao> preferencesDaoProvider,
      a_2<ContentGroupCleaner> contentGroupCleanerProvider) {
    return new AppComponentFactory(appModule, mpsRoomDbProvider, blockDaoProvider, sectionRepositoryProvider, settingsCredentialsDaoProvider, contentGroupQueriesProvider, credentialsDaoProvider, settingsUrlDaoProvider, settingsDaoProvider, deviceDaoProvider, regionDaoProvider, cleanupDaoProvider, clearableDaoProvider, playbackDaoProvider, clientUpdateInfoDaoProvider, featuresCleanupDaoProvider, bookmarkDaoProvider, loadableItemClearDaoProvider, dashboardWidgetConfigDaoProvider, loadableItemQueryDaoProvider, settingsLookupDaoProvider, regionLookupDaoProvider, urlLookupDaoProvider, preferencesDaoProvider, contentGroupCleanerProvider);
  }

  /**
   * Static so a caller that already holds the instances can build the repository without going
   * through the a_2 fields. The module passed as instance does the actual construction.
   */
  public static RoomLocalRepository provideLocalRepository(AppModule instance, MpsRoomDb db,
      BlockDao blockDao, SectionRepository sectionRepository,
      SettingsCredentialsDao settingsCredentialsDao,
      ContentGroupQueries contentGroupQueriesDao, CredentialsDao credentialsDao,
      SettingsUrlDao settingsUrlDao, SettingsDao settingsDao, DeviceDao deviceDao,
      RegionDao regionDao, CleanupDao cleanupDao, ClearableDao clearableDao,
      PlaybackDao playbackDao, ClientUpdateInfoDao clientUpdateInfoDao,
      FeaturesCleanupDao featuresCleanupDao, BookmarkDao bookmarkDao,
      LoadableItemClearDao loadableItemClearDao,
      DashboardWidgetConfigDao dashboardWidgetConfigDao,
      LoadableItemQueryDao loadableItemQueryDao, SettingsLookupDao settingsLookupDao,
      RegionLookupDao regionLookupDao, UrlLookupDao urlLookupDao, PreferencesDao preferencesDao,
      ContentGroupCleaner contentGroupCleaner) {
    // Callers receive what d_2.d returns for the module's result, not the module's result
    // directly.
    return d_2.d(instance.provideRoomLocalRepository(db, blockDao, sectionRepository, settingsCredentialsDao, contentGroupQueriesDao, credentialsDao, settingsUrlDao, settingsDao, deviceDao, regionDao, cleanupDao, clearableDao, playbackDao, clientUpdateInfoDao, featuresCleanupDao, bookmarkDao, loadableItemClearDao, dashboardWidgetConfigDao, loadableItemQueryDao, settingsLookupDao, regionLookupDao, urlLookupDao, preferencesDao, contentGroupCleaner));
  }

  /**
   * Every call gathers all twenty-four dependencies and asks the module for a repository. Whether
   * that is a new object depends on the module, not on this class.
   */
  @Override
  public RoomLocalRepository get() {
    // Java evaluates arguments left to right, so the database is requested first and
    // contentGroupCleaner last. Moving an argument changes the order in which dependencies are
    // obtained, as well as which parameter it fills.
    return provideLocalRepository(appModule, mpsRoomDbProvider.get(), blockDaoProvider.get(), sectionRepositoryProvider.get(), settingsCredentialsDaoProvider.get(), contentGroupQueriesProvider.get(), credentialsDaoProvider.get(), settingsUrlDaoProvider.get(), settingsDaoProvider.get(), deviceDaoProvider.get(), regionDaoProvider.get(), cleanupDaoProvider.get(), clearableDaoProvider.get(), playbackDaoProvider.get(), clientUpdateInfoDaoProvider.get(), featuresCleanupDaoProvider.get(), bookmarkDaoProvider.get(), loadableItemClearDaoProvider.get(), dashboardWidgetConfigDaoProvider.get(), loadableItemQueryDaoProvider.get(), settingsLookupDaoProvider.get(), regionLookupDaoProvider.get(), urlLookupDaoProvider.get(), preferencesDaoProvider.get(), contentGroupCleanerProvider.get());
  }
}
