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
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a RoomLocalRepository by passing the database and twenty-three further dependencies to
 * AppModule.provideRoomLocalRepository. This class stores no result, so every get() asks each Provider
 * field again and calls the module again.
 */
public final class AppComponentFactory implements Factory<RoomLocalRepository> {
  private final AppModule appModule;

  private final Provider<MpsRoomDb> mpsRoomDbProvider;

  private final Provider<BlockDao> blockDaoProvider;

  private final Provider<SectionRepository> sectionRepositoryProvider;

  private final Provider<SettingsCredentialsDao> settingsCredentialsDaoProvider;

  private final Provider<ContentGroupQueries> contentGroupQueriesProvider;

  private final Provider<CredentialsDao> credentialsDaoProvider;

  private final Provider<SettingsUrlDao> settingsUrlDaoProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<DeviceDao> deviceDaoProvider;

  private final Provider<RegionDao> regionDaoProvider;

  private final Provider<CleanupDao> cleanupDaoProvider;

  private final Provider<ClearableDao> clearableDaoProvider;

  private final Provider<PlaybackDao> playbackDaoProvider;

  private final Provider<ClientUpdateInfoDao> clientUpdateInfoDaoProvider;

  private final Provider<FeaturesCleanupDao> featuresCleanupDaoProvider;

  private final Provider<BookmarkDao> bookmarkDaoProvider;

  private final Provider<LoadableItemClearDao> loadableItemClearDaoProvider;

  private final Provider<DashboardWidgetConfigDao> dashboardWidgetConfigDaoProvider;

  private final Provider<LoadableItemQueryDao> loadableItemQueryDaoProvider;

  private final Provider<SettingsLookupDao> settingsLookupDaoProvider;

  private final Provider<RegionLookupDao> regionLookupDaoProvider;

  private final Provider<UrlLookupDao> urlLookupDaoProvider;

  private final Provider<PreferencesDao> preferencesDaoProvider;

  private final Provider<ContentGroupCleaner> contentGroupCleanerProvider;

  /**
   * Each dependency has its own type, so swapping two arguments at a call site fails to compile
   * instead of wiring the wrong object.
   */
  public AppComponentFactory(AppModule appModule, Provider<MpsRoomDb> mpsRoomDbProvider,
      Provider<BlockDao> blockDaoProvider, Provider<SectionRepository> sectionRepositoryProvider,
      Provider<SettingsCredentialsDao> settingsCredentialsDaoProvider,
      Provider<ContentGroupQueries> contentGroupQueriesProvider,
      Provider<CredentialsDao> credentialsDaoProvider,
      Provider<SettingsUrlDao> settingsUrlDaoProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<DeviceDao> deviceDaoProvider, Provider<RegionDao> regionDaoProvider,
      Provider<CleanupDao> cleanupDaoProvider, Provider<ClearableDao> clearableDaoProvider,
      Provider<PlaybackDao> playbackDaoProvider,
      Provider<ClientUpdateInfoDao> clientUpdateInfoDaoProvider,
      Provider<FeaturesCleanupDao> featuresCleanupDaoProvider,
      Provider<BookmarkDao> bookmarkDaoProvider,
      Provider<LoadableItemClearDao> loadableItemClearDaoProvider,
      Provider<DashboardWidgetConfigDao> dashboardWidgetConfigDaoProvider,
      Provider<LoadableItemQueryDao> loadableItemQueryDaoProvider,
      Provider<SettingsLookupDao> settingsLookupDaoProvider,
      Provider<RegionLookupDao> regionLookupDaoProvider,
      Provider<UrlLookupDao> urlLookupDaoProvider, Provider<PreferencesDao> preferencesDaoProvider,
      Provider<ContentGroupCleaner> contentGroupCleanerProvider) {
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
      Provider<MpsRoomDb> mpsRoomDbProvider, Provider<BlockDao> blockDaoProvider,
      Provider<SectionRepository> sectionRepositoryProvider,
      Provider<SettingsCredentialsDao> settingsCredentialsDaoProvider,
      Provider<ContentGroupQueries> contentGroupQueriesProvider,
      Provider<CredentialsDao> credentialsDaoProvider,
      Provider<SettingsUrlDao> settingsUrlDaoProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<DeviceDao> deviceDaoProvider, Provider<RegionDao> regionDaoProvider,
      Provider<CleanupDao> cleanupDaoProvider, Provider<ClearableDao> clearableDaoProvider,
      Provider<PlaybackDao> playbackDaoProvider,
      Provider<ClientUpdateInfoDao> clientUpdateInfoDaoProvider,
      Provider<FeaturesCleanupDao> featuresCleanupDaoProvider,
      Provider<BookmarkDao> bookmarkDaoProvider,
      Provider<LoadableItemClearDao> loadableItemClearDaoProvider,
      Provider<DashboardWidgetConfigDao> dashboardWidgetConfigDaoProvider,
      Provider<LoadableItemQueryDao> loadableItemQueryDaoProvider,
      Provider<SettingsLookupDao> settingsLookupDaoProvider,
      Provider<RegionLookupDao> regionLookupDaoProvider,
      Provider<UrlLookupDao> urlLookupDaoProvider, Provider<PreferencesDao> preferencesDaoProvider,
      Provider<ContentGroupCleaner> contentGroupCleanerProvider) {
    return new AppComponentFactory(appModule, mpsRoomDbProvider, blockDaoProvider, sectionRepositoryProvider, settingsCredentialsDaoProvider, contentGroupQueriesProvider, credentialsDaoProvider, settingsUrlDaoProvider, settingsDaoProvider, deviceDaoProvider, regionDaoProvider, cleanupDaoProvider, clearableDaoProvider, playbackDaoProvider, clientUpdateInfoDaoProvider, featuresCleanupDaoProvider, bookmarkDaoProvider, loadableItemClearDaoProvider, dashboardWidgetConfigDaoProvider, loadableItemQueryDaoProvider, settingsLookupDaoProvider, regionLookupDaoProvider, urlLookupDaoProvider, preferencesDaoProvider, contentGroupCleanerProvider);
  }

  /**
   * Static so a caller that already holds the instances can build the repository without going
   * through the Provider fields. The module passed as instance does the actual construction.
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
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseHelper(db, blockDao, sectionRepository, settingsCredentialsDao, contentGroupQueriesDao, credentialsDao, settingsUrlDao, settingsDao, deviceDao, regionDao, cleanupDao, clearableDao, playbackDao, clientUpdateInfoDao, featuresCleanupDao, bookmarkDao, loadableItemClearDao, dashboardWidgetConfigDao, loadableItemQueryDao, settingsLookupDao, regionLookupDao, urlLookupDao, preferencesDao, contentGroupCleaner));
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
