package app.di2;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

import app.dao.IssueDao;
import app.dao.AboSettingsDao;
import app.dao.RegionGroupDao;
import app.dao.RegionGroupWithRegionsDao;
import app.dao.ClientUpdateInfoDao;
import app.dao.ContentGroupWithLoadableItemsDao;
import app.dao.SectionDao;
import app.dao.AddonDao;
import app.dao.DashboardWidgetConfigDao;
import app.dao.DeviceDao;
import app.dao.ApplicationSettingsDao;
import app.dao.ApplicationFeaturesDao;
import app.dao.CalvitraRowConfigDao;
import app.dao.BookmarkDao;
import app.dao.LoadableItemDao;
import app.dao.RegionDao;
import app.dao.CacheObjectDao;
import app.dao.SubIssueDao;
import app.dao.PageDao;
import app.dao.NewsItemDao;
import app.dao.PodcastProgressDao;
import app.dao.BlockDao;
import app.dao.ContentGroupDao;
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

  private final Provider<IssueDao> blockDaoProvider;

  private final Provider<SubIssueDao> sectionRepositoryProvider;

  private final Provider<PageDao> settingsCredentialsDaoProvider;

  private final Provider<SectionDao> contentGroupQueriesProvider;

  private final Provider<AddonDao> credentialsDaoProvider;

  private final Provider<BlockDao> settingsUrlDaoProvider;

  private final Provider<NewsItemDao> settingsDaoProvider;

  private final Provider<DeviceDao> deviceDaoProvider;

  private final Provider<RegionDao> regionDaoProvider;

  private final Provider<RegionGroupDao> cleanupDaoProvider;

  private final Provider<RegionGroupWithRegionsDao> clearableDaoProvider;

  private final Provider<BookmarkDao> playbackDaoProvider;

  private final Provider<ClientUpdateInfoDao> clientUpdateInfoDaoProvider;

  private final Provider<ApplicationSettingsDao> featuresCleanupDaoProvider;

  private final Provider<AboSettingsDao> bookmarkDaoProvider;

  private final Provider<ApplicationFeaturesDao> loadableItemClearDaoProvider;

  private final Provider<DashboardWidgetConfigDao> dashboardWidgetConfigDaoProvider;

  private final Provider<CalvitraRowConfigDao> loadableItemQueryDaoProvider;

  private final Provider<PodcastProgressDao> settingsLookupDaoProvider;

  private final Provider<CacheObjectDao> regionLookupDaoProvider;

  private final Provider<ContentGroupDao> urlLookupDaoProvider;

  private final Provider<LoadableItemDao> preferencesDaoProvider;

  private final Provider<ContentGroupWithLoadableItemsDao> contentGroupCleanerProvider;

  /**
   * Each dependency has its own type, so swapping two arguments at a call site fails to compile
   * instead of wiring the wrong object.
   */
  public AppComponentFactory(AppModule appModule, Provider<MpsRoomDb> mpsRoomDbProvider,
      Provider<IssueDao> blockDaoProvider, Provider<SubIssueDao> sectionRepositoryProvider,
      Provider<PageDao> settingsCredentialsDaoProvider,
      Provider<SectionDao> contentGroupQueriesProvider,
      Provider<AddonDao> credentialsDaoProvider,
      Provider<BlockDao> settingsUrlDaoProvider, Provider<NewsItemDao> settingsDaoProvider,
      Provider<DeviceDao> deviceDaoProvider, Provider<RegionDao> regionDaoProvider,
      Provider<RegionGroupDao> cleanupDaoProvider, Provider<RegionGroupWithRegionsDao> clearableDaoProvider,
      Provider<BookmarkDao> playbackDaoProvider,
      Provider<ClientUpdateInfoDao> clientUpdateInfoDaoProvider,
      Provider<ApplicationSettingsDao> featuresCleanupDaoProvider,
      Provider<AboSettingsDao> bookmarkDaoProvider,
      Provider<ApplicationFeaturesDao> loadableItemClearDaoProvider,
      Provider<DashboardWidgetConfigDao> dashboardWidgetConfigDaoProvider,
      Provider<CalvitraRowConfigDao> loadableItemQueryDaoProvider,
      Provider<PodcastProgressDao> settingsLookupDaoProvider,
      Provider<CacheObjectDao> regionLookupDaoProvider,
      Provider<ContentGroupDao> urlLookupDaoProvider, Provider<LoadableItemDao> preferencesDaoProvider,
      Provider<ContentGroupWithLoadableItemsDao> contentGroupCleanerProvider) {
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
      Provider<MpsRoomDb> mpsRoomDbProvider, Provider<IssueDao> blockDaoProvider,
      Provider<SubIssueDao> sectionRepositoryProvider,
      Provider<PageDao> settingsCredentialsDaoProvider,
      Provider<SectionDao> contentGroupQueriesProvider,
      Provider<AddonDao> credentialsDaoProvider,
      Provider<BlockDao> settingsUrlDaoProvider, Provider<NewsItemDao> settingsDaoProvider,
      Provider<DeviceDao> deviceDaoProvider, Provider<RegionDao> regionDaoProvider,
      Provider<RegionGroupDao> cleanupDaoProvider, Provider<RegionGroupWithRegionsDao> clearableDaoProvider,
      Provider<BookmarkDao> playbackDaoProvider,
      Provider<ClientUpdateInfoDao> clientUpdateInfoDaoProvider,
      Provider<ApplicationSettingsDao> featuresCleanupDaoProvider,
      Provider<AboSettingsDao> bookmarkDaoProvider,
      Provider<ApplicationFeaturesDao> loadableItemClearDaoProvider,
      Provider<DashboardWidgetConfigDao> dashboardWidgetConfigDaoProvider,
      Provider<CalvitraRowConfigDao> loadableItemQueryDaoProvider,
      Provider<PodcastProgressDao> settingsLookupDaoProvider,
      Provider<CacheObjectDao> regionLookupDaoProvider,
      Provider<ContentGroupDao> urlLookupDaoProvider, Provider<LoadableItemDao> preferencesDaoProvider,
      Provider<ContentGroupWithLoadableItemsDao> contentGroupCleanerProvider) {
    return new AppComponentFactory(appModule, mpsRoomDbProvider, blockDaoProvider, sectionRepositoryProvider, settingsCredentialsDaoProvider, contentGroupQueriesProvider, credentialsDaoProvider, settingsUrlDaoProvider, settingsDaoProvider, deviceDaoProvider, regionDaoProvider, cleanupDaoProvider, clearableDaoProvider, playbackDaoProvider, clientUpdateInfoDaoProvider, featuresCleanupDaoProvider, bookmarkDaoProvider, loadableItemClearDaoProvider, dashboardWidgetConfigDaoProvider, loadableItemQueryDaoProvider, settingsLookupDaoProvider, regionLookupDaoProvider, urlLookupDaoProvider, preferencesDaoProvider, contentGroupCleanerProvider);
  }

  /**
   * Static so a caller that already holds the instances can build the repository without going
   * through the Provider fields. The module passed as instance does the actual construction.
   */
  public static RoomLocalRepository provideLocalRepository(AppModule instance, MpsRoomDb db,
      IssueDao blockDao, SubIssueDao sectionRepository,
      PageDao settingsCredentialsDao,
      SectionDao contentGroupQueriesDao, AddonDao credentialsDao,
      BlockDao settingsUrlDao, NewsItemDao settingsDao, DeviceDao deviceDao,
      RegionDao regionDao, RegionGroupDao cleanupDao, RegionGroupWithRegionsDao clearableDao,
      BookmarkDao playbackDao, ClientUpdateInfoDao clientUpdateInfoDao,
      ApplicationSettingsDao featuresCleanupDao, AboSettingsDao bookmarkDao,
      ApplicationFeaturesDao loadableItemClearDao,
      DashboardWidgetConfigDao dashboardWidgetConfigDao,
      CalvitraRowConfigDao loadableItemQueryDao, PodcastProgressDao settingsLookupDao,
      CacheObjectDao regionLookupDao, ContentGroupDao urlLookupDao, LoadableItemDao preferencesDao,
      ContentGroupWithLoadableItemsDao contentGroupCleaner) {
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
