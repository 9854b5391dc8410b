/*
 * Declares the Room database. The listed entities become its tables, Room's generated class
 * implements the abstract DAO accessors, and the companion hands out one shared instance.
 * getInstance builds it once under a lock through build, which registers every migration from
 * RoomMigrations and no destructive fallback. So opening a file of an older version with no
 * migration path to version 36 fails instead of wiping the data. Any change to an entity's columns
 * needs a higher version and a matching migration.
 */
package at.apa.pdfwlclient.data.local.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.dao.AboSettingsDao
import app.dao.AddonDao
import app.dao.ApplicationFeaturesDao
import app.dao.ApplicationSettingsDao
import app.dao.BlockDao
import app.dao.BookmarkDao
import app.dao.CacheObjectDao
import app.dao.CalvitraRowConfigDao
import app.dao.ClientUpdateInfoDao
import app.dao.ContentGroupDao
import app.dao.ContentGroupWithLoadableItemsDao
import app.dao.DashboardWidgetConfigDao
import app.dao.DeviceDao
import app.dao.IssueDao
import app.dao.LoadableItemDao
import app.dao.NewsItemDao
import app.dao.PageDao
import app.dao.PodcastProgressDao
import app.dao.RegionDao
import app.dao.RegionGroupDao
import app.dao.RegionGroupWithRegionsDao
import app.dao.SectionDao
import app.dao.SubIssueDao
import app.database.DateConverter
import app.database.RoomMigrations
import at.apa.pdfwlclient.apacontentloader.models.ContentGroup
import at.apa.pdfwlclient.apacontentloader.models.LoadableItem
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.CacheObject
import at.apa.pdfwlclient.data.model.PodcastProgress
import at.apa.pdfwlclient.data.model.api.AboSettings
import at.apa.pdfwlclient.data.model.api.ApplicationFeatures
import at.apa.pdfwlclient.data.model.api.ApplicationSettings
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroup
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Block
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue

/**
 * The app's Room database, schema version 36 (MpsRoomDb_Impl holds the schema). getInstance opens
 * the one file "mps_room_db" with every migration from version 1 on, so an installed older file
 * is upgraded in place.
 */
@Database(
    entities = [CalvitraRowConfig::class, DashboardWidgetConfig::class, Region::class, RegionGroup::class,
        ClientUpdateInfo::class, ApplicationSettings::class, ApplicationFeatures::class, AboSettings::class,
        Device::class, Issue::class, SubIssue::class, Section::class, Page::class, NewsItem::class, Block::class,
        AddOn::class, Bookmark::class, CacheObject::class, LoadableItem::class, ContentGroup::class,
        PodcastProgress::class],
    version = 36
)
/**
 * DateConverter applies to every entity and DAO of this database, so date fields are stored
 * through it everywhere.
 */
@TypeConverters(DateConverter::class)
abstract class MpsRoomDb : RoomDatabase() {

    abstract fun bookmarkDao(): BookmarkDao
    abstract fun issueDao(): IssueDao
    abstract fun subIssueDao(): SubIssueDao
    abstract fun pageDao(): PageDao
    abstract fun sectionDao(): SectionDao
    abstract fun addonDao(): AddonDao
    abstract fun blockDao(): BlockDao
    abstract fun newsItemDao(): NewsItemDao
    abstract fun deviceDao(): DeviceDao
    abstract fun regionDao(): RegionDao
    abstract fun regionGroupDao(): RegionGroupDao
    abstract fun regionGroupWithRegionsDao(): RegionGroupWithRegionsDao
    abstract fun clientUpdateInfoDao(): ClientUpdateInfoDao
    abstract fun applicationSettingsDao(): ApplicationSettingsDao
    abstract fun aboSettingsDao(): AboSettingsDao
    abstract fun applicationFeaturesDao(): ApplicationFeaturesDao
    abstract fun dashboardWidgetConfigDao(): DashboardWidgetConfigDao
    abstract fun calvitraRowConfigDao(): CalvitraRowConfigDao
    abstract fun loadableItemDao(): LoadableItemDao
    abstract fun podcastProgressDao(): PodcastProgressDao
    abstract fun cacheObjectDao(): CacheObjectDao
    abstract fun contentGroupDao(): ContentGroupDao
    /**
     * Reads ContentGroupWithLoadableItems, whose items Room fetches in a second query matched on
     * groupId.
     */
    abstract fun contentGroupWithLoadableItemsDao(): ContentGroupWithLoadableItemsDao

    companion object {
        /**
         * Changing the name opens a new, empty file; the data stays in the old one.
         */
        const val DATABASE_NAME = "mps_room_db"

        /**
         * Volatile makes an instance written under the lock visible to the unlocked first read in
         * getInstance.
         */
        @Volatile
        private var instance: MpsRoomDb? = null

        /** The one database of the process, built on first use. */
        @JvmStatic
        fun getInstance(context: Context): MpsRoomDb =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from building two instances; the application context keeps the
                // database from holding an activity.
                instance ?: build(context.applicationContext, DATABASE_NAME).also { instance = it }
            }

        /** Builds a database over the file [name] with all migrations (no destructive fallback). */
        @JvmStatic
        fun build(context: Context, name: String): MpsRoomDb =
            Room.databaseBuilder(context, MpsRoomDb::class.java, name)
                .addMigrations(*RoomMigrations.getMigrations())
                .build()
    }
}
