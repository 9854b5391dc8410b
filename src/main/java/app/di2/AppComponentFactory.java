/*
 * Assembles the local repository from a Room database handle and its DAOs. A caller builds the
 * factory once, through create or the constructor, with the module and one Provider per
 * dependency. Each get() then resolves all of them and routes the values through the static
 * provideLocalRepository into AppModule.provideDatabaseHelper, whose result is checked for null
 * before it is returned. Any Factory of a matching type is itself a Provider, so several factories
 * in this package can fill these slots.
 */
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
  /**
   * The module whose provideDatabaseHelper does the building; the same module instance serves
   * every get() on this factory.
   */
  private final AppModule appModule;

  /**
   * Supplies the database handle, the only Provider whose type is not from app.dao; its value
   * becomes the first argument of provideDatabaseHelper.
   */
  private final Provider<MpsRoomDb> mpsRoomDbProvider;

  /**
   * From here to the last field, declarations follow the same order as the parameters of the
   * constructor, create and provideLocalRepository and the arguments to provideDatabaseHelper, so
   * a new dependency has to go into the same position in each of those lists.
   * DatabaseHelperFactory implements Factory<IssueDao> and so can be passed for this field.
   */
  private final Provider<IssueDao> issueDaoProvider;

  private final Provider<SubIssueDao> subIssueDaoProvider;

  private final Provider<PageDao> pageDaoProvider;

  private final Provider<SectionDao> sectionDaoProvider;

  private final Provider<AddonDao> addonDaoProvider;

  private final Provider<BlockDao> blockDaoProvider;

  private final Provider<NewsItemDao> newsItemDaoProvider;

  /**
   * ApiClientFactory implements Factory<DeviceDao>, so it can fill this slot.
   */
  private final Provider<DeviceDao> deviceDaoProvider;

  /**
   * PreferencesFactory implements Factory<RegionDao> and can be passed here.
   */
  private final Provider<RegionDao> regionDaoProvider;

  /**
   * RegionGroupDao and RegionGroupWithRegionsDao are separate types, so these two neighbouring
   * Providers cannot be mixed up at a call site.
   */
  private final Provider<RegionGroupDao> regionGroupDaoProvider;

  private final Provider<RegionGroupWithRegionsDao> regionGroupWithRegionsDaoProvider;

  private final Provider<BookmarkDao> bookmarkDaoProvider;

  private final Provider<ClientUpdateInfoDao> clientUpdateInfoDaoProvider;

  private final Provider<ApplicationSettingsDao> applicationSettingsDaoProvider;

  private final Provider<AboSettingsDao> aboSettingsDaoProvider;

  private final Provider<ApplicationFeaturesDao> applicationFeaturesDaoProvider;

  private final Provider<DashboardWidgetConfigDao> dashboardWidgetConfigDaoProvider;

  private final Provider<CalvitraRowConfigDao> calvitraRowConfigDaoProvider;

  private final Provider<PodcastProgressDao> podcastProgressDaoProvider;

  private final Provider<CacheObjectDao> cacheObjectDaoProvider;

  private final Provider<ContentGroupDao> contentGroupDaoProvider;

  /**
   * CacheFactory implements Factory<LoadableItemDao> and can be passed here.
   */
  private final Provider<LoadableItemDao> loadableItemDaoProvider;

  /**
   * This combined type differs from both ContentGroupDao and LoadableItemDao, so all three
   * Providers sit side by side without a type clash.
   */
  private final Provider<ContentGroupWithLoadableItemsDao> contentGroupWithLoadableItemsDaoProvider;

  /**
   * Only stores the references; no Provider is called, so neither the database nor any DAO is
   * obtained until get() runs. Null arguments are not checked here and would surface as a
   * NullPointerException inside get().
   */
  public AppComponentFactory(AppModule appModule, Provider<MpsRoomDb> mpsRoomDbProvider,
      Provider<IssueDao> issueDaoProvider, Provider<SubIssueDao> subIssueDaoProvider,
      Provider<PageDao> pageDaoProvider,
      Provider<SectionDao> sectionDaoProvider,
      Provider<AddonDao> addonDaoProvider,
      Provider<BlockDao> blockDaoProvider, Provider<NewsItemDao> newsItemDaoProvider,
      Provider<DeviceDao> deviceDaoProvider, Provider<RegionDao> regionDaoProvider,
      Provider<RegionGroupDao> regionGroupDaoProvider, Provider<RegionGroupWithRegionsDao> regionGroupWithRegionsDaoProvider,
      Provider<BookmarkDao> bookmarkDaoProvider,
      Provider<ClientUpdateInfoDao> clientUpdateInfoDaoProvider,
      Provider<ApplicationSettingsDao> applicationSettingsDaoProvider,
      Provider<AboSettingsDao> aboSettingsDaoProvider,
      Provider<ApplicationFeaturesDao> applicationFeaturesDaoProvider,
      Provider<DashboardWidgetConfigDao> dashboardWidgetConfigDaoProvider,
      Provider<CalvitraRowConfigDao> calvitraRowConfigDaoProvider,
      Provider<PodcastProgressDao> podcastProgressDaoProvider,
      Provider<CacheObjectDao> cacheObjectDaoProvider,
      Provider<ContentGroupDao> contentGroupDaoProvider, Provider<LoadableItemDao> loadableItemDaoProvider,
      Provider<ContentGroupWithLoadableItemsDao> contentGroupWithLoadableItemsDaoProvider) {
    // Each assignment copies a reference, so the Providers remain shared with the caller and with
    // anything else that holds them.
    this.appModule = appModule;
    this.mpsRoomDbProvider = mpsRoomDbProvider;
    this.issueDaoProvider = issueDaoProvider;
    this.subIssueDaoProvider = subIssueDaoProvider;
    this.pageDaoProvider = pageDaoProvider;
    this.sectionDaoProvider = sectionDaoProvider;
    this.addonDaoProvider = addonDaoProvider;
    this.blockDaoProvider = blockDaoProvider;
    this.newsItemDaoProvider = newsItemDaoProvider;
    this.deviceDaoProvider = deviceDaoProvider;
    this.regionDaoProvider = regionDaoProvider;
    this.regionGroupDaoProvider = regionGroupDaoProvider;
    this.regionGroupWithRegionsDaoProvider = regionGroupWithRegionsDaoProvider;
    this.bookmarkDaoProvider = bookmarkDaoProvider;
    this.clientUpdateInfoDaoProvider = clientUpdateInfoDaoProvider;
    this.applicationSettingsDaoProvider = applicationSettingsDaoProvider;
    this.aboSettingsDaoProvider = aboSettingsDaoProvider;
    this.applicationFeaturesDaoProvider = applicationFeaturesDaoProvider;
    this.dashboardWidgetConfigDaoProvider = dashboardWidgetConfigDaoProvider;
    this.calvitraRowConfigDaoProvider = calvitraRowConfigDaoProvider;
    this.podcastProgressDaoProvider = podcastProgressDaoProvider;
    this.cacheObjectDaoProvider = cacheObjectDaoProvider;
    this.contentGroupDaoProvider = contentGroupDaoProvider;
    this.loadableItemDaoProvider = loadableItemDaoProvider;
    this.contentGroupWithLoadableItemsDaoProvider = contentGroupWithLoadableItemsDaoProvider;
  }

  /**
   * Does nothing beyond the constructor: every call returns a new, separate factory, and two
   * factories created from the same Providers share those Providers. Its parameter list matches
   * the constructor's exactly.
   */
  public static AppComponentFactory create(AppModule appModule,
      Provider<MpsRoomDb> mpsRoomDbProvider, Provider<IssueDao> issueDaoProvider,
      Provider<SubIssueDao> subIssueDaoProvider,
      Provider<PageDao> pageDaoProvider,
      Provider<SectionDao> sectionDaoProvider,
      Provider<AddonDao> addonDaoProvider,
      Provider<BlockDao> blockDaoProvider, Provider<NewsItemDao> newsItemDaoProvider,
      Provider<DeviceDao> deviceDaoProvider, Provider<RegionDao> regionDaoProvider,
      Provider<RegionGroupDao> regionGroupDaoProvider, Provider<RegionGroupWithRegionsDao> regionGroupWithRegionsDaoProvider,
      Provider<BookmarkDao> bookmarkDaoProvider,
      Provider<ClientUpdateInfoDao> clientUpdateInfoDaoProvider,
      Provider<ApplicationSettingsDao> applicationSettingsDaoProvider,
      Provider<AboSettingsDao> aboSettingsDaoProvider,
      Provider<ApplicationFeaturesDao> applicationFeaturesDaoProvider,
      Provider<DashboardWidgetConfigDao> dashboardWidgetConfigDaoProvider,
      Provider<CalvitraRowConfigDao> calvitraRowConfigDaoProvider,
      Provider<PodcastProgressDao> podcastProgressDaoProvider,
      Provider<CacheObjectDao> cacheObjectDaoProvider,
      Provider<ContentGroupDao> contentGroupDaoProvider, Provider<LoadableItemDao> loadableItemDaoProvider,
      Provider<ContentGroupWithLoadableItemsDao> contentGroupWithLoadableItemsDaoProvider) {
    // All twenty-four Provider types differ, so two arguments swapped here would fail to compile
    // instead of landing in the wrong field.
    return new AppComponentFactory(appModule, mpsRoomDbProvider, issueDaoProvider, subIssueDaoProvider, pageDaoProvider, sectionDaoProvider, addonDaoProvider, blockDaoProvider, newsItemDaoProvider, deviceDaoProvider, regionDaoProvider, regionGroupDaoProvider, regionGroupWithRegionsDaoProvider, bookmarkDaoProvider, clientUpdateInfoDaoProvider, applicationSettingsDaoProvider, aboSettingsDaoProvider, applicationFeaturesDaoProvider, dashboardWidgetConfigDaoProvider, calvitraRowConfigDaoProvider, podcastProgressDaoProvider, cacheObjectDaoProvider, contentGroupDaoProvider, loadableItemDaoProvider, contentGroupWithLoadableItemsDaoProvider);
  }

  /**
   * Static so a caller that already holds the instances can build the repository without going
   * through the Provider fields. The module passed as instance does the actual construction.
   */
  public static RoomLocalRepository provideLocalRepository(AppModule instance, MpsRoomDb db,
      IssueDao issueDao, SubIssueDao subIssueDao,
      PageDao pageDao,
      SectionDao sectionDao, AddonDao addonDao,
      BlockDao blockDao, NewsItemDao newsItemDao, DeviceDao deviceDao,
      RegionDao regionDao, RegionGroupDao regionGroupDao, RegionGroupWithRegionsDao regionGroupWithRegionsDao,
      BookmarkDao bookmarkDao, ClientUpdateInfoDao clientUpdateInfoDao,
      ApplicationSettingsDao applicationSettingsDao, AboSettingsDao aboSettingsDao,
      ApplicationFeaturesDao applicationFeaturesDao,
      DashboardWidgetConfigDao dashboardWidgetConfigDao,
      CalvitraRowConfigDao calvitraRowConfigDao, PodcastProgressDao podcastProgressDao,
      CacheObjectDao cacheObjectDao, ContentGroupDao contentGroupDao, LoadableItemDao loadableItemDao,
      ContentGroupWithLoadableItemsDao contentGroupWithLoadableItemsDao) {
    // The values reach provideDatabaseHelper unchanged and in the order received; a null return
    // becomes a NullPointerException from checkNotNullFromProvides, and any exception thrown
    // inside the module passes straight through to the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseHelper(db, issueDao, subIssueDao, pageDao, sectionDao, addonDao, blockDao, newsItemDao, deviceDao, regionDao, regionGroupDao, regionGroupWithRegionsDao, bookmarkDao, clientUpdateInfoDao, applicationSettingsDao, aboSettingsDao, applicationFeaturesDao, dashboardWidgetConfigDao, calvitraRowConfigDao, podcastProgressDao, cacheObjectDao, contentGroupDao, loadableItemDao, contentGroupWithLoadableItemsDao));
  }

  /**
   * If one Provider throws, the Providers to its right are never asked and provideLocalRepository
   * is not reached, so the call returns no repository and the module is not called. For example,
   * if regionDaoProvider throws, the nine Providers before it, from the database to deviceDao,
   * have already been called once each and the fourteen after it are skipped.
   */
  @Override
  public RoomLocalRepository get() {
    // Java evaluates arguments left to right, so the database is requested first and
    // contentGroupWithLoadableItemsDao last. Moving an argument changes the order in which
    // dependencies are obtained, as well as which parameter it fills.
    return provideLocalRepository(appModule, mpsRoomDbProvider.get(), issueDaoProvider.get(), subIssueDaoProvider.get(), pageDaoProvider.get(), sectionDaoProvider.get(), addonDaoProvider.get(), blockDaoProvider.get(), newsItemDaoProvider.get(), deviceDaoProvider.get(), regionDaoProvider.get(), regionGroupDaoProvider.get(), regionGroupWithRegionsDaoProvider.get(), bookmarkDaoProvider.get(), clientUpdateInfoDaoProvider.get(), applicationSettingsDaoProvider.get(), aboSettingsDaoProvider.get(), applicationFeaturesDaoProvider.get(), dashboardWidgetConfigDaoProvider.get(), calvitraRowConfigDaoProvider.get(), podcastProgressDaoProvider.get(), cacheObjectDaoProvider.get(), contentGroupDaoProvider.get(), loadableItemDaoProvider.get(), contentGroupWithLoadableItemsDaoProvider.get());
  }
}
