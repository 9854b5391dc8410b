/*
 * Builds the app's shared objects by hand: Retrofit-backed API services, the Room database and its
 * DAOs, the local repository built over them, the data manager, the audio players and the
 * issue-loading chain. Most providers construct a fresh object on every call from the arguments
 * they receive. The database, the DAOs and WorkManager instead come from getInstance accessors.
 * Nothing here caches or orders the calls, so the caller must build dependencies first: the DAOs
 * before RoomLocalRepository, that repository before the maintenance and remote-log services, all
 * of those before DataManager, and DataManager before IssueLoader and the audio players. Two of
 * the service builders run inside runBlocking, so they hold the calling thread until they finish.
 */
package app.di2

import android.app.Application
import android.content.Context
import androidx.work.WorkManager
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.remote.ApiService
import at.apa.pdfwlclient.data.remote.MaintenanceApiService
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService
import at.apa.pdfwlclient.data.remote.RemoteLogApiService
import app.bookmarks.DeviceLogRetrofitHelper
import app.bookmarks.MaintenanceRetrofitFactory
import app.bookmarks.OAuth2RetrofitFactory
import app.bookmarks.RetrofitHelper
import app.dao.IssueDao
import app.dao.AboSettingsDao
import app.dao.RegionGroupDao
import app.dao.RegionGroupWithRegionsDao
import app.dao.ClientUpdateInfoDao
import app.dao.ContentGroupWithLoadableItemsDao
import app.dao.SectionDao
import app.dao.AddonDao
import app.dao.DashboardWidgetConfigDao
import app.dao.DeviceDao
import app.dao.ApplicationSettingsDao
import app.dao.ApplicationFeaturesDao
import app.dao.CalvitraRowConfigDao
import app.dao.BookmarkDao
import app.dao.LoadableItemDao
import app.dao.RegionDao
import app.dao.CacheObjectDao
import app.dao.SubIssueDao
import app.dao.PageDao
import app.dao.NewsItemDao
import app.dao.PodcastProgressDao
import app.dao.BlockDao
import app.dao.ContentGroupDao
import app.db.DataManager
import app.db.MaintenanceManager
import app.db.RoomLocalRepository
import app.download.CachedOkHttpDownloader
import app.issue.IssueLoader
import app.issue.IssueLoaderController
import app.issue.IssueLoader2
import app.issue.DataManager as ItemGroupLoadTracker
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.prefs.LoginManager
import app.stats.StatsManager
import app.support.DateUtil
import app.support.DeviceHelper
import app.support.DownloadStorage
import app.audio3.AudioPlayer
import kotlinx.coroutines.runBlocking
import messaging.NotificationHelper
import network.NetworkHelper
import voucher.error.ErrorMessageProvider

/**
 * Keeps only the Application; every other object is passed in as a method argument, so this class
 * holds no state between calls.
 */
class AppModule(private val application: Application) {

    /**
     * Returns the Application itself, so objects given this context live with the process rather
     * than with any single screen.
     */
    val context: Context
        get() = application

    /**
     * A new factory on every call; repeated calls do not share one instance.
     */
    fun provideRetrofitHelper(): RetrofitHelper {
        return RetrofitHelper()
    }

    fun provideMaintenanceRetrofitHelper(): MaintenanceRetrofitFactory {
        return MaintenanceRetrofitFactory()
    }

    fun provideOAuth2TokenRetrofitHelper(): OAuth2RetrofitFactory {
        return OAuth2RetrofitFactory()
    }

    fun provideRemoteLogRetrofitHelper(): DeviceLogRetrofitHelper {
        return DeviceLogRetrofitHelper()
    }

    /**
     * Needs only the Application. Unlike the maintenance and remote-log services, it does not wait
     * on the repository, so it can be built before the database layer.
     */
    fun provideOAuth2TokenApiService(
        oAuth2TokenApiRetrofitHelper: OAuth2RetrofitFactory
    ): OAuth2TokenApiService {
        return oAuth2TokenApiRetrofitHelper
            .createOAuth2Retrofit(application)
            .create(OAuth2TokenApiService::class.java)
    }

    /**
     * The runBlocking block makes the current thread wait until createRetrofit, which reads from
     * the repository, has returned. The repository therefore has to exist before this is called,
     * and a call from the main thread stalls it for that time.
     */
    fun provideMaintenanceApiService(
        maintenanceRetrofitHelper: MaintenanceRetrofitFactory,
        databaseHelper: RoomLocalRepository
    ): MaintenanceApiService {
        return runBlocking {
            maintenanceRetrofitHelper
                .createRetrofit(application, databaseHelper)
                .create(MaintenanceApiService::class.java)
        }
    }

    /**
     * Same blocking pattern as the maintenance service. The builder here is buildRetrofit, and it
     * also takes the repository, which must already be built.
     */
    fun provideRemoteLogApiService(
        remoteLogRetrofitHelper: DeviceLogRetrofitHelper,
        databaseHelper: RoomLocalRepository
    ): RemoteLogApiService {
        return runBlocking {
            remoteLogRetrofitHelper
                .buildRetrofit(application, databaseHelper)
                .create(RemoteLogApiService::class.java)
        }
    }

    fun provideNotificationHelper(): NotificationHelper {
        return NotificationHelper()
    }

    /**
     * Wraps the given context and assets helper in a NetworkHelper. It ignores the module's own
     * Application and uses the context passed in.
     */
    fun provideContentLoader(
        context: Context,
        assetsHelper: AssetsHelper
    ): NetworkHelper {
        return NetworkHelper(context, assetsHelper)
    }

    /**
     * Depends on a finished DataManager and StatsManager, so it can only be built after the
     * DataManager chain.
     */
    fun provideMediaPlayer(
        context: Context,
        dataManager: DataManager,
        statsManager: StatsManager
    ): AudioPlayer {
        return AudioPlayer(context, dataManager, statsManager)
    }

    /**
     * Passes its six arguments straight through in parameter order. It needs the same DataManager
     * and StatsManager as the plain audio player, plus preferences, device and assets helpers.
     */
    fun provideTtsAudioPlayer(
        context: Context,
        preferencesHelper: AppPreferences,
        dataManager: DataManager,
        statsManager: StatsManager,
        deviceHelper: DeviceHelper,
        assetsHelper: AssetsHelper
    ): TtsAudioPlayer {
        return TtsAudioPlayer(context, preferencesHelper, dataManager, statsManager, deviceHelper, assetsHelper)
    }

    /**
     * Returns whatever MpsRoomDb.getInstance yields for the given context. The DAO providers below
     * call the same accessor rather than taking this result.
     */
    fun provideRoomDb(context: Context): MpsRoomDb {
        return MpsRoomDb.getInstance(context)
    }

    /**
     * Like each DAO provider after it, this one calls getInstance again and returns one accessor
     * from that result. It can therefore be called independently of provideRoomDb.
     */
    fun provideBookmarkDao(context: Context): BookmarkDao {
        return MpsRoomDb.getInstance(context).bookmarkDao()
    }

    fun provideIssueDao(context: Context): IssueDao {
        return MpsRoomDb.getInstance(context).issueDao()
    }

    fun provideSubIssueDao(context: Context): SubIssueDao {
        return MpsRoomDb.getInstance(context).subIssueDao()
    }

    fun providePageDao(context: Context): PageDao {
        return MpsRoomDb.getInstance(context).pageDao()
    }

    fun provideSectionDao(context: Context): SectionDao {
        return MpsRoomDb.getInstance(context).sectionDao()
    }

    fun provideAddonDao(context: Context): AddonDao {
        return MpsRoomDb.getInstance(context).addonDao()
    }

    fun provideBlockDao(context: Context): BlockDao {
        return MpsRoomDb.getInstance(context).blockDao()
    }

    fun provideNewsItemDao(context: Context): NewsItemDao {
        return MpsRoomDb.getInstance(context).newsItemDao()
    }

    fun provideDeviceDao(context: Context): DeviceDao {
        return MpsRoomDb.getInstance(context).deviceDao()
    }

    fun provideRegionDao(context: Context): RegionDao {
        return MpsRoomDb.getInstance(context).regionDao()
    }

    fun provideRegionGroupDao(context: Context): RegionGroupDao {
        return MpsRoomDb.getInstance(context).regionGroupDao()
    }

    fun provideRegionGroupWithRegionsDao(context: Context): RegionGroupWithRegionsDao {
        return MpsRoomDb.getInstance(context).regionGroupWithRegionsDao()
    }

    fun provideClientUpdateInfoDao(context: Context): ClientUpdateInfoDao {
        return MpsRoomDb.getInstance(context).clientUpdateInfoDao()
    }

    fun provideApplicationSettingsDao(context: Context): ApplicationSettingsDao {
        return MpsRoomDb.getInstance(context).applicationSettingsDao()
    }

    fun provideAboSettingsDao(context: Context): AboSettingsDao {
        return MpsRoomDb.getInstance(context).aboSettingsDao()
    }

    fun provideApplicationFeaturesDao(context: Context): ApplicationFeaturesDao {
        return MpsRoomDb.getInstance(context).applicationFeaturesDao()
    }

    fun provideDashboardWidgetConfigDao(context: Context): DashboardWidgetConfigDao {
        return MpsRoomDb.getInstance(context).dashboardWidgetConfigDao()
    }

    fun provideCalvitraRowConfigDao(context: Context): CalvitraRowConfigDao {
        return MpsRoomDb.getInstance(context).calvitraRowConfigDao()
    }

    fun provideLoadableItemDao(context: Context): LoadableItemDao {
        return MpsRoomDb.getInstance(context).loadableItemDao()
    }

    fun providePodcastProgressDao(context: Context): PodcastProgressDao {
        return MpsRoomDb.getInstance(context).podcastProgressDao()
    }

    fun provideCacheObjectDao(context: Context): CacheObjectDao {
        return MpsRoomDb.getInstance(context).cacheObjectDao()
    }

    fun provideContentGroupDao(context: Context): ContentGroupDao {
        return MpsRoomDb.getInstance(context).contentGroupDao()
    }

    /**
     * This is the last of the DAO providers. Adding a DAO means a provider here, a parameter on
     * provideDatabaseHelper and an argument in its constructor call.
     */
    fun provideContentGroupWithLoadableItemsDao(context: Context): ContentGroupWithLoadableItemsDao {
        return MpsRoomDb.getInstance(context).contentGroupWithLoadableItemsDao()
    }

    /**
     * The parameter names follow the provider and accessor each DAO comes from.
     */
    fun provideDatabaseHelper(
        roomDb: MpsRoomDb,
        issueDao: IssueDao,
        subIssueDao: SubIssueDao,
        pageDao: PageDao,
        sectionDao: SectionDao,
        addonDao: AddonDao,
        blockDao: BlockDao,
        newsItemDao: NewsItemDao,
        deviceDao: DeviceDao,
        regionDao: RegionDao,
        regionGroupDao: RegionGroupDao,
        regionGroupWithRegionsDao: RegionGroupWithRegionsDao,
        bookmarkDao: BookmarkDao,
        clientUpdateInfoDao: ClientUpdateInfoDao,
        applicationSettingsDao: ApplicationSettingsDao,
        aboSettingsDao: AboSettingsDao,
        applicationFeaturesDao: ApplicationFeaturesDao,
        dashboardWidgetConfigDao: DashboardWidgetConfigDao,
        calvitraRowConfigDao: CalvitraRowConfigDao,
        podcastProgressDao: PodcastProgressDao,
        cacheObjectDao: CacheObjectDao,
        contentGroupDao: ContentGroupDao,
        loadableItemDao: LoadableItemDao,
        contentGroupWithLoadableItemsDao: ContentGroupWithLoadableItemsDao
    ): RoomLocalRepository {
        // Arguments are passed by position in the same order as this method's parameters. Any
        // change to the RoomLocalRepository constructor has to be mirrored in both lists.
        return RoomLocalRepository(
            roomDb, issueDao, subIssueDao, pageDao,
            sectionDao, addonDao, blockDao, newsItemDao,
            deviceDao, regionDao, regionGroupDao, regionGroupWithRegionsDao,
            bookmarkDao, clientUpdateInfoDao, applicationSettingsDao,
            aboSettingsDao, applicationFeaturesDao, dashboardWidgetConfigDao,
            calvitraRowConfigDao, podcastProgressDao, cacheObjectDao,
            contentGroupDao, loadableItemDao, contentGroupWithLoadableItemsDao
        )
    }

    /**
     * Needs eleven collaborators. These include the services built above, the repository, and
     * WorkManager from provideWorkManager.
     */
    fun provideDataManager(
        apiService: ApiService,
        remoteLogApiService: RemoteLogApiService,
        preferencesHelper: AppPreferences,
        databaseHelper: RoomLocalRepository,
        dateUtil: DateUtil,
        assetsHelper: AssetsHelper,
        deviceHelper: DeviceHelper,
        apaExceptionHandler: ErrorMessageProvider,
        maintenanceManager: MaintenanceManager,
        workManager: WorkManager,
        oAuth2TokenApiService: OAuth2TokenApiService
    ): DataManager {
        // The constructor arguments appear in a different order from the parameter list above.
        // When editing, follow the DataManager constructor and not this method's signature.
        return DataManager(
            apaExceptionHandler,
            databaseHelper,
            dateUtil,
            apiService,
            assetsHelper,
            deviceHelper,
            maintenanceManager,
            oAuth2TokenApiService,
            preferencesHelper,
            remoteLogApiService,
            workManager
        )
    }

    /**
     * Gives DataManager the WorkManager for the given context via the library's getInstance
     * accessor.
     */
    fun provideWorkManager(context: Context): WorkManager {
        return WorkManager.getInstance(context)
    }

    /**
     * ItemGroupLoadTracker is the import alias for app.issue.DataManager, which is not the
     * app.db.DataManager built above. Each call makes a new tracker, so components that must see
     * the same progress need the same instance passed in.
     */
    fun provideMainProgressManager(): ItemGroupLoadTracker {
        return ItemGroupLoadTracker()
    }

    /**
     * Builds the main API service from preferences and assets without runBlocking or the
     * repository. Because of that, it can be created before the database layer, and DataManager
     * depends on it.
     */
    fun provideApiService(
        retrofitHelper: RetrofitHelper,
        preferencesHelper: AppPreferences,
        assetsHelper: AssetsHelper
    ): ApiService {
        return retrofitHelper
            .buildRetrofit(application, preferencesHelper, assetsHelper)
            .create(ApiService::class.java)
    }

    /**
     * The nine parameters are not in constructor order: loginHelper is declared fourth here but
     * passed seventh, after issueParser. Keep that mapping in mind when changing either signature.
     */
    fun provideIssueLoader(
        context: Context,
        dataManager: DataManager,
        preferencesHelper: AppPreferences,
        okHttpIssueDownloader: CachedOkHttpDownloader,
        loginHelper: LoginManager,
        fileUtil: DownloadStorage,
        issueParser: IssueLoader2,
        statsManager: StatsManager,
        mainProgressManager: ItemGroupLoadTracker
    ): IssueLoader {
        return IssueLoader(
            context,
            dataManager,
            preferencesHelper,
            okHttpIssueDownloader,
            fileUtil,
            issueParser,
            loginHelper,
            statsManager,
            mainProgressManager
        )
    }

    /**
     * The controller only wraps the loader it is given. It relies on the same IssueLoader instance
     * everywhere else so that they share state.
     */
    fun provideIssueAdapter(issueLoader: IssueLoader): IssueLoaderController {
        return IssueLoaderController(issueLoader)
    }


    /**
     * Builds the ErrorMessageProvider that DataManager receives as its apaExceptionHandler. It
     * needs a context and a DateUtil.
     */
    fun provideApaExceptionHandler(context: Context, dateUtil: DateUtil): ErrorMessageProvider {
        return ErrorMessageProvider(context, dateUtil)
    }


}
