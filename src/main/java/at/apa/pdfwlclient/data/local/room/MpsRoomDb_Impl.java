/*
 * Implements the MpsRoomDb Room database: it creates, opens, checks and empties an SQLite schema
 * of 21 tables, and hands out one lazily built object for each DAO interface. createOpenHelper
 * wraps a RoomOpenHelper.Delegate for schema version 36. Room calls createAllTables and onCreate
 * for a new file, the migration hooks and onValidateSchema when a stored schema is upgraded, and
 * onOpen on every open, which turns on foreign keys and attaches the invalidation tracker.
 * createInvalidationTracker lists the same 21 tables so observers of them are told about writes.
 * The DAO getters lock on this instance and pass it to each DAO they build, so every DAO works
 * against this one database.
 */
package at.apa.pdfwlclient.data.local.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dao.AboSettingsDao;
import app.dao.AboSettingsDaoImpl;
import app.dao.AddOnDao_Impl;
import app.dao.AddonDao;
import app.dao.ApplicationFeaturesDao;
import app.dao.ApplicationFeaturesDaoImpl;
import app.dao.ApplicationSettingsDao;
import app.dao.ApplicationSettingsDaoImpl;
import app.dao.BlockDao;
import app.dao.BlockDao_Impl;
import app.dao.BookmarkDao;
import app.dao.BookmarkDaoImpl;
import app.dao.CacheDaoImpl;
import app.dao.CacheObjectDao;
import app.dao.CalvitraRowConfigDao;
import app.dao.CalvitraRowConfigDaoImpl;
import app.dao.ClientUpdateInfoDao;
import app.dao.ClientUpdateInfoDaoImpl;
import app.dao.ContentGroupDao;
import app.dao.ContentGroupDaoImpl;
import app.dao.ContentGroupDao_Impl;
import app.dao.ContentGroupWithLoadableItemsDao;
import app.dao.DashboardWidgetConfigDao;
import app.dao.DashboardWidgetConfigDaoImpl;
import app.dao.DeviceDao;
import app.dao.IssueDao;
import app.dao.IssueDaoImpl;
import app.dao.LoadableItemDao;
import app.dao.LoadableItemDaoImpl;
import app.dao.NewsItemDao;
import app.dao.NewsItemDaoImpl;
import app.dao.PageDao;
import app.dao.PageDaoImpl;
import app.dao.PodcastProgressDao;
import app.dao.PodcastProgressDaoImpl;
import app.dao.RegionDao;
import app.dao.RegionDaoImpl;
import app.dao.RegionGroupDao;
import app.dao.RegionGroupDaoImpl;
import app.dao.RegionGroupWithRegionsDao;
import app.dao.SearchType;
import app.dao.SectionDao;
import app.dao.SectionDaoImpl;
import app.dao.SettingsBinding;
import app.dao.SubIssueDao;
import app.dao.SubIssueDao_Impl;

/**
 * Concrete database behind MpsRoomDb, with 23 DAO getters. Its table list appears in four places
 * that must agree: createAllTables, dropAllTables, clearAllTables and createInvalidationTracker.
 * onValidateSchema checks the same tables column by column. If a table is added to one place and
 * not the others, it is not cleared, not dropped, not observed or not validated.
 */
public final class MpsRoomDb_Impl extends MpsRoomDb {
  /**
   * Each DAO field starts null and its getter fills it once, under a lock on this object. volatile
   * makes the unlocked first read in a getter see a fully built DAO, never a reference published
   * before its constructor finished. The double-checked pattern in the getters depends on it.
   */
  private volatile CalvitraRowConfigDao calvitraRowConfigDao;

  private volatile RegionDao regionDao;

  private volatile RegionGroupDao regionGroupDao;

  /**
   * Filled by regionGroupWithRegionsDao() with a SettingsBinding instance, the class that
   * implements this interface here.
   */
  private volatile RegionGroupWithRegionsDao regionGroupWithRegionsDao;

  private volatile ClientUpdateInfoDao clientUpdateInfoDao;

  /**
   * Filled by deviceDao() with a SearchType instance. getRequiredTypeConverters also takes the
   * DeviceDao converter list from SearchType.
   */
  private volatile DeviceDao deviceDao;

  private volatile ApplicationSettingsDao applicationSettingsDao;

  private volatile AboSettingsDao aboSettingsDao;

  private volatile ApplicationFeaturesDao applicationFeaturesDao;

  private volatile DashboardWidgetConfigDao dashboardWidgetConfigDao;

  private volatile PodcastProgressDao podcastProgressDao;

  private volatile BookmarkDao bookmarkDao;

  /**
   * Typed as CacheObjectDao but filled with CacheDaoImpl, whose name does not follow the interface
   * name.
   */
  private volatile CacheObjectDao cacheObjectDao;

  private volatile LoadableItemDao loadableItemDao;

  /**
   * Holds a ContentGroupDao_Impl. The next field holds a ContentGroupDaoImpl. These are two
   * different classes whose names differ only by an underscore, so check which one a change
   * belongs in.
   */
  private volatile ContentGroupDao contentGroupDao;

  private volatile ContentGroupWithLoadableItemsDao contentGroupWithLoadableItemsDao;

  private volatile SectionDao sectionDao;

  private volatile IssueDao issueDao;

  private volatile SubIssueDao subIssueDao;

  private volatile NewsItemDao newsItemDao;

  private volatile PageDao pageDao;

  private volatile BlockDao blockDao;

  /**
   * Typed by the interface AddonDao but filled with AddOnDao_Impl, whose name differs in letter
   * case.
   */
  private volatile AddonDao addonDao;

  /**
   * Returns one AboSettingsDaoImpl per database instance, built on the first call with
   * double-checked locking. An unlocked read serves every call after the first, and the lock is
   * taken only while the field is still null.
   */
  @Override
  public AboSettingsDao aboSettingsDao() {
    // Fast path. Nothing in this class ever sets the field back to null, so once it is filled
    // every later call returns here without locking.
    if (aboSettingsDao != null) {
      return aboSettingsDao;
    } else {
      // Every DAO getter locks on this same object. The first creation of one DAO therefore
      // briefly blocks the first creation of any other DAO, but it never blocks calls that take
      // the fast path.
      synchronized (this) {
        // Checked again because another thread may have built the DAO between the unlocked read
        // and getting the lock. Without this second test two instances could be created, and one
        // caller would keep an object the field no longer holds.
        if (aboSettingsDao == null) {
          // The DAO gets this database, so its queries go through this RoomDatabase and its open
          // helper.
          aboSettingsDao = new AboSettingsDaoImpl(this);
        }
        // Returning from inside the block reads the field while the lock is still held. The caller
        // gets the instance stored by whichever thread created it first.
        return aboSettingsDao;
      }
    }
  }

  /**
   * Deletes every row from all 21 tables in one transaction, then checkpoints the write-ahead log
   * and, when no outer transaction is open, runs VACUUM. If a DELETE throws, the transaction rolls
   * back and the exception propagates. The checkpoint and the VACUUM check in the finally block
   * still run in that case. The table list matches createAllTables; a table missing here keeps its
   * rows after a clear.
   */
  @Override
  public void clearAllTables() {
    // Room's check throws IllegalStateException when called on the main thread, unless main-thread
    // queries were allowed when the database was built.
    super.assertNotMainThread();
    // Getting the writable database opens the file if it is not open yet. That first runs table
    // creation or migration and onOpen, so the tables exist before they are emptied.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Started through RoomDatabase rather than on _db, so Room's own transaction handling
      // applies. The matching endTransaction below also goes through RoomDatabase, and the two
      // calls must stay paired.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `CalvitraRowConfig`");
      _db.execSQL("DELETE FROM `DashboardWidgetConfig`");
      _db.execSQL("DELETE FROM `Region`");
      _db.execSQL("DELETE FROM `RegionGroup`");
      _db.execSQL("DELETE FROM `ClientUpdateInfo`");
      _db.execSQL("DELETE FROM `ApplicationSettings`");
      _db.execSQL("DELETE FROM `ApplicationFeatures`");
      _db.execSQL("DELETE FROM `AboSettings`");
      _db.execSQL("DELETE FROM `Device`");
      // With foreign_keys on (set in onOpen), deleting Issue rows cascades through SubIssue to
      // Section and Page, and from there to NewsItem, Block and AddOn. The explicit deletes of
      // those tables that follow then find few or no rows left. They are kept so that rows which
      // never referenced an Issue are removed too.
      _db.execSQL("DELETE FROM `Issue`");
      _db.execSQL("DELETE FROM `SubIssue`");
      _db.execSQL("DELETE FROM `Section`");
      _db.execSQL("DELETE FROM `Page`");
      _db.execSQL("DELETE FROM `NewsItem`");
      _db.execSQL("DELETE FROM `Block`");
      _db.execSQL("DELETE FROM `AddOn`");
      // Bookmark has no foreign key to NewsItem or Issue, so the cascades above never reach it.
      // This explicit DELETE is the only thing in clearAllTables that empties it.
      _db.execSQL("DELETE FROM `Bookmark`");
      _db.execSQL("DELETE FROM `CacheObject`");
      // LoadableItem is emptied before its parent ContentGroup. Deleting ContentGroup rows would
      // also cascade to any LoadableItem rows that referenced them.
      _db.execSQL("DELETE FROM `LoadableItem`");
      _db.execSQL("DELETE FROM `ContentGroup`");
      _db.execSQL("DELETE FROM `PodcastProgress`");
      // Marks the transaction for commit. If an exception skips this call, endTransaction rolls
      // back all 21 deletes and leaves the data as it was.
      super.setTransactionSuccessful();
    } finally {
      // In finally so that a failed delete does not leave the transaction open on this connection.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If clearAllTables ran inside an outer
      // transaction, the endTransaction above only closed the inner level, inTransaction() is
      // still true, and the compaction is skipped instead of throwing.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so that pages freed by the deletes go back to the file system
        // rather than staying on SQLite's free list.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Builds the tracker that tells observers about writes to the listed tables. Both maps are empty
   * because this schema has no FTS shadow tables and no views. The 21 table names must match
   * createAllTables; a table left out here changes without notifying anyone who observes it.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CalvitraRowConfig","DashboardWidgetConfig","Region","RegionGroup","ClientUpdateInfo","ApplicationSettings","ApplicationFeatures","AboSettings","Device","Issue","SubIssue","Section","Page","NewsItem","Block","AddOn","Bookmark","CacheObject","LoadableItem","ContentGroup","PodcastProgress");
  }

  /**
   * Builds the SupportSQLiteOpenHelper that Room opens lazily on the first database access. The
   * helper is made by the factory in the configuration, with the database name from the
   * configuration. Its callback is a RoomOpenHelper driving the delegate below, which holds the
   * create, drop, open, migrate and validate steps for schema version 36.
   */
  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // 36 is the schema version. When a file with a lower stored version is opened, Room looks for
    // migrations from that version up to 36. If it finds none, it either throws or calls
    // dropAllTables then createAllTables, depending on the database configuration. The first
    // string passed after this delegate must equal the identity_hash written into
    // room_master_table; RoomOpenHelper compares the two on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(36) {
      // Runs only on a new, empty file, before onCreate. Tables are created in the same order as
      // in the other table lists. SQLite resolves foreign key targets only when rows are checked,
      // so LoadableItem can be created before the ContentGroup table it references.
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        // Column names are quoted with backticks. key and order are SQL keywords, so without the
        // quotes this statement would be a syntax error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CalvitraRowConfig` (`categoryId` INTEGER, `key` TEXT, `order` INTEGER, `pageSize` INTEGER, `title` TEXT, `showAllLabel` TEXT, `showAll` INTEGER, PRIMARY KEY(`categoryId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DashboardWidgetConfig` (`categoryId` INTEGER, `key` TEXT, `queryMode` TEXT, `pageSize` INTEGER, `title` TEXT, `showAllLabel` TEXT, `showAll` INTEGER, PRIMARY KEY(`categoryId`))");
        // defaultRegion and selected are NOT NULL, so an insert that leaves either NULL fails.
        // regionGroupShortcut carries no foreign key, so Region rows do not depend on RegionGroup
        // rows existing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Region` (`shortCut` TEXT NOT NULL, `name` TEXT, `defaultRegion` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `regionGroupShortcut` TEXT, PRIMARY KEY(`shortCut`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RegionGroup` (`shortcut` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`shortcut`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ClientUpdateInfo` (`updateInfoId` INTEGER, `infoText` TEXT, `updateUrl` TEXT, `version` TEXT, PRIMARY KEY(`updateInfoId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ApplicationSettings` (`id` INTEGER, `availablePeriod` INTEGER, `deviceLogUrl` TEXT, `deviceLogUsername` TEXT, `deviceLogPassword` TEXT, `emergencyStatusUrl` TEXT, `emergencyStatusUsername` TEXT, `emergencyStatusPassword` TEXT, `powerSearchAvailableSince` INTEGER, `serverVersion` INTEGER, `publicationInterval` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ApplicationFeatures` (`parentId` INTEGER, `powerSearchEnabled` INTEGER, `shareLinkEnabled` INTEGER, `voucherEnabled` INTEGER, `nativeIAPEnabled` INTEGER, `nativeAuthViewEnabled` INTEGER, `pdfAdContent` INTEGER, PRIMARY KEY(`parentId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AboSettings` (`aboSettingsId` INTEGER, `authUrl` TEXT, `authRefreshUrl` TEXT, `authClientId` TEXT, `authClientSecret` TEXT, `authType` TEXT, `authLoginUrl` TEXT, `authLogoutUrl` TEXT, `redirectUrl` TEXT, `appAuthEnabled` INTEGER, `grantType` TEXT, `scopes` TEXT, `oidcConfigUrl` TEXT, `clientAuthMethod` TEXT, PRIMARY KEY(`aboSettingsId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`id` TEXT NOT NULL, `aboId` TEXT, `isAdminDevice` INTEGER, `isAlwaysAuthorized` INTEGER, `clientVersion` TEXT, `isDeviceLog` INTEGER, `deviceType` TEXT, `locale` TEXT, `pushToken` TEXT, `region` TEXT, `registrationTime` INTEGER, `freedaysExpiredTime` INTEGER, `osVersion` TEXT, `deviceModel` TEXT, `aboLoggedIn` INTEGER, PRIMARY KEY(`id`))");
        // Three flag columns are NOT NULL, while the size, date and count columns accept NULL.
        // onValidateSchema expects exactly this nullability.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Issue` (`id` TEXT NOT NULL, `bytesOfAllZips` INTEGER, `isFullyDownloaded` INTEGER NOT NULL, `isReadable` INTEGER NOT NULL, `saveDate` INTEGER, `markedForDeletion` INTEGER NOT NULL, `bezugsArt` TEXT, `banderoleUrl` TEXT, `statsId` TEXT, `width` REAL, `height` REAL, `newsItemCount` INTEGER, `pageCount` INTEGER, PRIMARY KEY(`id`))");
        // The primary key is the pair (id, owningIssueId), so the same SubIssue id may exist once
        // under each Issue. ON DELETE CASCADE removes an Issue's SubIssues when the Issue row is
        // deleted, as long as foreign_keys is on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SubIssue` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `directory` TEXT, `issueName` TEXT, `mutationName` TEXT, `mutationShortcut` TEXT, `contentType` TEXT, `bytesOfAllZips` INTEGER, `issueDate` INTEGER, `thumbnailUrl` TEXT, `pathOfIssueXml` TEXT, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`owningIssueId`) REFERENCES `Issue`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // SQLite does not index child key columns by itself. Without this index, each Issue delete
        // would scan SubIssue to find the rows to cascade. onValidateSchema also expects the index
        // by this exact name.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_SubIssue_owningIssueId` ON `SubIssue` (`owningIssueId`)");
        // The composite foreign key pairs columns by position: subIssueId with SubIssue.id, and
        // owningIssueId with SubIssue.owningIssueId. Swapping either list's order would link the
        // wrong columns. A Section is thereby bound to one SubIssue of the same Issue.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Section` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `title` TEXT, `sectionXml` TEXT, `urlOfSectionZip` TEXT, `bytesOfSectionZip` INTEGER NOT NULL, `directory` TEXT, `isComplete` INTEGER, `subIssueId` TEXT NOT NULL, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Section_subIssueId_owningIssueId` ON `Section` (`subIssueId`, `owningIssueId`)");
        // Page hangs off SubIssue the same way Section does, through (subIssueId, owningIssueId).
        // Unlike Section, its isComplete is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Page` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `number` TEXT, `chapter` TEXT, `pageXml` TEXT, `isAdPage` INTEGER, `isDoublePage` INTEGER, `urlOfPageZip` TEXT, `bytesOfPageZip` INTEGER NOT NULL, `thumbnail` TEXT, `width` REAL, `height` REAL, `pdf` TEXT, `popover` TEXT, `directory` TEXT, `isComplete` INTEGER NOT NULL, `customKey` TEXT, `subIssueId` TEXT NOT NULL, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Page_subIssueId_owningIssueId` ON `Page` (`subIssueId`, `owningIssueId`)");
        // The three-column primary key (id, owningIssueId, ownerId) lets the same NewsItem id
        // appear under different owners within one Issue. pageId and sectionId may be NULL, and
        // SQLite skips a foreign key check when any child column is NULL. A row can therefore
        // reference only a Page, only a Section, both or neither. It is cascade-deleted when a
        // Page or Section it references goes away.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewsItem` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `ownerId` TEXT NOT NULL, `toolbartag` TEXT, `customKey` TEXT, `html` TEXT, `mail` TEXT, `text` TEXT, `title` TEXT, `sharinglink` TEXT, `pageNumber` TEXT, `lead` TEXT, `level` INTEGER, `directory` TEXT, `isBookmarked` INTEGER NOT NULL, `textChars` INTEGER, `sectionId` TEXT, `pageId` TEXT, `isParsedFromSectionXml` INTEGER, PRIMARY KEY(`id`, `owningIssueId`, `ownerId`), FOREIGN KEY(`pageId`, `owningIssueId`) REFERENCES `Page`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`sectionId`, `owningIssueId`) REFERENCES `Section`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // One index for each of the two foreign keys. These let cascades from Page and from
        // Section find their NewsItem rows without a full scan.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_NewsItem_pageId_owningIssueId` ON `NewsItem` (`pageId`, `owningIssueId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_NewsItem_sectionId_owningIssueId` ON `NewsItem` (`sectionId`, `owningIssueId`)");
        // Block rows are keyed by (id, pageId, owningIssueId) and are deleted together with their
        // Page. assignedNewsItem is plain text with no foreign key, so nothing links it to
        // NewsItem rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Block` (`id` TEXT NOT NULL, `pageId` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `type` TEXT, `coords` TEXT, `isFirstBlock` INTEGER, `assignedNewsItem` TEXT, `polygonSides` INTEGER, `blockHeight` REAL, `blockTopLeftX` REAL, `blockTopLeftY` REAL, `blockBottomRightX` REAL, `blockBottomRightY` REAL, PRIMARY KEY(`id`, `pageId`, `owningIssueId`), FOREIGN KEY(`pageId`, `owningIssueId`) REFERENCES `Page`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Block_pageId_owningIssueId` ON `Block` (`pageId`, `owningIssueId`)");
        // AddOn uses an AUTOINCREMENT surrogate id, so addonId alone need not be unique. The two
        // optional foreign keys point to a NewsItem through (newsItemId, owningIssueId,
        // newItemOwnerId) or to a Block through (blockId, blockPageId, owningIssueId). Either
        // check is skipped when its id column is NULL, and deleting the referenced NewsItem or
        // Block deletes the AddOn.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AddOn` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `addonId` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `type` TEXT, `iconType` TEXT, `filename` TEXT, `customKey` TEXT, `isOffline` INTEGER, `url` TEXT, `bytesOfAddon` INTEGER, `directory` TEXT, `isExternal` INTEGER, `blockId` TEXT, `blockPageId` TEXT, `newsItemId` TEXT, `newItemOwnerId` TEXT, FOREIGN KEY(`newsItemId`, `owningIssueId`, `newItemOwnerId`) REFERENCES `NewsItem`(`id`, `owningIssueId`, `ownerId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`blockId`, `blockPageId`, `owningIssueId`) REFERENCES `Block`(`id`, `pageId`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_AddOn_newsItemId_owningIssueId_newItemOwnerId` ON `AddOn` (`newsItemId`, `owningIssueId`, `newItemOwnerId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_AddOn_blockId_blockPageId_owningIssueId` ON `AddOn` (`blockId`, `blockPageId`, `owningIssueId`)");
        // Bookmark copies the fields it shows, such as titles, page number and add-on counts, and
        // has no foreign keys. Its rows therefore survive the deletion of the Issue, Page or
        // NewsItem rows they describe.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmark` (`newsItemId` TEXT NOT NULL, `newsItemName` TEXT, `newsItemLead` TEXT, `issueId` TEXT, `issueTitle` TEXT, `issueDate` TEXT, `serverId` TEXT, `pageId` TEXT, `pageNumber` TEXT, `pageThumbnailUrl` TEXT, `chapterTitle` TEXT, `addonCount` INTEGER, `addonLinkCount` INTEGER, `addonSlideshowCount` INTEGER, `addonVideoCount` INTEGER, PRIMARY KEY(`newsItemId`))");
        // One row per url. Both timestamps are NOT NULL, so a row cannot be written without them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CacheObject` (`url` TEXT NOT NULL, `lastModified` INTEGER NOT NULL, `lastHeadRequest` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        // groupId may be NULL, which leaves the item outside any ContentGroup. When it is set,
        // deleting that ContentGroup deletes the item. isPaused, itemPrio and
        // isOpenFromBackgroundPush are the only NOT NULL columns besides the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LoadableItem` (`itemId` TEXT NOT NULL, `url` TEXT, `groupId` TEXT, `isPaused` INTEGER NOT NULL, `groupPrio` INTEGER, `itemPrio` INTEGER NOT NULL, `type` TEXT, `xmlFilePath` TEXT, `thumbnailUrl` TEXT, `banderoleUrl` TEXT, `contentLength` INTEGER, `width` REAL, `height` REAL, `isOpenFromBackgroundPush` INTEGER NOT NULL, `bezugsArt` TEXT, `statsId` TEXT, `newsItemCount` INTEGER, `pageCount` INTEGER, PRIMARY KEY(`itemId`), FOREIGN KEY(`groupId`) REFERENCES `ContentGroup`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_LoadableItem_groupId` ON `LoadableItem` (`groupId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContentGroup` (`groupId` TEXT NOT NULL, `totalBytes` INTEGER, `pubDate` TEXT, `mutation` TEXT, PRIMARY KEY(`groupId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PodcastProgress` (`guid` TEXT NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`guid`))");
        // Room's own bookkeeping table. It is not part of the entity list and is never dropped or
        // cleared by the methods here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the identity hash into the single row with id 42. INSERT OR REPLACE lets this
        // step run again after a destructive migration without failing on the existing row. The
        // value must match the first hash passed to RoomOpenHelper, or opening the file later is
        // treated as a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7be764fc54be7b4d010a189f427c2963')");
      }

      // Called on a destructive migration, before createAllTables rebuilds the schema. It drops
      // the same 21 entity tables, then tells each registered callback through
      // onDestructiveMigration. room_master_table is not dropped; createAllTables overwrites its
      // row instead.
      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CalvitraRowConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `DashboardWidgetConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `Region`");
        _db.execSQL("DROP TABLE IF EXISTS `RegionGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `ClientUpdateInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `ApplicationSettings`");
        _db.execSQL("DROP TABLE IF EXISTS `ApplicationFeatures`");
        _db.execSQL("DROP TABLE IF EXISTS `AboSettings`");
        _db.execSQL("DROP TABLE IF EXISTS `Device`");
        _db.execSQL("DROP TABLE IF EXISTS `Issue`");
        _db.execSQL("DROP TABLE IF EXISTS `SubIssue`");
        _db.execSQL("DROP TABLE IF EXISTS `Section`");
        _db.execSQL("DROP TABLE IF EXISTS `Page`");
        _db.execSQL("DROP TABLE IF EXISTS `NewsItem`");
        _db.execSQL("DROP TABLE IF EXISTS `Block`");
        _db.execSQL("DROP TABLE IF EXISTS `AddOn`");
        _db.execSQL("DROP TABLE IF EXISTS `Bookmark`");
        _db.execSQL("DROP TABLE IF EXISTS `CacheObject`");
        _db.execSQL("DROP TABLE IF EXISTS `LoadableItem`");
        _db.execSQL("DROP TABLE IF EXISTS `ContentGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `PodcastProgress`");
        // mCallbacks stays null when no callbacks were registered. The size is read once before
        // the loop, and callbacks run in the order they were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file. There is no schema work left, so it only
      // forwards onCreate to each registered callback.
      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration and validation. It publishes the
      // connection to RoomDatabase, enables foreign keys, attaches the invalidation tracker, and
      // only then lets callbacks see the open database.
      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // Storing the connection in RoomDatabase's mDatabase field is what makes the database
        // count as open for RoomDatabase's own checks.
        mDatabase = _db;
        // Foreign key enforcement is off by default for each SQLite connection and must be turned
        // on outside a transaction. Without it none of the ON DELETE CASCADE clauses fire, and the
        // cascades that clearAllTables and DAO deletes rely on would not happen.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up invalidation tracking on this connection, so writes to the tables listed in
        // createInvalidationTracker reach observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes FTS content sync triggers before migrations run. This schema has no FTS tables, so
      // there are normally none to remove.
      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to rebuild after a migration, because the schema has no FTS tables or views.
      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
      }

      // Checks the live schema against the 21 entity definitions after a migration. For each table
      // it builds the expected TableInfo, reads the actual one from the database, and returns a
      // failure at the first table that differs. The message names the table and its entity class
      // and prints both definitions; Room then throws IllegalStateException with that text. The
      // tables are checked in creation order, and only after all 21 match does it return success.
      @NonNull
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull SupportSQLiteDatabase _db) {
        // The map capacity equals the column count. Column arguments are name, SQL type, NOT NULL
        // flag, position in the primary key and default value; position 0 means the column is not
        // part of the key. For example, categoryId at position 1 is the whole key of
        // CalvitraRowConfig.
        final HashMap<String, TableInfo.Column> _columnsCalvitraRowConfig = new HashMap<String, TableInfo.Column>(7);
        _columnsCalvitraRowConfig.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalvitraRowConfig.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalvitraRowConfig.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalvitraRowConfig.put("pageSize", new TableInfo.Column("pageSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalvitraRowConfig.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalvitraRowConfig.put("showAllLabel", new TableInfo.Column("showAllLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalvitraRowConfig.put("showAll", new TableInfo.Column("showAll", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets because this table has no foreign keys and no indices. A migration that added
        // either would fail the comparison below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalvitraRowConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalvitraRowConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalvitraRowConfig = new TableInfo("CalvitraRowConfig", _columnsCalvitraRowConfig, _foreignKeysCalvitraRowConfig, _indicesCalvitraRowConfig);
        // Reads the table's current columns, foreign keys and indices from the database. A missing
        // table reads as empty and so never matches.
        final TableInfo _existingCalvitraRowConfig = TableInfo.read(_db, "CalvitraRowConfig");
        // TableInfo.equals compares columns, foreign keys and indices. A migration that, for
        // example, left order as TEXT or added a NOT NULL constraint would stop here.
        if (!_infoCalvitraRowConfig.equals(_existingCalvitraRowConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "CalvitraRowConfig(at.apa.pdfwlclient.data.model.api.CalvitraRowConfig).\n"
                  + " Expected:\n" + _infoCalvitraRowConfig + "\n"
                  + " Found:\n" + _existingCalvitraRowConfig);
        }
        // Same column layout as CalvitraRowConfig except queryMode TEXT in place of order INTEGER,
        // so the two tables cannot share one expected definition.
        final HashMap<String, TableInfo.Column> _columnsDashboardWidgetConfig = new HashMap<String, TableInfo.Column>(7);
        _columnsDashboardWidgetConfig.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDashboardWidgetConfig.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDashboardWidgetConfig.put("queryMode", new TableInfo.Column("queryMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDashboardWidgetConfig.put("pageSize", new TableInfo.Column("pageSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDashboardWidgetConfig.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDashboardWidgetConfig.put("showAllLabel", new TableInfo.Column("showAllLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDashboardWidgetConfig.put("showAll", new TableInfo.Column("showAll", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDashboardWidgetConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDashboardWidgetConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDashboardWidgetConfig = new TableInfo("DashboardWidgetConfig", _columnsDashboardWidgetConfig, _foreignKeysDashboardWidgetConfig, _indicesDashboardWidgetConfig);
        final TableInfo _existingDashboardWidgetConfig = TableInfo.read(_db, "DashboardWidgetConfig");
        if (!_infoDashboardWidgetConfig.equals(_existingDashboardWidgetConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "DashboardWidgetConfig(at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig).\n"
                  + " Expected:\n" + _infoDashboardWidgetConfig + "\n"
                  + " Found:\n" + _existingDashboardWidgetConfig);
        }
        // Of the five columns, only name and regionGroupShortcut accept NULL. The NOT NULL flags
        // here must match the CREATE statement in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsRegion = new HashMap<String, TableInfo.Column>(5);
        // Spelled shortCut, while RegionGroup's key column is spelled shortcut. Column names are
        // compared exactly, so neither spelling can be changed without a migration.
        _columnsRegion.put("shortCut", new TableInfo.Column("shortCut", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegion.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegion.put("defaultRegion", new TableInfo.Column("defaultRegion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegion.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegion.put("regionGroupShortcut", new TableInfo.Column("regionGroupShortcut", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign key is expected from Region to RegionGroup. The link through
        // regionGroupShortcut is not enforced by the database.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRegion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRegion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRegion = new TableInfo("Region", _columnsRegion, _foreignKeysRegion, _indicesRegion);
        final TableInfo _existingRegion = TableInfo.read(_db, "Region");
        if (!_infoRegion.equals(_existingRegion)) {
          return new RoomOpenHelper.ValidationResult(false, "Region(at.apa.pdfwlclient.data.model.api.Region).\n"
                  + " Expected:\n" + _infoRegion + "\n"
                  + " Found:\n" + _existingRegion);
        }
        // Two columns: a NOT NULL text key and a nullable name.
        final HashMap<String, TableInfo.Column> _columnsRegionGroup = new HashMap<String, TableInfo.Column>(2);
        _columnsRegionGroup.put("shortcut", new TableInfo.Column("shortcut", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegionGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRegionGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRegionGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRegionGroup = new TableInfo("RegionGroup", _columnsRegionGroup, _foreignKeysRegionGroup, _indicesRegionGroup);
        final TableInfo _existingRegionGroup = TableInfo.read(_db, "RegionGroup");
        if (!_infoRegionGroup.equals(_existingRegionGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "RegionGroup(at.apa.pdfwlclient.data.model.api.RegionGroup).\n"
                  + " Expected:\n" + _infoRegionGroup + "\n"
                  + " Found:\n" + _existingRegionGroup);
        }
        // Single-column integer key with nullable text fields.
        final HashMap<String, TableInfo.Column> _columnsClientUpdateInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsClientUpdateInfo.put("updateInfoId", new TableInfo.Column("updateInfoId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientUpdateInfo.put("infoText", new TableInfo.Column("infoText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientUpdateInfo.put("updateUrl", new TableInfo.Column("updateUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientUpdateInfo.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClientUpdateInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClientUpdateInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClientUpdateInfo = new TableInfo("ClientUpdateInfo", _columnsClientUpdateInfo, _foreignKeysClientUpdateInfo, _indicesClientUpdateInfo);
        final TableInfo _existingClientUpdateInfo = TableInfo.read(_db, "ClientUpdateInfo");
        if (!_infoClientUpdateInfo.equals(_existingClientUpdateInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "ClientUpdateInfo(at.apa.pdfwlclient.data.model.api.ClientUpdateInfo).\n"
                  + " Expected:\n" + _infoClientUpdateInfo + "\n"
                  + " Found:\n" + _existingClientUpdateInfo);
        }
        // Eleven columns, all nullable, with id as the only key column.
        final HashMap<String, TableInfo.Column> _columnsApplicationSettings = new HashMap<String, TableInfo.Column>(11);
        _columnsApplicationSettings.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("availablePeriod", new TableInfo.Column("availablePeriod", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("deviceLogUrl", new TableInfo.Column("deviceLogUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("deviceLogUsername", new TableInfo.Column("deviceLogUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("deviceLogPassword", new TableInfo.Column("deviceLogPassword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("emergencyStatusUrl", new TableInfo.Column("emergencyStatusUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("emergencyStatusUsername", new TableInfo.Column("emergencyStatusUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("emergencyStatusPassword", new TableInfo.Column("emergencyStatusPassword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("powerSearchAvailableSince", new TableInfo.Column("powerSearchAvailableSince", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("serverVersion", new TableInfo.Column("serverVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("publicationInterval", new TableInfo.Column("publicationInterval", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplicationSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApplicationSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApplicationSettings = new TableInfo("ApplicationSettings", _columnsApplicationSettings, _foreignKeysApplicationSettings, _indicesApplicationSettings);
        final TableInfo _existingApplicationSettings = TableInfo.read(_db, "ApplicationSettings");
        if (!_infoApplicationSettings.equals(_existingApplicationSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "ApplicationSettings(at.apa.pdfwlclient.data.model.api.ApplicationSettings).\n"
                  + " Expected:\n" + _infoApplicationSettings + "\n"
                  + " Found:\n" + _existingApplicationSettings);
        }
        // parentId is the key; the six other columns are nullable integers.
        final HashMap<String, TableInfo.Column> _columnsApplicationFeatures = new HashMap<String, TableInfo.Column>(7);
        _columnsApplicationFeatures.put("parentId", new TableInfo.Column("parentId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationFeatures.put("powerSearchEnabled", new TableInfo.Column("powerSearchEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationFeatures.put("shareLinkEnabled", new TableInfo.Column("shareLinkEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationFeatures.put("voucherEnabled", new TableInfo.Column("voucherEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationFeatures.put("nativeIAPEnabled", new TableInfo.Column("nativeIAPEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationFeatures.put("nativeAuthViewEnabled", new TableInfo.Column("nativeAuthViewEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationFeatures.put("pdfAdContent", new TableInfo.Column("pdfAdContent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplicationFeatures = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApplicationFeatures = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApplicationFeatures = new TableInfo("ApplicationFeatures", _columnsApplicationFeatures, _foreignKeysApplicationFeatures, _indicesApplicationFeatures);
        final TableInfo _existingApplicationFeatures = TableInfo.read(_db, "ApplicationFeatures");
        if (!_infoApplicationFeatures.equals(_existingApplicationFeatures)) {
          return new RoomOpenHelper.ValidationResult(false, "ApplicationFeatures(at.apa.pdfwlclient.data.model.api.ApplicationFeatures).\n"
                  + " Expected:\n" + _infoApplicationFeatures + "\n"
                  + " Found:\n" + _existingApplicationFeatures);
        }
        // Fourteen columns, all nullable except through the key; aboSettingsId is the primary key.
        final HashMap<String, TableInfo.Column> _columnsAboSettings = new HashMap<String, TableInfo.Column>(14);
        _columnsAboSettings.put("aboSettingsId", new TableInfo.Column("aboSettingsId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authUrl", new TableInfo.Column("authUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authRefreshUrl", new TableInfo.Column("authRefreshUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authClientId", new TableInfo.Column("authClientId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authClientSecret", new TableInfo.Column("authClientSecret", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authType", new TableInfo.Column("authType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authLoginUrl", new TableInfo.Column("authLoginUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authLogoutUrl", new TableInfo.Column("authLogoutUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("redirectUrl", new TableInfo.Column("redirectUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("appAuthEnabled", new TableInfo.Column("appAuthEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("grantType", new TableInfo.Column("grantType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("scopes", new TableInfo.Column("scopes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("oidcConfigUrl", new TableInfo.Column("oidcConfigUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("clientAuthMethod", new TableInfo.Column("clientAuthMethod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAboSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAboSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAboSettings = new TableInfo("AboSettings", _columnsAboSettings, _foreignKeysAboSettings, _indicesAboSettings);
        final TableInfo _existingAboSettings = TableInfo.read(_db, "AboSettings");
        if (!_infoAboSettings.equals(_existingAboSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "AboSettings(at.apa.pdfwlclient.data.model.api.AboSettings).\n"
                  + " Expected:\n" + _infoAboSettings + "\n"
                  + " Found:\n" + _existingAboSettings);
        }
        // Fifteen columns keyed by a NOT NULL text id. Every other column, including the flags,
        // accepts NULL.
        final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(15);
        _columnsDevice.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("aboId", new TableInfo.Column("aboId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("isAdminDevice", new TableInfo.Column("isAdminDevice", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("isAlwaysAuthorized", new TableInfo.Column("isAlwaysAuthorized", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("clientVersion", new TableInfo.Column("clientVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("isDeviceLog", new TableInfo.Column("isDeviceLog", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("deviceType", new TableInfo.Column("deviceType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("locale", new TableInfo.Column("locale", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("pushToken", new TableInfo.Column("pushToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("registrationTime", new TableInfo.Column("registrationTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("freedaysExpiredTime", new TableInfo.Column("freedaysExpiredTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("osVersion", new TableInfo.Column("osVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("deviceModel", new TableInfo.Column("deviceModel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("aboLoggedIn", new TableInfo.Column("aboLoggedIn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDevice = new TableInfo("Device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        final TableInfo _existingDevice = TableInfo.read(_db, "Device");
        if (!_infoDevice.equals(_existingDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "Device(at.apa.pdfwlclient.data.model.api.Device).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        // Issue is the root of the cascade chain. It has no foreign keys of its own, but
        // SubIssue's foreign key points at its id column.
        final HashMap<String, TableInfo.Column> _columnsIssue = new HashMap<String, TableInfo.Column>(13);
        _columnsIssue.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("bytesOfAllZips", new TableInfo.Column("bytesOfAllZips", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isFullyDownloaded, isReadable and markedForDeletion are expected NOT NULL. A migration
        // that created any of them without the constraint fails validation.
        _columnsIssue.put("isFullyDownloaded", new TableInfo.Column("isFullyDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("isReadable", new TableInfo.Column("isReadable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("saveDate", new TableInfo.Column("saveDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("markedForDeletion", new TableInfo.Column("markedForDeletion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("bezugsArt", new TableInfo.Column("bezugsArt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("banderoleUrl", new TableInfo.Column("banderoleUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("statsId", new TableInfo.Column("statsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("width", new TableInfo.Column("width", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("height", new TableInfo.Column("height", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("newsItemCount", new TableInfo.Column("newsItemCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIssue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIssue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIssue = new TableInfo("Issue", _columnsIssue, _foreignKeysIssue, _indicesIssue);
        final TableInfo _existingIssue = TableInfo.read(_db, "Issue");
        if (!_infoIssue.equals(_existingIssue)) {
          return new RoomOpenHelper.ValidationResult(false, "Issue(at.apa.pdfwlclient.data.model.issue.Issue).\n"
                  + " Expected:\n" + _infoIssue + "\n"
                  + " Found:\n" + _existingIssue);
        }
        final HashMap<String, TableInfo.Column> _columnsSubIssue = new HashMap<String, TableInfo.Column>(11);
        _columnsSubIssue.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 2 records that owningIssueId is the second column of the primary key (id,
        // owningIssueId). Declaring the key in the other order would change these positions and
        // fail the check.
        _columnsSubIssue.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("directory", new TableInfo.Column("directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("issueName", new TableInfo.Column("issueName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("mutationName", new TableInfo.Column("mutationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("mutationShortcut", new TableInfo.Column("mutationShortcut", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("bytesOfAllZips", new TableInfo.Column("bytesOfAllZips", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("issueDate", new TableInfo.Column("issueDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("pathOfIssueXml", new TableInfo.Column("pathOfIssueXml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Capacity 1 matches the single foreign key and the single index on this table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubIssue = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, the ON DELETE action, the ON UPDATE action, then the
        // child and parent column lists. Both action strings must match the CREATE statement
        // exactly.
        _foreignKeysSubIssue.add(new TableInfo.ForeignKey("Issue", "CASCADE", "NO ACTION",Arrays.asList("owningIssueId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSubIssue = new HashSet<TableInfo.Index>(1);
        // Arguments are the index name, whether it is unique, its columns and their sort orders.
        // Renaming the index in SQL without changing it here fails validation.
        _indicesSubIssue.add(new TableInfo.Index("index_SubIssue_owningIssueId", false, Arrays.asList("owningIssueId"), Arrays.asList("ASC")));
        final TableInfo _infoSubIssue = new TableInfo("SubIssue", _columnsSubIssue, _foreignKeysSubIssue, _indicesSubIssue);
        final TableInfo _existingSubIssue = TableInfo.read(_db, "SubIssue");
        if (!_infoSubIssue.equals(_existingSubIssue)) {
          return new RoomOpenHelper.ValidationResult(false, "SubIssue(at.apa.pdfwlclient.data.model.issue.SubIssue).\n"
                  + " Expected:\n" + _infoSubIssue + "\n"
                  + " Found:\n" + _existingSubIssue);
        }
        final HashMap<String, TableInfo.Column> _columnsSection = new HashMap<String, TableInfo.Column>(9);
        _columnsSection.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("sectionXml", new TableInfo.Column("sectionXml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("urlOfSectionZip", new TableInfo.Column("urlOfSectionZip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("bytesOfSectionZip", new TableInfo.Column("bytesOfSectionZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("directory", new TableInfo.Column("directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("isComplete", new TableInfo.Column("isComplete", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // subIssueId is NOT NULL but has key position 0. It takes part in the foreign key, not in
        // the primary key (id, owningIssueId).
        _columnsSection.put("subIssueId", new TableInfo.Column("subIssueId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSection = new HashSet<TableInfo.ForeignKey>(1);
        // Child and parent lists are paired by position: subIssueId to id, and owningIssueId to
        // owningIssueId.
        _foreignKeysSection.add(new TableInfo.ForeignKey("SubIssue", "CASCADE", "NO ACTION",Arrays.asList("subIssueId", "owningIssueId"), Arrays.asList("id", "owningIssueId")));
        final HashSet<TableInfo.Index> _indicesSection = new HashSet<TableInfo.Index>(1);
        _indicesSection.add(new TableInfo.Index("index_Section_subIssueId_owningIssueId", false, Arrays.asList("subIssueId", "owningIssueId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoSection = new TableInfo("Section", _columnsSection, _foreignKeysSection, _indicesSection);
        final TableInfo _existingSection = TableInfo.read(_db, "Section");
        if (!_infoSection.equals(_existingSection)) {
          return new RoomOpenHelper.ValidationResult(false, "Section(at.apa.pdfwlclient.data.model.issue.Section).\n"
                  + " Expected:\n" + _infoSection + "\n"
                  + " Found:\n" + _existingSection);
        }
        // Eighteen columns, the widest of the issue tables. The key is (id, owningIssueId), the
        // same as Section.
        final HashMap<String, TableInfo.Column> _columnsPage = new HashMap<String, TableInfo.Column>(18);
        _columnsPage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("chapter", new TableInfo.Column("chapter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("pageXml", new TableInfo.Column("pageXml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("isAdPage", new TableInfo.Column("isAdPage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("isDoublePage", new TableInfo.Column("isDoublePage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("urlOfPageZip", new TableInfo.Column("urlOfPageZip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // bytesOfPageZip is NOT NULL, so a Page row always carries a byte count, while
        // urlOfPageZip may be NULL.
        _columnsPage.put("bytesOfPageZip", new TableInfo.Column("bytesOfPageZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("width", new TableInfo.Column("width", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("height", new TableInfo.Column("height", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("pdf", new TableInfo.Column("pdf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("popover", new TableInfo.Column("popover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("directory", new TableInfo.Column("directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Page's isComplete is NOT NULL, but Section's isComplete accepts NULL. Writing NULL works
        // for a Section and fails for a Page.
        _columnsPage.put("isComplete", new TableInfo.Column("isComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("customKey", new TableInfo.Column("customKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("subIssueId", new TableInfo.Column("subIssueId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPage = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPage.add(new TableInfo.ForeignKey("SubIssue", "CASCADE", "NO ACTION",Arrays.asList("subIssueId", "owningIssueId"), Arrays.asList("id", "owningIssueId")));
        final HashSet<TableInfo.Index> _indicesPage = new HashSet<TableInfo.Index>(1);
        _indicesPage.add(new TableInfo.Index("index_Page_subIssueId_owningIssueId", false, Arrays.asList("subIssueId", "owningIssueId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoPage = new TableInfo("Page", _columnsPage, _foreignKeysPage, _indicesPage);
        final TableInfo _existingPage = TableInfo.read(_db, "Page");
        if (!_infoPage.equals(_existingPage)) {
          return new RoomOpenHelper.ValidationResult(false, "Page(at.apa.pdfwlclient.data.model.issue.Page).\n"
                  + " Expected:\n" + _infoPage + "\n"
                  + " Found:\n" + _existingPage);
        }
        // Nineteen columns. isBookmarked is the only NOT NULL column outside the three-part key.
        final HashMap<String, TableInfo.Column> _columnsNewsItem = new HashMap<String, TableInfo.Column>(19);
        _columnsNewsItem.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // Key position 3 completes the primary key (id, owningIssueId, ownerId). The order of the
        // positions must follow the PRIMARY KEY clause.
        _columnsNewsItem.put("ownerId", new TableInfo.Column("ownerId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("toolbartag", new TableInfo.Column("toolbartag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("customKey", new TableInfo.Column("customKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("html", new TableInfo.Column("html", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("mail", new TableInfo.Column("mail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("sharinglink", new TableInfo.Column("sharinglink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("pageNumber", new TableInfo.Column("pageNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("lead", new TableInfo.Column("lead", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("level", new TableInfo.Column("level", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("directory", new TableInfo.Column("directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("textChars", new TableInfo.Column("textChars", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("sectionId", new TableInfo.Column("sectionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("isParsedFromSectionXml", new TableInfo.Column("isParsedFromSectionXml", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Two foreign keys and two indices, one of each for Page and for Section. The sets are
        // unordered, so the order of the add calls does not matter to the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsItem = new HashSet<TableInfo.ForeignKey>(2);
        // owningIssueId appears in both foreign keys. A NewsItem can therefore only point to a
        // Page or Section of its own Issue.
        _foreignKeysNewsItem.add(new TableInfo.ForeignKey("Page", "CASCADE", "NO ACTION",Arrays.asList("pageId", "owningIssueId"), Arrays.asList("id", "owningIssueId")));
        _foreignKeysNewsItem.add(new TableInfo.ForeignKey("Section", "CASCADE", "NO ACTION",Arrays.asList("sectionId", "owningIssueId"), Arrays.asList("id", "owningIssueId")));
        final HashSet<TableInfo.Index> _indicesNewsItem = new HashSet<TableInfo.Index>(2);
        _indicesNewsItem.add(new TableInfo.Index("index_NewsItem_pageId_owningIssueId", false, Arrays.asList("pageId", "owningIssueId"), Arrays.asList("ASC", "ASC")));
        _indicesNewsItem.add(new TableInfo.Index("index_NewsItem_sectionId_owningIssueId", false, Arrays.asList("sectionId", "owningIssueId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoNewsItem = new TableInfo("NewsItem", _columnsNewsItem, _foreignKeysNewsItem, _indicesNewsItem);
        final TableInfo _existingNewsItem = TableInfo.read(_db, "NewsItem");
        if (!_infoNewsItem.equals(_existingNewsItem)) {
          return new RoomOpenHelper.ValidationResult(false, "NewsItem(at.apa.pdfwlclient.data.model.issue.NewsItem).\n"
                  + " Expected:\n" + _infoNewsItem + "\n"
                  + " Found:\n" + _existingNewsItem);
        }
        // Three-column key (id, pageId, owningIssueId). pageId is both part of the primary key and
        // the child column of the Page foreign key.
        final HashMap<String, TableInfo.Column> _columnsBlock = new HashMap<String, TableInfo.Column>(13);
        _columnsBlock.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("pageId", new TableInfo.Column("pageId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("coords", new TableInfo.Column("coords", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("isFirstBlock", new TableInfo.Column("isFirstBlock", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("assignedNewsItem", new TableInfo.Column("assignedNewsItem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("polygonSides", new TableInfo.Column("polygonSides", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("blockHeight", new TableInfo.Column("blockHeight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("blockTopLeftX", new TableInfo.Column("blockTopLeftX", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("blockTopLeftY", new TableInfo.Column("blockTopLeftY", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("blockBottomRightX", new TableInfo.Column("blockBottomRightX", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("blockBottomRightY", new TableInfo.Column("blockBottomRightY", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // One foreign key to Page with ON DELETE CASCADE, plus its supporting index.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlock = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBlock.add(new TableInfo.ForeignKey("Page", "CASCADE", "NO ACTION",Arrays.asList("pageId", "owningIssueId"), Arrays.asList("id", "owningIssueId")));
        final HashSet<TableInfo.Index> _indicesBlock = new HashSet<TableInfo.Index>(1);
        _indicesBlock.add(new TableInfo.Index("index_Block_pageId_owningIssueId", false, Arrays.asList("pageId", "owningIssueId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoBlock = new TableInfo("Block", _columnsBlock, _foreignKeysBlock, _indicesBlock);
        final TableInfo _existingBlock = TableInfo.read(_db, "Block");
        if (!_infoBlock.equals(_existingBlock)) {
          return new RoomOpenHelper.ValidationResult(false, "Block(at.apa.pdfwlclient.data.model.issue.Block).\n"
                  + " Expected:\n" + _infoBlock + "\n"
                  + " Found:\n" + _existingBlock);
        }
        // Sixteen columns. Only id, addonId and owningIssueId are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsAddOn = new HashMap<String, TableInfo.Column>(16);
        // id is INTEGER NOT NULL at key position 1, the surrogate key declared with AUTOINCREMENT.
        _columnsAddOn.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("addonId", new TableInfo.Column("addonId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("iconType", new TableInfo.Column("iconType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("customKey", new TableInfo.Column("customKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("isOffline", new TableInfo.Column("isOffline", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("bytesOfAddon", new TableInfo.Column("bytesOfAddon", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("directory", new TableInfo.Column("directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("isExternal", new TableInfo.Column("isExternal", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("blockId", new TableInfo.Column("blockId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("blockPageId", new TableInfo.Column("blockPageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("newsItemId", new TableInfo.Column("newsItemId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("newItemOwnerId", new TableInfo.Column("newItemOwnerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddOn = new HashSet<TableInfo.ForeignKey>(2);
        // Pairs newsItemId with NewsItem.id, owningIssueId with NewsItem.owningIssueId, and
        // newItemOwnerId with NewsItem.ownerId. The names differ, so only the list positions tie
        // each pair together.
        _foreignKeysAddOn.add(new TableInfo.ForeignKey("NewsItem", "CASCADE", "NO ACTION",Arrays.asList("newsItemId", "owningIssueId", "newItemOwnerId"), Arrays.asList("id", "owningIssueId", "ownerId")));
        // Pairs blockId with Block.id and blockPageId with Block.pageId. owningIssueId is shared
        // with the NewsItem foreign key above.
        _foreignKeysAddOn.add(new TableInfo.ForeignKey("Block", "CASCADE", "NO ACTION",Arrays.asList("blockId", "blockPageId", "owningIssueId"), Arrays.asList("id", "pageId", "owningIssueId")));
        final HashSet<TableInfo.Index> _indicesAddOn = new HashSet<TableInfo.Index>(2);
        _indicesAddOn.add(new TableInfo.Index("index_AddOn_newsItemId_owningIssueId_newItemOwnerId", false, Arrays.asList("newsItemId", "owningIssueId", "newItemOwnerId"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesAddOn.add(new TableInfo.Index("index_AddOn_blockId_blockPageId_owningIssueId", false, Arrays.asList("blockId", "blockPageId", "owningIssueId"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoAddOn = new TableInfo("AddOn", _columnsAddOn, _foreignKeysAddOn, _indicesAddOn);
        final TableInfo _existingAddOn = TableInfo.read(_db, "AddOn");
        if (!_infoAddOn.equals(_existingAddOn)) {
          return new RoomOpenHelper.ValidationResult(false, "AddOn(at.apa.pdfwlclient.data.model.issue.AddOn).\n"
                  + " Expected:\n" + _infoAddOn + "\n"
                  + " Found:\n" + _existingAddOn);
        }
        // Fifteen columns keyed by newsItemId. It has no foreign keys, which matches the
        // standalone Bookmark table in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(15);
        _columnsBookmark.put("newsItemId", new TableInfo.Column("newsItemId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("newsItemName", new TableInfo.Column("newsItemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("newsItemLead", new TableInfo.Column("newsItemLead", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("issueId", new TableInfo.Column("issueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("issueTitle", new TableInfo.Column("issueTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("issueDate", new TableInfo.Column("issueDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("serverId", new TableInfo.Column("serverId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("pageNumber", new TableInfo.Column("pageNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("pageThumbnailUrl", new TableInfo.Column("pageThumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("chapterTitle", new TableInfo.Column("chapterTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("addonCount", new TableInfo.Column("addonCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("addonLinkCount", new TableInfo.Column("addonLinkCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("addonSlideshowCount", new TableInfo.Column("addonSlideshowCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("addonVideoCount", new TableInfo.Column("addonVideoCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("Bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(_db, "Bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "Bookmark(at.apa.pdfwlclient.data.model.Bookmark).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        // Three columns, all NOT NULL, keyed by url.
        final HashMap<String, TableInfo.Column> _columnsCacheObject = new HashMap<String, TableInfo.Column>(3);
        _columnsCacheObject.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheObject.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheObject.put("lastHeadRequest", new TableInfo.Column("lastHeadRequest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheObject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheObject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheObject = new TableInfo("CacheObject", _columnsCacheObject, _foreignKeysCacheObject, _indicesCacheObject);
        final TableInfo _existingCacheObject = TableInfo.read(_db, "CacheObject");
        if (!_infoCacheObject.equals(_existingCacheObject)) {
          return new RoomOpenHelper.ValidationResult(false, "CacheObject(at.apa.pdfwlclient.data.model.CacheObject).\n"
                  + " Expected:\n" + _infoCacheObject + "\n"
                  + " Found:\n" + _existingCacheObject);
        }
        // Eighteen columns keyed by itemId. Four of them are NOT NULL: itemId, isPaused, itemPrio
        // and isOpenFromBackgroundPush.
        final HashMap<String, TableInfo.Column> _columnsLoadableItem = new HashMap<String, TableInfo.Column>(18);
        _columnsLoadableItem.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("isPaused", new TableInfo.Column("isPaused", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("groupPrio", new TableInfo.Column("groupPrio", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("itemPrio", new TableInfo.Column("itemPrio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("xmlFilePath", new TableInfo.Column("xmlFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("banderoleUrl", new TableInfo.Column("banderoleUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("contentLength", new TableInfo.Column("contentLength", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("width", new TableInfo.Column("width", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("height", new TableInfo.Column("height", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("isOpenFromBackgroundPush", new TableInfo.Column("isOpenFromBackgroundPush", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("bezugsArt", new TableInfo.Column("bezugsArt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("statsId", new TableInfo.Column("statsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("newsItemCount", new TableInfo.Column("newsItemCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoadableItem = new HashSet<TableInfo.ForeignKey>(1);
        // LoadableItem is checked before ContentGroup, but each TableInfo.read looks at one table
        // on its own, so the order of the checks does not affect the result.
        _foreignKeysLoadableItem.add(new TableInfo.ForeignKey("ContentGroup", "CASCADE", "NO ACTION",Arrays.asList("groupId"), Arrays.asList("groupId")));
        final HashSet<TableInfo.Index> _indicesLoadableItem = new HashSet<TableInfo.Index>(1);
        _indicesLoadableItem.add(new TableInfo.Index("index_LoadableItem_groupId", false, Arrays.asList("groupId"), Arrays.asList("ASC")));
        final TableInfo _infoLoadableItem = new TableInfo("LoadableItem", _columnsLoadableItem, _foreignKeysLoadableItem, _indicesLoadableItem);
        final TableInfo _existingLoadableItem = TableInfo.read(_db, "LoadableItem");
        if (!_infoLoadableItem.equals(_existingLoadableItem)) {
          return new RoomOpenHelper.ValidationResult(false, "LoadableItem(at.apa.pdfwlclient.apacontentloader.models.LoadableItem).\n"
                  + " Expected:\n" + _infoLoadableItem + "\n"
                  + " Found:\n" + _existingLoadableItem);
        }
        // Four columns keyed by a NOT NULL groupId, which LoadableItem's foreign key references.
        final HashMap<String, TableInfo.Column> _columnsContentGroup = new HashMap<String, TableInfo.Column>(4);
        _columnsContentGroup.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentGroup.put("totalBytes", new TableInfo.Column("totalBytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentGroup.put("pubDate", new TableInfo.Column("pubDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentGroup.put("mutation", new TableInfo.Column("mutation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContentGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContentGroup = new TableInfo("ContentGroup", _columnsContentGroup, _foreignKeysContentGroup, _indicesContentGroup);
        final TableInfo _existingContentGroup = TableInfo.read(_db, "ContentGroup");
        if (!_infoContentGroup.equals(_existingContentGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "ContentGroup(at.apa.pdfwlclient.apacontentloader.models.ContentGroup).\n"
                  + " Expected:\n" + _infoContentGroup + "\n"
                  + " Found:\n" + _existingContentGroup);
        }
        // Two NOT NULL columns: a text guid key and an integer progress.
        final HashMap<String, TableInfo.Column> _columnsPodcastProgress = new HashMap<String, TableInfo.Column>(2);
        _columnsPodcastProgress.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastProgress.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPodcastProgress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPodcastProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPodcastProgress = new TableInfo("PodcastProgress", _columnsPodcastProgress, _foreignKeysPodcastProgress, _indicesPodcastProgress);
        final TableInfo _existingPodcastProgress = TableInfo.read(_db, "PodcastProgress");
        if (!_infoPodcastProgress.equals(_existingPodcastProgress)) {
          return new RoomOpenHelper.ValidationResult(false, "PodcastProgress(at.apa.pdfwlclient.data.model.PodcastProgress).\n"
                  + " Expected:\n" + _infoPodcastProgress + "\n"
                  + " Found:\n" + _existingPodcastProgress);
        }
        // Reached only when all 21 tables matched their expected definitions; the null message
        // means there is nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7be764fc54be7b4d010a189f427c2963", "fc0e0cfa4ec7644ba6423a6703686d29");
    // The name comes from the Room configuration; a null name gives an in-memory database with no
    // file. The callback built above is attached here, so every create, upgrade and open event
    // goes through RoomOpenHelper to the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SQLite implementation backs the helper. The
    // database is not opened here but on the first getWritableDatabase or getReadableDatabase.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Returns the single AddOnDao held in addonDao, created on first use.
   */
  @Override
  public AddonDao addonDao() {
    // Same double-checked pattern as aboSettingsDao: after the first call, the unlocked read of
    // the volatile field returns at once.
    if (addonDao != null) {
      return addonDao;
    } else {
      synchronized (this) {
        if (addonDao == null) {
          // The implementation class is spelled AddOnDao_Impl, while the interface is AddonDao.
          // getRequiredTypeConverters pairs the same two names.
          addonDao = new AddOnDao_Impl(this);
        }
        return addonDao;
      }
    }
  }

  /**
   * Returns the single ApplicationFeaturesDaoImpl held in applicationFeaturesDao, created on first
   * use.
   */
  @Override
  public ApplicationFeaturesDao applicationFeaturesDao() {
    if (applicationFeaturesDao != null) {
      return applicationFeaturesDao;
    } else {
      // The lock is this database object, shared by every DAO getter, not a lock for this field
      // alone.
      synchronized (this) {
        if (applicationFeaturesDao == null) {
          applicationFeaturesDao = new ApplicationFeaturesDaoImpl(this);
        }
        return applicationFeaturesDao;
      }
    }
  }

  /**
   * Returns the single ApplicationSettingsDaoImpl held in applicationSettingsDao, created on first
   * use.
   */
  @Override
  public ApplicationSettingsDao applicationSettingsDao() {
    if (applicationSettingsDao != null) {
      return applicationSettingsDao;
    } else {
      // If the constructor throws, the field stays null and the exception leaves the synchronized
      // block, so the next call tries again from the start.
      synchronized (this) {
        if (applicationSettingsDao == null) {
          applicationSettingsDao = new ApplicationSettingsDaoImpl(this);
        }
        return applicationSettingsDao;
      }
    }
  }

  /**
   * Backed by the blockDao field. It returns one BlockDao_Impl, created on first
   * use.
   */
  @Override
  public BlockDao blockDao() {
    if (blockDao != null) {
      return blockDao;
    } else {
      synchronized (this) {
        // Nothing in this class clears the field. After clearAllTables or a destructive migration,
        // the same BlockDao_Impl keeps serving calls.
        if (blockDao == null) {
          blockDao = new BlockDao_Impl(this);
        }
        return blockDao;
      }
    }
  }

  /**
   * No automatic migrations are declared, so upgrades to version 36 depend on the migrations and
   * fallback settings in the database configuration. A new empty list is returned on each call.
   */
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  /**
   * No AutoMigrationSpec classes are needed, matching the empty automatic migration list above.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each of the 23 DAO interfaces to the list of type converter classes it needs; Room checks
   * this map against the converters supplied when the database was built. Each key is a DAO
   * interface and each value comes from a static method on the class used for that DAO. The
   * entries cover the same interfaces as the getters, so a new DAO getter needs an entry here too.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AboSettingsDao.class, AboSettingsDaoImpl.getDefaultValue());
    _typeConvertersMap.put(AddonDao.class, AddOnDao_Impl.getEmptyList());
    _typeConvertersMap.put(ApplicationFeaturesDao.class, ApplicationFeaturesDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ApplicationSettingsDao.class, ApplicationSettingsDaoImpl.__getRequiredConverters());
    _typeConvertersMap.put(BlockDao.class, BlockDao_Impl.emptyBlockList());
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CacheObjectDao.class, CacheDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ClientUpdateInfoDao.class, ClientUpdateInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ContentGroupDao.class, ContentGroupDao_Impl.emptyGroups());
    // Keyed by ContentGroupWithLoadableItemsDao but read from ContentGroupDaoImpl, the same class
    // its getter builds. ContentGroupDao's entry above uses the underscored ContentGroupDao_Impl.
    _typeConvertersMap.put(ContentGroupWithLoadableItemsDao.class, ContentGroupDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DashboardWidgetConfigDao.class, DashboardWidgetConfigDaoImpl.getRequiredConverters());
    // DeviceDao's list comes from SearchType, the class deviceDao() builds.
    _typeConvertersMap.put(DeviceDao.class, SearchType.getEmptyDeviceList());
    _typeConvertersMap.put(IssueDao.class, IssueDaoImpl.emptyIssueList());
    _typeConvertersMap.put(LoadableItemDao.class, LoadableItemDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CalvitraRowConfigDao.class, CalvitraRowConfigDaoImpl.emptyConfigList());
    _typeConvertersMap.put(NewsItemDao.class, NewsItemDaoImpl.emptyList());
    _typeConvertersMap.put(PageDao.class, PageDaoImpl.emptyPageList());
    _typeConvertersMap.put(PodcastProgressDao.class, PodcastProgressDaoImpl.getConverters());
    _typeConvertersMap.put(RegionDao.class, RegionDaoImpl.getConverters());
    _typeConvertersMap.put(RegionGroupDao.class, RegionGroupDaoImpl.getRequiredConverters());
    // RegionGroupWithRegionsDao's list comes from SettingsBinding, the class its getter builds.
    _typeConvertersMap.put(RegionGroupWithRegionsDao.class, SettingsBinding.emptyGroups());
    _typeConvertersMap.put(SectionDao.class, SectionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SubIssueDao.class, SubIssueDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Returns the single BookmarkDaoImpl held in bookmarkDao, created on first use.
   */
  @Override
  public BookmarkDao bookmarkDao() {
    if (bookmarkDao != null) {
      return bookmarkDao;
    } else {
      // Only construction is serialized by this lock. Calls made later on the returned DAO are not
      // guarded by it.
      synchronized (this) {
        if (bookmarkDao == null) {
          bookmarkDao = new BookmarkDaoImpl(this);
        }
        return bookmarkDao;
      }
    }
  }

  /**
   * Returns the single CacheDaoImpl held in cacheObjectDao, created on first use.
   */
  @Override
  public CacheObjectDao cacheObjectDao() {
    if (cacheObjectDao != null) {
      return cacheObjectDao;
    } else {
      synchronized (this) {
        if (cacheObjectDao == null) {
          // The class stored here is CacheDaoImpl, whose name does not mirror the CacheObjectDao
          // interface it is returned as.
          cacheObjectDao = new CacheDaoImpl(this);
        }
        return cacheObjectDao;
      }
    }
  }

  /**
   * Backed by the clientUpdateInfoDao field. It returns one ClientUpdateInfoDaoImpl, created on
   * first use.
   */
  @Override
  public ClientUpdateInfoDao clientUpdateInfoDao() {
    if (clientUpdateInfoDao != null) {
      return clientUpdateInfoDao;
    } else {
      // Two threads calling at once can both see null, both queue on the lock, and the second then
      // finds the first one's instance on its re-check. The result is a single
      // ClientUpdateInfoDaoImpl.
      synchronized (this) {
        if (clientUpdateInfoDao == null) {
          clientUpdateInfoDao = new ClientUpdateInfoDaoImpl(this);
        }
        return clientUpdateInfoDao;
      }
    }
  }

  /**
   * Returns the single ContentGroupDao held in contentGroupDao, created on first use.
   */
  @Override
  public ContentGroupDao contentGroupDao() {
    if (contentGroupDao != null) {
      return contentGroupDao;
    } else {
      synchronized (this) {
        if (contentGroupDao == null) {
          // ContentGroupDao_Impl, with an underscore, belongs to this getter. The similar
          // ContentGroupDaoImpl belongs to contentGroupWithLoadableItemsDao.
          contentGroupDao = new ContentGroupDao_Impl(this);
        }
        return contentGroupDao;
      }
    }
  }

  /**
   * Returns the single ContentGroupDaoImpl held in contentGroupWithLoadableItemsDao, created on
   * first use.
   */
  @Override
  public ContentGroupWithLoadableItemsDao contentGroupWithLoadableItemsDao() {
    if (contentGroupWithLoadableItemsDao != null) {
      return contentGroupWithLoadableItemsDao;
    } else {
      synchronized (this) {
        if (contentGroupWithLoadableItemsDao == null) {
          // ContentGroupDaoImpl, without an underscore, is a different class from the
          // ContentGroupDao_Impl built by contentGroupDao.
          contentGroupWithLoadableItemsDao = new ContentGroupDaoImpl(this);
        }
        return contentGroupWithLoadableItemsDao;
      }
    }
  }

  /**
   * Returns the single DashboardWidgetConfigDaoImpl held in dashboardWidgetConfigDao, created on
   * first use.
   */
  @Override
  public DashboardWidgetConfigDao dashboardWidgetConfigDao() {
    if (dashboardWidgetConfigDao != null) {
      return dashboardWidgetConfigDao;
    } else {
      synchronized (this) {
        // The return stays inside the synchronized block, so the value handed back is the one this
        // thread saw under the lock.
        if (dashboardWidgetConfigDao == null) {
          dashboardWidgetConfigDao = new DashboardWidgetConfigDaoImpl(this);
        }
        return dashboardWidgetConfigDao;
      }
    }
  }

  /**
   * Returns the single SearchType held in deviceDao, created on first use.
   */
  @Override
  public DeviceDao deviceDao() {
    if (deviceDao != null) {
      return deviceDao;
    } else {
      synchronized (this) {
        if (deviceDao == null) {
          // SearchType is the class that implements DeviceDao here; it is built with this database
          // like the other DAOs.
          deviceDao = new SearchType(this);
        }
        return deviceDao;
      }
    }
  }

  /**
   * Returns the single IssueDaoImpl held in issueDao, created on first use.
   */
  @Override
  public IssueDao issueDao() {
    if (issueDao != null) {
      return issueDao;
    } else {
      synchronized (this) {
        if (issueDao == null) {
          // Construction runs while this thread holds the lock. If a DAO constructor called
          // another getter of this database, Java's reentrant monitors would let the same thread
          // through without deadlock.
          issueDao = new IssueDaoImpl(this);
        }
        return issueDao;
      }
    }
  }

  /**
   * Returns the single LoadableItemDaoImpl held in loadableItemDao, created on first use.
   */
  @Override
  public LoadableItemDao loadableItemDao() {
    if (loadableItemDao != null) {
      return loadableItemDao;
    } else {
      synchronized (this) {
        if (loadableItemDao == null) {
          // The cache lives in this database instance. A second MpsRoomDb_Impl gets its own DAO
          // objects.
          loadableItemDao = new LoadableItemDaoImpl(this);
        }
        return loadableItemDao;
      }
    }
  }

  /**
   * Returns the single CalvitraRowConfigDaoImpl, created on first use.
   */
  @Override
  public CalvitraRowConfigDao calvitraRowConfigDao() {
    if (calvitraRowConfigDao != null) {
      return calvitraRowConfigDao;
    } else {
      synchronized (this) {
        if (calvitraRowConfigDao == null) {
          // Stored in the calvitraRowConfigDao field, so later calls return this same instance.
          calvitraRowConfigDao = new CalvitraRowConfigDaoImpl(this);
        }
        return calvitraRowConfigDao;
      }
    }
  }

  /**
   * Returns the single NewsItemDaoImpl held in newsItemDao, created on first use.
   */
  @Override
  public NewsItemDao newsItemDao() {
    if (newsItemDao != null) {
      return newsItemDao;
    } else {
      synchronized (this) {
        if (newsItemDao == null) {
          // Built with this database like every other DAO here; the field is written only inside
          // the lock.
          newsItemDao = new NewsItemDaoImpl(this);
        }
        return newsItemDao;
      }
    }
  }

  /**
   * Backed by the pageDao field. It returns one PageDaoImpl, created on first use.
   */
  @Override
  public PageDao pageDao() {
    if (pageDao != null) {
      return pageDao;
    } else {
      synchronized (this) {
        if (pageDao == null) {
          // Only the thread that finds the field still null under the lock creates the
          // PageDaoImpl.
          pageDao = new PageDaoImpl(this);
        }
        return pageDao;
      }
    }
  }

  /**
   * Backed by the podcastProgressDao field. It returns one PodcastProgressDaoImpl, created
   * on first use.
   */
  @Override
  public PodcastProgressDao podcastProgressDao() {
    if (podcastProgressDao != null) {
      return podcastProgressDao;
    } else {
      synchronized (this) {
        if (podcastProgressDao == null) {
          // Fields are assigned once and never replaced, so callers may keep the returned
          // reference for as long as this database is in use.
          podcastProgressDao = new PodcastProgressDaoImpl(this);
        }
        return podcastProgressDao;
      }
    }
  }

  /**
   * Returns the single RegionDaoImpl held in regionDao, created on first use.
   */
  @Override
  public RegionDao regionDao() {
    if (regionDao != null) {
      return regionDao;
    } else {
      synchronized (this) {
        if (regionDao == null) {
          // Re-check under the lock, as in the other getters, so no second RegionDaoImpl is built.
          regionDao = new RegionDaoImpl(this);
        }
        return regionDao;
      }
    }
  }

  /**
   * Returns the single RegionGroupDaoImpl held in regionGroupDao, created on first use.
   */
  @Override
  public RegionGroupDao regionGroupDao() {
    if (regionGroupDao != null) {
      return regionGroupDao;
    } else {
      synchronized (this) {
        if (regionGroupDao == null) {
          // Same lazy pattern; the RegionGroupDaoImpl is created on the first call only.
          regionGroupDao = new RegionGroupDaoImpl(this);
        }
        return regionGroupDao;
      }
    }
  }

  /**
   * Returns the single RegionGroupWithRegionsDao held in regionGroupWithRegionsDao, created on
   * first use.
   */
  @Override
  public RegionGroupWithRegionsDao regionGroupWithRegionsDao() {
    if (regionGroupWithRegionsDao != null) {
      return regionGroupWithRegionsDao;
    } else {
      synchronized (this) {
        if (regionGroupWithRegionsDao == null) {
          // SettingsBinding implements RegionGroupWithRegionsDao here, and
          // getRequiredTypeConverters takes this interface's converter list from SettingsBinding.
          regionGroupWithRegionsDao = new SettingsBinding(this);
        }
        return regionGroupWithRegionsDao;
      }
    }
  }

  /**
   * Returns the single SectionDaoImpl held in sectionDao, created on first use.
   */
  @Override
  public SectionDao sectionDao() {
    if (sectionDao != null) {
      return sectionDao;
    } else {
      synchronized (this) {
        if (sectionDao == null) {
          // Built under the shared lock; later calls return the instance stored in sectionDao.
          sectionDao = new SectionDaoImpl(this);
        }
        return sectionDao;
      }
    }
  }

  /**
   * Returns the single SubIssueDao held in subIssueDao, created on first use.
   */
  @Override
  public SubIssueDao subIssueDao() {
    if (subIssueDao != null) {
      return subIssueDao;
    } else {
      synchronized (this) {
        if (subIssueDao == null) {
          // SubIssueDao_Impl is created once and then served from the volatile field without
          // locking.
          subIssueDao = new SubIssueDao_Impl(this);
        }
        return subIssueDao;
      }
    }
  }
}
