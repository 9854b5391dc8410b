/*
 * Supplies Room with the full chain of schema upgrades for this database, one Migration object per
 * step from version 1 up to 36. getMigrations hands back one shared array that holds an instance
 * of every step. Room looks steps up by their start and end versions and runs each matching one in
 * turn, so a database at version 20 that is opened with target 36 goes through the sixteen steps
 * 20→21 up to 35→36. Each step logs its versions and then runs plain SQL against the
 * SupportSQLiteDatabase it is given. Steps that only add nullable columns, create or drop tables,
 * or add indexes use single statements; steps that change constraints or remove columns rebuild a
 * table by creating a _New copy, copying its rows, dropping the old table and renaming the copy.
 */
package app.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import logging.Logger2

/**
 * Has no members of its own and is not instantiated in this code; it only scopes the companion
 * object and the private step classes, so nothing outside this class can construct a step
 * directly.
 */
abstract class RoomMigrations {
    /**
     * Holds one instance of each step, created once when the companion is first initialized and
     * then shared by every call to getMigrations.
     */
    companion object {
        /**
         * All thirty-five step fields are initialized in declaration order, before the migrations
         * array below, which refers to them; declaring them newest first has no effect on the
         * order in which Room applies them.
         */
        private val migration35To36 = Migration35To36()
        private val migration34To35 = Migration34To35()
        private val migration33To34 = Migration33To34()
        private val migration32To33 = Migration32To33()
        private val migration31To32 = Migration31To32()
        private val migration30To31 = Migration30To31()
        private val migration29To30 = Migration29To30()
        private val migration28To29 = Migration28To29()
        private val migration27To28 = Migration27To28()
        private val migration26To27 = Migration26To27()
        private val migration25To26 = Migration25To26()
        private val migration24To25 = Migration24To25()
        private val migration23To24 = Migration23To24()
        private val migration22To23 = Migration22To23()
        private val migration21To22 = Migration21To22()
        private val migration20To21 = Migration20To21()
        private val migration19To20 = Migration19To20()
        private val migration18To19 = Migration18To19()
        private val migration17To18 = Migration17To18()
        private val migration16To17 = Migration16To17()
        private val migration15To16 = Migration15To16()
        private val migration14To15 = Migration14To15()
        private val migration13To14 = Migration13To14()
        private val migration12To13 = Migration12To13()
        private val migration11To12 = Migration11To12()
        private val migration10To11 = Migration10To11()
        private val migration9To10 = Migration9To10()
        private val migration8To9 = Migration8To9()
        private val migration7To8 = Migration7To8()
        private val migration6To7 = Migration6To7()
        private val migration5To6 = Migration5To6()
        private val migration4To5 = Migration4To5()
        private val migration3To4 = Migration3To4()
        private val migration2To3 = Migration2To3()
        private val migration1To2 = Migration1To2()
        /**
         * Lists the steps oldest first, and each ends where the next begins (1→2, 2→3, … 35→36),
         * so every version from 1 to 35 has an unbroken path to 36. Adding a schema version means
         * adding a new step class, a field and an entry here. If one link is left out, Room has no
         * path across that version.
         */
        private val migrations = arrayOf(
            migration1To2,
            migration2To3,
            migration3To4,
            migration4To5,
            migration5To6,
            migration6To7,
            migration7To8,
            migration8To9,
            migration9To10,
            migration10To11,
            migration11To12,
            migration12To13,
            migration13To14,
            migration14To15,
            migration15To16,
            migration16To17,
            migration17To18,
            migration18To19,
            migration19To20,
            migration20To21,
            migration21To22,
            migration22To23,
            migration23To24,
            migration24To25,
            migration25To26,
            migration26To27,
            migration27To28,
            migration28To29,
            migration29To30,
            migration30To31,
            migration31To32,
            migration32To33,
            migration33To34,
            migration34To35,
            migration35To36
        )

        @JvmStatic
        fun getMigrations(): Array<Migration> {
            // Returns the same array object on every call. The element order does not decide which
            // path Room takes; that follows each step's startVersion and endVersion.
            return migrations
        }
    }

    /**
     * Adds one nullable INTEGER column to ApplicationFeatures; rows that existed before hold NULL
     * in it because no DEFAULT is given.
     */
    private class Migration35To36 : Migration(35, 36) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // For this step the message reads "Starting room migration from version 35 to 36",
            // since startVersion and endVersion come from the two constructor arguments; every
            // other step logs the same way with its own pair.
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE ApplicationFeatures ADD COLUMN pdfAdContent INTEGER;")
        }
    }

    /**
     * Rebuilds AddOn with the create, copy, drop and rename sequence so that the doneFile column
     * from the 17→18 layout disappears, while every other column, including iconType from 22→23,
     * is kept.
     */
    private class Migration34To35 : Migration(34, 35) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            // Same columns and the same two CASCADE foreign keys as the 17→18 AddOn layout, except
            // that doneFile is gone and iconType now sits right after type.
            db.execSQL("CREATE TABLE IF NOT EXISTS `AddOn_New` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `addonId` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `type` TEXT, `iconType` TEXT, `filename` TEXT, `customKey` TEXT, `isOffline` INTEGER, `url` TEXT, `bytesOfAddon` INTEGER, `directory` TEXT, `isExternal` INTEGER, `blockId` TEXT, `blockPageId` TEXT, `newsItemId` TEXT, `newItemOwnerId` TEXT, FOREIGN KEY(`newsItemId`, `owningIssueId`, `newItemOwnerId`) REFERENCES `NewsItem`(`id`, `owningIssueId`, `ownerId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`blockId`, `blockPageId`, `owningIssueId`) REFERENCES `Block`(`id`, `pageId`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            // Copies by explicit column names on both sides, so column position does not matter,
            // and id values are carried over unchanged, so every add-on keeps its id.
            db.execSQL("INSERT INTO AddOn_New (`id`, `addonId`, `owningIssueId`, `type`, `iconType`, `filename`, `customKey`, `isOffline`, `url`, `bytesOfAddon`, `directory`, `isExternal`, `blockId`, `blockPageId`, `newsItemId`, `newItemOwnerId`) SELECT `id`, `addonId`, `owningIssueId`, `type`, `iconType`, `filename`, `customKey`, `isOffline`, `url`, `bytesOfAddon`, `directory`, `isExternal`, `blockId`, `blockPageId`, `newsItemId`, `newItemOwnerId` FROM AddOn")
            // Dropping AddOn also drops every index on it, including the two created in 26→27,
            // which is why both are created again after the rename.
            db.execSQL("DROP TABLE AddOn")
            // After the rename the table carries the name that its foreign keys and the index
            // statements below refer to.
            db.execSQL("ALTER TABLE AddOn_New RENAME TO AddOn;")
            // Uses the same index names and column lists as 26→27, so after this step AddOn has
            // the same two indexes as before the rebuild; IF NOT EXISTS turns the statement into a
            // no-op when an index with that name is already present.
            db.execSQL("CREATE INDEX IF NOT EXISTS index_AddOn_newsItemId_owningIssueId_newItemOwnerId ON AddOn (newsItemId, owningIssueId, newItemOwnerId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_AddOn_blockId_blockPageId_owningIssueId ON AddOn (blockId, blockPageId, owningIssueId)")
        }
    }

    /**
     * Drops RecentSearchQuery without IF EXISTS, so this statement fails when the table is absent.
     * The 17→18 step creates the table when it is missing, so any database that went through that
     * step has it.
     */
    private class Migration33To34 : Migration(33, 34) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("DROP TABLE RecentSearchQuery")
        }
    }

    /**
     * Adds a nullable showAll column to both config tables that 17→18 created; rows that already
     * exist get NULL.
     */
    private class Migration32To33 : Migration(32, 33) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE DashboardWidgetConfig ADD COLUMN showAll INTEGER;")
            db.execSQL("ALTER TABLE CalvitraRowConfig ADD COLUMN showAll INTEGER;")
        }
    }

    /**
     * Adds the nullable showAllLabel text to the same two config tables; this runs one step before
     * 32→33 adds showAll next to it.
     */
    private class Migration31To32 : Migration(31, 32) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE DashboardWidgetConfig ADD COLUMN showAllLabel TEXT;")
            db.execSQL("ALTER TABLE CalvitraRowConfig ADD COLUMN showAllLabel TEXT;")
        }
    }

    /**
     * Adds nullable pathOfIssueXml to SubIssue; existing sub-issues hold NULL there until they are
     * written again.
     */
    private class Migration30To31 : Migration(30, 31) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE SubIssue ADD COLUMN pathOfIssueXml TEXT;")
        }
    }

    /**
     * Rebuilds ApplicationSettings with every column it had after 28→29 except availableSince, so
     * that column and all of its values are gone once this step finishes.
     */
    private class Migration29To30 : Migration(29, 30) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            // Has no IF NOT EXISTS, so an ApplicationSettings_New table left over in the database
            // makes this statement, and with it the step, fail.
            db.execSQL(
                "CREATE TABLE `ApplicationSettings_New` " +
                        "(" +
                        "`id` INTEGER, " +
                        "`availablePeriod` INTEGER, " +
                        "`deviceLogUrl` TEXT, " +
                        "`deviceLogUsername` TEXT, " +
                        "`deviceLogPassword` TEXT, " +
                        "`emergencyStatusUrl` TEXT, " +
                        "`emergencyStatusUsername` TEXT, " +
                        "`emergencyStatusPassword` TEXT, " +
                        "`powerSearchAvailableSince` INTEGER, " +
                        "`serverVersion` INTEGER, " +
                        "`publicationInterval` INTEGER, " +
                        "PRIMARY KEY(`id`)" +
                        ")"
            )

            // Named column lists keep the copy independent of column positions;
            // publicationInterval, added by the step before this one, is carried across.
            db.execSQL(
                "INSERT INTO ApplicationSettings_New " +
                        "(" +
                        "`id`, " +
                        "`availablePeriod`, " +
                        "`deviceLogUrl`, " +
                        "`deviceLogUsername`, " +
                        "`deviceLogPassword`, " +
                        "`emergencyStatusUrl`, " +
                        "`emergencyStatusUsername`, " +
                        "`emergencyStatusPassword`, " +
                        "`powerSearchAvailableSince`, " +
                        "`serverVersion`, " +
                        "`publicationInterval`" +
                        ") " +
                        "SELECT " +
                        "`id`, " +
                        "`availablePeriod`, " +
                        "`deviceLogUrl`, " +
                        "`deviceLogUsername`, " +
                        "`deviceLogPassword`, " +
                        "`emergencyStatusUrl`, " +
                        "`emergencyStatusUsername`, " +
                        "`emergencyStatusPassword`, " +
                        "`powerSearchAvailableSince`, " +
                        "`serverVersion`, " +
                        "`publicationInterval` " +
                        "FROM ApplicationSettings"
            )

            // The old table is dropped only after the copy, so by this point its rows are already
            // held in ApplicationSettings_New.
            db.execSQL("DROP TABLE ApplicationSettings")
            // The rename gives the table back the name the rest of the code uses; the lowercase
            // "to" works because SQL keywords are not case-sensitive.
            db.execSQL("ALTER TABLE ApplicationSettings_New RENAME to ApplicationSettings")
        }
    }

    /**
     * Adds nullable publicationInterval to ApplicationSettings; the next step keeps this column
     * when it rebuilds the table.
     */
    private class Migration28To29 : Migration(28, 29) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE ApplicationSettings ADD COLUMN publicationInterval INTEGER;")
        }
    }

    /**
     * Adds nullable clientAuthMethod to AboSettings; existing settings rows get NULL.
     */
    private class Migration27To28 : Migration(27, 28) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE AboSettings ADD COLUMN clientAuthMethod TEXT;")
        }
    }

    /**
     * Adds lookup indexes on the foreign key columns of tables that 17→18 gave foreign keys, one
     * index per referencing column set. None of these statements uses IF NOT EXISTS, so each one
     * fails if an index with that name already exists.
     */
    private class Migration26To27 : Migration(26, 27) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            // LoadableItem.groupId references ContentGroup, so this index lets SQLite find a
            // group's items without a full scan, including when a cascade delete removes them.
            db.execSQL("CREATE INDEX index_LoadableItem_groupId ON LoadableItem (groupId)")

            db.execSQL("CREATE INDEX index_SubIssue_owningIssueId ON SubIssue (owningIssueId)")

            // The column order matches the foreign key (subIssueId, owningIssueId) → SubIssue(id,
            // owningIssueId); the Page index below uses the same pair for the same reason.
            db.execSQL("CREATE INDEX index_Section_subIssueId_owningIssueId ON Section (subIssueId, owningIssueId)")

            db.execSQL("CREATE INDEX index_Page_subIssueId_owningIssueId ON Page (subIssueId, owningIssueId)")

            // Covers Block's foreign key (pageId, owningIssueId) → Page(id, owningIssueId).
            db.execSQL("CREATE INDEX index_Block_pageId_owningIssueId ON Block (pageId, owningIssueId)")

            // NewsItem has two foreign keys, one to Page and one to Section, so it gets one index
            // for each.
            db.execSQL("CREATE INDEX index_NewsItem_pageId_owningIssueId ON NewsItem (pageId, owningIssueId)")
            db.execSQL("CREATE INDEX index_NewsItem_sectionId_owningIssueId ON NewsItem (sectionId, owningIssueId)")

            // These two AddOn indexes are lost when 34→35 drops AddOn, and that step creates them
            // again under the same names.
            db.execSQL("CREATE INDEX index_AddOn_newsItemId_owningIssueId_newItemOwnerId ON AddOn (newsItemId, owningIssueId, newItemOwnerId)")
            db.execSQL("CREATE INDEX index_AddOn_blockId_blockPageId_owningIssueId ON AddOn (blockId, blockPageId, owningIssueId)")
        }
    }

    /**
     * Removes AboUserInfo, which 21→22 created; IF EXISTS keeps the statement from failing when
     * the table is not there.
     */
    private class Migration25To26 : Migration(25, 26) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("DROP TABLE IF EXISTS AboUserInfo")
        }
    }

    /**
     * Adds one flag to ApplicationFeatures and seven nullable columns to AboSettings, all NULL for
     * existing rows; each column gets its own ALTER because SQLite's ADD COLUMN takes one column
     * per statement.
     */
    private class Migration24To25 : Migration(24, 25) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE ApplicationFeatures ADD COLUMN nativeAuthViewEnabled INTEGER;")
            db.execSQL("ALTER TABLE AboSettings ADD COLUMN appAuthEnabled INTEGER;")
            db.execSQL("ALTER TABLE AboSettings ADD COLUMN grantType TEXT;")
            db.execSQL("ALTER TABLE AboSettings ADD COLUMN scopes TEXT;")
            db.execSQL("ALTER TABLE AboSettings ADD COLUMN authLoginUrl TEXT;")
            db.execSQL("ALTER TABLE AboSettings ADD COLUMN authLogoutUrl TEXT;")
            db.execSQL("ALTER TABLE AboSettings ADD COLUMN redirectUrl TEXT;")
            db.execSQL("ALTER TABLE AboSettings ADD COLUMN oidcConfigUrl TEXT;")
        }
    }

    /**
     * Adds nullable nativeIAPEnabled to ApplicationFeatures; existing rows get NULL.
     */
    private class Migration23To24 : Migration(23, 24) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE ApplicationFeatures ADD COLUMN nativeIAPEnabled INTEGER;")
        }
    }

    /**
     * iconType is appended at the end of AddOn here; 34→35 later moves it to right after type when
     * it rebuilds the table.
     */
    private class Migration22To23 : Migration(22, 23) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE AddOn ADD COLUMN iconType TEXT;")
        }
    }

    /**
     * Adds aboLoggedIn to Device and creates AboUserInfo; 25→26 later drops that table again.
     */
    private class Migration21To22 : Migration(21, 22) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE Device ADD COLUMN aboLoggedIn INTEGER;")
            // userId and username are NOT NULL, and userId alone is the primary key, so each user
            // appears at most once.
            db.execSQL("CREATE TABLE IF NOT EXISTS `AboUserInfo` (`userId` TEXT NOT NULL, `username` TEXT NOT NULL, `displayName` TEXT, PRIMARY KEY(`userId`))")
        }
    }

    /**
     * Adds nullable textChars to NewsItem; news items that already exist hold NULL there.
     */
    private class Migration20To21 : Migration(20, 21) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE NewsItem ADD COLUMN textChars INTEGER;")
        }
    }

    /**
     * Adds nullable authRefreshUrl to AboSettings; 17→18 did not include it in the rebuilt layout,
     * so it is appended here.
     */
    private class Migration19To20 : Migration(19, 20) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE AboSettings ADD COLUMN authRefreshUrl TEXT;")
        }
    }

    /**
     * Adds the same pair of nullable counts to both Issue and LoadableItem, so both tables carry
     * newsItemCount and pageCount.
     */
    private class Migration18To19 : Migration(18, 19) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE Issue ADD COLUMN newsItemCount INTEGER;")
            db.execSQL("ALTER TABLE Issue ADD COLUMN pageCount INTEGER;")
            db.execSQL("ALTER TABLE LoadableItem ADD COLUMN newsItemCount INTEGER;")
            db.execSQL("ALTER TABLE LoadableItem ADD COLUMN pageCount INTEGER;")
        }
    }

    /**
     * Brings every table to a fixed layout. For most tables it first creates the table if it is
     * missing, then builds a _New copy with the target columns, NOT NULL rules and foreign keys,
     * copies the rows, drops the original and renames the copy. Column renames happen in the
     * SELECT lists. Tables referenced by foreign keys are rebuilt before the tables that point at
     * them: Issue, SubIssue, Section, Page, NewsItem, Block and then AddOn, and ContentGroup
     * before LoadableItem.
     */
    private class Migration17To18 : Migration(17, 18) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            // These four tables are only created when they are missing and are not rebuilt, so a
            // table that already exists keeps whatever layout it has.
            db.execSQL("CREATE TABLE IF NOT EXISTS `CalvitraRowConfig` (`categoryId` INTEGER, `key` TEXT, `order` INTEGER, `pageSize` INTEGER, `title` TEXT, PRIMARY KEY(`categoryId`))")
            db.execSQL("CREATE TABLE IF NOT EXISTS `DashboardWidgetConfig` (`categoryId` INTEGER, `key` TEXT, `queryMode` TEXT, `pageSize` INTEGER, `title` TEXT, PRIMARY KEY(`categoryId`))")
            db.execSQL("CREATE TABLE IF NOT EXISTS `ClientUpdateInfo` (`updateInfoId` INTEGER, `infoText` TEXT, `updateUrl` TEXT, `version` TEXT, PRIMARY KEY(`updateInfoId`))")
            db.execSQL("CREATE TABLE IF NOT EXISTS `ApplicationFeatures` (`parentId` INTEGER, `powerSearchEnabled` INTEGER, `shareLinkEnabled` INTEGER, `voucherEnabled` INTEGER, PRIMARY KEY(`parentId`))")

            // Creating Region first when it is missing lets the copy below run even on databases
            // that never had it; in that case the copy moves zero rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Region` (`shortCut` TEXT NOT NULL, `name` TEXT, `defaultRegion` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `regionGroupShortcut` TEXT, PRIMARY KEY(`shortCut`))")

            // Region_New is created without IF NOT EXISTS, so it must not exist yet. The copy
            // reads the five columns Region has had since 10→11, and the NOT NULL on defaultRegion
            // and selected requires non-null values in every old row.
            db.execSQL("CREATE TABLE `Region_New` (`shortCut` TEXT NOT NULL, `name` TEXT, `defaultRegion` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `regionGroupShortcut` TEXT, PRIMARY KEY(`shortCut`))")
            db.execSQL("INSERT INTO Region_New (shortCut, name, defaultRegion, selected, regionGroupShortcut) SELECT shortCut, name, defaultRegion, selected, regionGroupShortcut FROM Region")
            db.execSQL("DROP TABLE Region")
            db.execSQL("ALTER TABLE Region_New RENAME TO Region")

            db.execSQL("CREATE TABLE IF NOT EXISTS `RegionGroup` (`shortcut` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`shortcut`))")
            db.execSQL("CREATE TABLE `RegionGroup_New` (`shortcut` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`shortcut`))")
            // Reads shortCut from RegionGroup into shortcut. SQLite column names are
            // case-insensitive, so this matches the old column whichever spelling it was created
            // with.
            db.execSQL("INSERT INTO RegionGroup_New (shortcut, name) SELECT shortCut, name FROM RegionGroup")
            db.execSQL("DROP TABLE RegionGroup")
            db.execSQL("ALTER TABLE RegionGroup_New RENAME TO RegionGroup")

            // Device keeps the same fourteen columns and only gains the NOT NULL id it already
            // declares here; the rebuild mainly guarantees this exact layout.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`id` TEXT NOT NULL, `aboId` TEXT, `isAdminDevice` INTEGER, `isAlwaysAuthorized` INTEGER, `clientVersion` TEXT, `isDeviceLog` INTEGER, `deviceType` TEXT, `locale` TEXT, `pushToken` TEXT, `region` TEXT, `registrationTime` INTEGER, `freedaysExpiredTime` INTEGER, `osVersion` TEXT, `deviceModel` TEXT, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE `Device_New` (`id` TEXT NOT NULL, `aboId` TEXT, `isAdminDevice` INTEGER, `isAlwaysAuthorized` INTEGER, `clientVersion` TEXT, `isDeviceLog` INTEGER, `deviceType` TEXT, `locale` TEXT, `pushToken` TEXT, `region` TEXT, `registrationTime` INTEGER, `freedaysExpiredTime` INTEGER, `osVersion` TEXT, `deviceModel` TEXT, PRIMARY KEY(`id`))")
            // SELECT * copies by position, so the old Device must have exactly these fourteen
            // columns in this order; a different column count makes the INSERT fail.
            db.execSQL("INSERT INTO Device_New SELECT * FROM Device;")
            db.execSQL("DROP TABLE Device")
            db.execSQL("ALTER TABLE Device_New RENAME TO Device")

            // This ApplicationSettings layout leaves out the aboSettings column added by 16→17, so
            // that column and its data are dropped here.
            db.execSQL("CREATE TABLE IF NOT EXISTS `ApplicationSettings` (`id` INTEGER, `availableSince` INTEGER, `availablePeriod` INTEGER, `deviceLogUrl` TEXT, `deviceLogUsername` TEXT, `deviceLogPassword` TEXT, `emergencyStatusUrl` TEXT, `emergencyStatusUsername` TEXT, `emergencyStatusPassword` TEXT, `powerSearchAvailableSince` INTEGER, `serverVersion` INTEGER, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE `ApplicationSettings_New` (`id` INTEGER, `availableSince` INTEGER, `availablePeriod` INTEGER, `deviceLogUrl` TEXT, `deviceLogUsername` TEXT, `deviceLogPassword` TEXT, `emergencyStatusUrl` TEXT, `emergencyStatusUsername` TEXT, `emergencyStatusPassword` TEXT, `powerSearchAvailableSince` INTEGER, `serverVersion` INTEGER, PRIMARY KEY(`id`))")
            db.execSQL("INSERT INTO ApplicationSettings_New (`id`, `availableSince`, `availablePeriod`, `deviceLogUrl`, `deviceLogUsername`, `deviceLogPassword`, `emergencyStatusUrl`, `emergencyStatusUsername`, `emergencyStatusPassword`, `powerSearchAvailableSince`, `serverVersion`) SELECT `id`, `availableSince`, `availablePeriod`, `deviceLogUrl`, `deviceLogUsername`, `deviceLogPassword`, `emergencyStatusUrl`, `emergencyStatusUsername`, `emergencyStatusPassword`, `powerSearchAvailableSince`, `serverVersion` FROM ApplicationSettings")
            db.execSQL("DROP TABLE ApplicationSettings")
            db.execSQL("ALTER TABLE ApplicationSettings_New RENAME TO ApplicationSettings")

            // AboSettings keeps its five columns; the further auth columns are added later by
            // 19→20, 24→25 and 27→28.
            db.execSQL("CREATE TABLE IF NOT EXISTS `AboSettings` (`aboSettingsId` INTEGER, `authUrl` TEXT, `authClientId` TEXT, `authClientSecret` TEXT, `authType` TEXT, PRIMARY KEY(`aboSettingsId`))")
            db.execSQL("CREATE TABLE IF NOT EXISTS `AboSettings_New` (`aboSettingsId` INTEGER, `authUrl` TEXT, `authClientId` TEXT, `authClientSecret` TEXT, `authType` TEXT, PRIMARY KEY(`aboSettingsId`))")
            db.execSQL("INSERT INTO AboSettings_New (`aboSettingsId`, `authUrl`, `authClientId`, `authClientSecret`, `authType`) SELECT `aboSettingsId`, `authUrl`, `authClientId`, `authClientSecret`, `authType` FROM AboSettings")
            db.execSQL("DROP TABLE AboSettings")
            db.execSQL("ALTER TABLE AboSettings_New RENAME TO AboSettings")

            // SELECT * copies the single query column by position. The query text is the primary
            // key, so duplicate queries cannot exist in either table. 33→34 later drops this table
            // entirely.
            db.execSQL("CREATE TABLE IF NOT EXISTS `RecentSearchQuery`(`query` TEXT  NOT NULL, PRIMARY KEY(`query`))")
            db.execSQL("CREATE TABLE `RecentSearchQuery_New`(`query` TEXT NOT NULL, PRIMARY KEY(`query`))")
            db.execSQL("INSERT INTO RecentSearchQuery_New SELECT * FROM RecentSearchQuery;")
            db.execSQL("DROP TABLE RecentSearchQuery")
            db.execSQL("ALTER TABLE RecentSearchQuery_New RENAME TO RecentSearchQuery")

            // markedForDeletion becomes NOT NULL here; it was added as a nullable column in 5→6.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Issue` (`id` TEXT NOT NULL, `bytesOfAllZips` INTEGER, `isFullyDownloaded` INTEGER NOT NULL, `isReadable` INTEGER NOT NULL, `saveDate` INTEGER, `markedForDeletion` INTEGER NOT NULL, `bezugsArt` TEXT, `banderoleUrl` TEXT, `statsId` TEXT, `width` REAL, `height` REAL, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE IF NOT EXISTS `Issue_New` (`id` TEXT NOT NULL, `bytesOfAllZips` INTEGER, `isFullyDownloaded` INTEGER NOT NULL, `isReadable` INTEGER NOT NULL, `saveDate` INTEGER, `markedForDeletion` INTEGER NOT NULL, `bezugsArt` TEXT, `banderoleUrl` TEXT, `statsId` TEXT, `width` REAL, `height` REAL, PRIMARY KEY(`id`))")
            // IFNULL turns a NULL markedForDeletion into 0, so rows from before 5→6 meet the new
            // NOT NULL rule; for example, a row holding NULL becomes 0 and a row holding 1 stays
            // 1. isFullyDownloaded and isReadable are copied as they are and must already be
            // non-null.
            db.execSQL("INSERT INTO Issue_New (`id`, `bytesOfAllZips`, `isFullyDownloaded`, `isReadable`, `saveDate`, `markedForDeletion`, `bezugsArt`, `banderoleUrl`, `statsId`, `width`, `height`) " +
                    "SELECT `id`, `bytesOfAllZips`, `isFullyDownloaded`, `isReadable`, `saveDate`, IFNULL(`markedForDeletion`, 0), `bezugsArt`, `banderoleUrl`, `statsId`, `width`, `height`    FROM Issue;")
            db.execSQL("DROP TABLE Issue")
            db.execSQL("ALTER TABLE Issue_New RENAME TO Issue")

            // SubIssue is rebuilt after Issue because its owningIssueId foreign key references
            // Issue(id); ON DELETE CASCADE removes the sub-issues when their issue is deleted.
            db.execSQL("CREATE TABLE IF NOT EXISTS `SubIssue` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `directory` TEXT, `issueName` TEXT, `mutationName` TEXT, `mutationShortcut` TEXT, `contentType` TEXT, `bytesOfAllZips` INTEGER, `issueDate` INTEGER, `thumbnailUrl` TEXT, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`owningIssueId`) REFERENCES `Issue`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            db.execSQL("CREATE TABLE IF NOT EXISTS `SubIssue_New` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `directory` TEXT, `issueName` TEXT, `mutationName` TEXT, `mutationShortcut` TEXT, `contentType` TEXT, `bytesOfAllZips` INTEGER, `issueDate` INTEGER, `thumbnailUrl` TEXT, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`owningIssueId`) REFERENCES `Issue`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            // The copy includes issueName from 11→12, so sub-issue names survive the rebuild.
            db.execSQL("INSERT INTO SubIssue_New (`id`, `owningIssueId`, `directory`, `issueName`, `mutationName`, `mutationShortcut`, `contentType`, `bytesOfAllZips`, `issueDate`, `thumbnailUrl`) SELECT `id`, `owningIssueId`, `directory`, `issueName`, `mutationName`, `mutationShortcut`, `contentType`, `bytesOfAllZips`, `issueDate`, `thumbnailUrl` FROM SubIssue;")
            db.execSQL("DROP TABLE SubIssue")
            db.execSQL("ALTER TABLE SubIssue_New RENAME TO SubIssue")

            db.execSQL("CREATE TABLE IF NOT EXISTS `Section` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `title` TEXT, `sectionXml` TEXT, `urlOfSectionZip` TEXT, `bytesOfSectionZip` INTEGER NOT NULL, `directory` TEXT, `isComplete` INTEGER, `subIssueId` TEXT NOT NULL, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            db.execSQL("CREATE TABLE IF NOT EXISTS `Section_New` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `title` TEXT, `sectionXml` TEXT, `urlOfSectionZip` TEXT, `bytesOfSectionZip` INTEGER NOT NULL, `directory` TEXT, `isComplete` INTEGER, `subIssueId` TEXT NOT NULL, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            // The old column subIssue_id is read into the new subIssueId, which is NOT NULL, so
            // every existing section needs a value there or the copy fails.
            db.execSQL("INSERT INTO Section_New (`id`, `owningIssueId`, `title`, `sectionXml`, `urlOfSectionZip`, `bytesOfSectionZip`, `directory`, `isComplete`, `subIssueId`) SELECT `id`, `owningIssueId`, `title`, `sectionXml`, `urlOfSectionZip`, `bytesOfSectionZip`, `directory`, `isComplete`, `subIssue_id` FROM Section;")
            db.execSQL("DROP TABLE Section")
            db.execSQL("ALTER TABLE Section_New RENAME TO Section")

            db.execSQL("CREATE TABLE IF NOT EXISTS `Page` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `number` TEXT, `chapter` TEXT, `pageXml` TEXT, `isAdPage` INTEGER, `isDoublePage` INTEGER, `urlOfPageZip` TEXT, `bytesOfPageZip` INTEGER NOT NULL, `thumbnail` TEXT, `width` REAL, `height` REAL, `pdf` TEXT, `popover` TEXT, `directory` TEXT, `isComplete` INTEGER NOT NULL, `customKey` TEXT, `subIssueId` TEXT NOT NULL, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            db.execSQL("CREATE TABLE IF NOT EXISTS `Page_New` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `number` TEXT, `chapter` TEXT, `pageXml` TEXT, `isAdPage` INTEGER, `isDoublePage` INTEGER, `urlOfPageZip` TEXT, `bytesOfPageZip` INTEGER NOT NULL, `thumbnail` TEXT, `width` REAL, `height` REAL, `pdf` TEXT, `popover` TEXT, `directory` TEXT, `isComplete` INTEGER NOT NULL, `customKey` TEXT, `subIssueId` TEXT NOT NULL, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            // Page gets the same subIssue_id to subIssueId rename as Section, and keeps customKey
            // from 15→16; bytesOfPageZip and isComplete are NOT NULL and are copied without
            // IFNULL.
            db.execSQL("INSERT INTO Page_New (`id`, `owningIssueId`, `number`, `chapter`, `pageXml`, `isAdPage`, `isDoublePage`, `urlOfPageZip`, `bytesOfPageZip`, `thumbnail`, `width`, `height`, `pdf`, `popover`, `directory`, `isComplete`, `customKey`, `subIssueId`) SELECT `id`, `owningIssueId`, `number`, `chapter`, `pageXml`, `isAdPage`, `isDoublePage`, `urlOfPageZip`, `bytesOfPageZip`, `thumbnail`, `width`, `height`, `pdf`, `popover`, `directory`, `isComplete`, `customKey`, `subIssue_id` FROM Page;")
            db.execSQL("DROP TABLE Page")
            db.execSQL("ALTER TABLE Page_New RENAME TO Page")

            // NewsItem is rebuilt after both Page and Section because it has a CASCADE foreign key
            // to each, sharing owningIssueId between them.
            db.execSQL("CREATE TABLE IF NOT EXISTS `NewsItem` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `ownerId` TEXT NOT NULL, `toolbartag` TEXT, `customKey` TEXT, `html` TEXT, `mail` TEXT, `text` TEXT, `title` TEXT, `sharinglink` TEXT, `pageNumber` TEXT, `lead` TEXT, `level` INTEGER, `directory` TEXT, `isBookmarked` INTEGER NOT NULL, `sectionId` TEXT, `pageId` TEXT, `isParsedFromSectionXml` INTEGER, PRIMARY KEY(`id`, `owningIssueId`, `ownerId`), FOREIGN KEY(`pageId`, `owningIssueId`) REFERENCES `Page`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`sectionId`, `owningIssueId`) REFERENCES `Section`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            db.execSQL("CREATE TABLE IF NOT EXISTS `NewsItem_New` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `ownerId` TEXT NOT NULL, `toolbartag` TEXT, `customKey` TEXT, `html` TEXT, `mail` TEXT, `text` TEXT, `title` TEXT, `sharinglink` TEXT, `pageNumber` TEXT, `lead` TEXT, `level` INTEGER, `directory` TEXT, `isBookmarked` INTEGER NOT NULL, `sectionId` TEXT, `pageId` TEXT, `isParsedFromSectionXml` INTEGER, PRIMARY KEY(`id`, `owningIssueId`, `ownerId`), FOREIGN KEY(`pageId`, `owningIssueId`) REFERENCES `Page`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`sectionId`, `owningIssueId`) REFERENCES `Section`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            // Renames section_id to sectionId and parsedFromSectionXml to isParsedFromSectionXml;
            // isBookmarked is NOT NULL and is copied without IFNULL, so old rows must hold a value
            // there.
            db.execSQL("INSERT INTO NewsItem_New (`id`, `owningIssueId`, `ownerId`, `toolbartag`, `customKey`, `html`, `mail`, `text`, `title`, `sharinglink`, `pageNumber`, `lead`, `level`, `directory`, `isBookmarked`, `sectionId`, `pageId`, `isParsedFromSectionXml`) SELECT `id`, `owningIssueId`, `ownerId`, `toolbartag`, `customKey`, `html`, `mail`, `text`, `title`, `sharinglink`, `pageNumber`, `lead`, `level`, `directory`, `isBookmarked`, `section_id`, `pageId`, `parsedFromSectionXml` FROM NewsItem")
            db.execSQL("DROP TABLE NewsItem")
            db.execSQL("ALTER TABLE NewsItem_New RENAME TO NewsItem")

            db.execSQL("CREATE TABLE IF NOT EXISTS `Block` (`id` TEXT NOT NULL, `pageId` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `type` TEXT, `coords` TEXT, `isFirstBlock` INTEGER, `assignedNewsItem` TEXT, `polygonSides` INTEGER, `blockHeight` REAL, `blockTopLeftX` REAL, `blockTopLeftY` REAL, `blockBottomRightX` REAL, `blockBottomRightY` REAL, PRIMARY KEY(`id`, `pageId`, `owningIssueId`), FOREIGN KEY(`pageId`, `owningIssueId`) REFERENCES `Page`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            db.execSQL("CREATE TABLE IF NOT EXISTS `Block_New` (`id` TEXT NOT NULL, `pageId` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `type` TEXT, `coords` TEXT, `isFirstBlock` INTEGER, `assignedNewsItem` TEXT, `polygonSides` INTEGER, `blockHeight` REAL, `blockTopLeftX` REAL, `blockTopLeftY` REAL, `blockBottomRightX` REAL, `blockBottomRightY` REAL, PRIMARY KEY(`id`, `pageId`, `owningIssueId`), FOREIGN KEY(`pageId`, `owningIssueId`) REFERENCES `Page`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            // firstBlock is read into isFirstBlock, and all other columns keep their names; Block
            // is rebuilt before AddOn, whose foreign key points at it.
            db.execSQL("INSERT INTO Block_New (`id`, `pageId`, `owningIssueId`, `type`, `coords`, `isFirstBlock`, `assignedNewsItem`, `polygonSides`, `blockHeight`, `blockTopLeftX`, `blockTopLeftY`, `blockBottomRightX`, `blockBottomRightY`) SELECT `id`, `pageId`, `owningIssueId`, `type`, `coords`, `firstBlock`, `assignedNewsItem`, `polygonSides`, `blockHeight`, `blockTopLeftX`, `blockTopLeftY`, `blockBottomRightX`, `blockBottomRightY` FROM Block")
            db.execSQL("DROP TABLE Block")
            db.execSQL("ALTER TABLE Block_New RENAME TO Block")

            // The new AddOn makes id, addonId and owningIssueId NOT NULL and replaces the separate
            // block_owningIssueId and newsItem_owningIssueId columns with the shared owningIssueId
            // used in both foreign keys.
            db.execSQL("CREATE TABLE IF NOT EXISTS `AddOn` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `addonId` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `type` TEXT, `filename` TEXT, `customKey` TEXT, `isOffline` INTEGER, `url` TEXT, `bytesOfAddon` INTEGER, `doneFile` TEXT, `directory` TEXT, `isExternal` INTEGER, `blockId` TEXT, `blockPageId` TEXT, `newsItemId` TEXT, `newItemOwnerId` TEXT, FOREIGN KEY(`newsItemId`, `owningIssueId`, `newItemOwnerId`) REFERENCES `NewsItem`(`id`, `owningIssueId`, `ownerId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`blockId`, `blockPageId`, `owningIssueId`) REFERENCES `Block`(`id`, `pageId`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            db.execSQL("CREATE TABLE IF NOT EXISTS `AddOn_New` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `addonId` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `type` TEXT, `filename` TEXT, `customKey` TEXT, `isOffline` INTEGER, `url` TEXT, `bytesOfAddon` INTEGER, `doneFile` TEXT, `directory` TEXT, `isExternal` INTEGER, `blockId` TEXT, `blockPageId` TEXT, `newsItemId` TEXT, `newItemOwnerId` TEXT, FOREIGN KEY(`newsItemId`, `owningIssueId`, `newItemOwnerId`) REFERENCES `NewsItem`(`id`, `owningIssueId`, `ownerId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`blockId`, `blockPageId`, `owningIssueId`) REFERENCES `Block`(`id`, `pageId`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            // Maps offline to isOffline, external to isExternal, block_id to blockId, block_pageId
            // to blockPageId, newsItem_id to newsItemId and newsItem_ownerId to newItemOwnerId.
            // block_owningIssueId and newsItem_owningIssueId are not read, so their values do not
            // carry over.
            db.execSQL("INSERT INTO AddOn_New (`id`, `addonId`, `owningIssueId`, `type`, `filename`, `customKey`, `isOffline`, `url`, `bytesOfAddon`, `doneFile`, `directory`, `isExternal`, `blockId`, `blockPageId`, `newsItemId`, `newItemOwnerId`) SELECT `id`, `addonId`, `owningIssueId`, `type`, `filename`, `customKey`, `offline`, `url`, `bytesOfAddon`, `doneFile`, `directory`, `external`, `block_id`, `block_pageId`, `newsItem_id`, `newsItem_ownerId` FROM AddOn")
            db.execSQL("DROP TABLE AddOn")
            db.execSQL("ALTER TABLE AddOn_New RENAME TO AddOn")

            db.execSQL("CREATE TABLE IF NOT EXISTS `Chapter` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `pageId` TEXT, `title` TEXT, PRIMARY KEY(`id`, `owningIssueId`))")
            db.execSQL("CREATE TABLE IF NOT EXISTS `Chapter_New` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `pageId` TEXT, `title` TEXT, PRIMARY KEY(`id`, `owningIssueId`))")
            // Chapter is copied with SELECT *, so the old table must have exactly these four
            // columns in this order.
            db.execSQL("INSERT INTO Chapter_New SELECT * FROM Chapter;")
            db.execSQL("DROP TABLE Chapter")
            db.execSQL("ALTER TABLE Chapter_New RENAME TO Chapter")

            db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmark` (`newsItemId` TEXT NOT NULL, `newsItemName` TEXT, `newsItemLead` TEXT, `issueId` TEXT, `issueTitle` TEXT, `issueDate` TEXT, `serverId` TEXT, `pageId` TEXT, `pageNumber` TEXT, `pageThumbnailUrl` TEXT, `chapterTitle` TEXT, `addonCount` INTEGER, `addonLinkCount` INTEGER, `addonSlideshowCount` INTEGER, `addonVideoCount` INTEGER, PRIMARY KEY(`newsItemId`))")
            db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmark_New` (`newsItemId` TEXT NOT NULL, `newsItemName` TEXT, `newsItemLead` TEXT, `issueId` TEXT, `issueTitle` TEXT, `issueDate` TEXT, `serverId` TEXT, `pageId` TEXT, `pageNumber` TEXT, `pageThumbnailUrl` TEXT, `chapterTitle` TEXT, `addonCount` INTEGER, `addonLinkCount` INTEGER, `addonSlideshowCount` INTEGER, `addonVideoCount` INTEGER, PRIMARY KEY(`newsItemId`))")
            // Bookmark is copied by position as well, so the old table must hold these fifteen
            // columns in the same order.
            db.execSQL("INSERT INTO Bookmark_New SELECT * FROM Bookmark;")
            db.execSQL("DROP TABLE Bookmark")
            db.execSQL("ALTER TABLE Bookmark_New RENAME TO Bookmark")

            db.execSQL("CREATE TABLE IF NOT EXISTS `CacheObject` (`url` TEXT NOT NULL, `lastModified` INTEGER NOT NULL, `lastHeadRequest` INTEGER NOT NULL, PRIMARY KEY(`url`))")
            db.execSQL("CREATE TABLE IF NOT EXISTS `CacheObject_New` (`url` TEXT NOT NULL, `lastModified` INTEGER NOT NULL, `lastHeadRequest` INTEGER NOT NULL, PRIMARY KEY(`url`))")
            // The positional copy also requires non-null lastModified and lastHeadRequest in every
            // old CacheObject row, since both are NOT NULL in the new table.
            db.execSQL("INSERT INTO CacheObject_New SELECT * FROM CacheObject;")
            db.execSQL("DROP TABLE CacheObject")
            db.execSQL("ALTER TABLE CacheObject_New RENAME TO CacheObject")

            // ContentGroup is rebuilt before LoadableItem, whose groupId foreign key references it
            // with ON DELETE CASCADE.
            db.execSQL("CREATE TABLE IF NOT EXISTS `ContentGroup` (`groupId` TEXT NOT NULL, `totalBytes` INTEGER, `pubDate` TEXT, `mutation` TEXT, PRIMARY KEY(`groupId`))")
            db.execSQL("CREATE TABLE IF NOT EXISTS `ContentGroup_New` (`groupId` TEXT NOT NULL, `totalBytes` INTEGER, `pubDate` TEXT, `mutation` TEXT, PRIMARY KEY(`groupId`))")
            db.execSQL("INSERT INTO ContentGroup_New (`groupId`, `totalBytes`, `pubDate`, `mutation`) SELECT `groupId`, `totalBytes`, `pubDate`, `mutation` FROM ContentGroup;")
            db.execSQL("DROP TABLE ContentGroup")
            db.execSQL("ALTER TABLE ContentGroup_New RENAME TO ContentGroup")

            db.execSQL("CREATE TABLE IF NOT EXISTS `LoadableItem` (`itemId` TEXT NOT NULL, `url` TEXT, `groupId` TEXT, `paused` INTEGER NOT NULL, `groupPrio` INTEGER, `itemPrio` INTEGER NOT NULL, `type` TEXT, `xmlFilePath` TEXT, `thumbnailUrl` TEXT, `banderoleUrl` TEXT, `contentLength` INTEGER, `width` REAL, `height` REAL, `openFromBackgroundPush` INTEGER NOT NULL, `bezugsArt` TEXT, `statsId` TEXT, PRIMARY KEY(`itemId`), FOREIGN KEY(`groupId`) REFERENCES `ContentGroup`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            // itemPrio is NOT NULL and is copied without IFNULL, so every old item must already
            // have a priority.
            db.execSQL("CREATE TABLE IF NOT EXISTS `LoadableItem_New` (`itemId` TEXT NOT NULL, `url` TEXT, `groupId` TEXT, `isPaused` INTEGER NOT NULL, `groupPrio` INTEGER, `itemPrio` INTEGER NOT NULL, `type` TEXT, `xmlFilePath` TEXT, `thumbnailUrl` TEXT, `banderoleUrl` TEXT, `contentLength` INTEGER, `width` REAL, `height` REAL, `isOpenFromBackgroundPush` INTEGER NOT NULL, `bezugsArt` TEXT, `statsId` TEXT, PRIMARY KEY(`itemId`), FOREIGN KEY(`groupId`) REFERENCES `ContentGroup`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            // `paused` and `openFromBackgroundPush` are copied into the renamed `isPaused` and
            // `isOpenFromBackgroundPush`, which are NOT NULL; a NULL `openFromBackgroundPush` becomes 0.
            db.execSQL("INSERT INTO LoadableItem_New (`itemId`, `url`, `groupId`, `isPaused`, `groupPrio`, `itemPrio`, `type`, `xmlFilePath`, `thumbnailUrl`, `banderoleUrl`, `contentLength`, `width`, `height`, `isOpenFromBackgroundPush`, `bezugsArt`, `statsId`) SELECT `itemId`, `url`, `groupId`, `paused`, `groupPrio`, `itemPrio`, `type`, `xmlFilePath`, `thumbnailUrl`, `banderoleUrl`, `contentLength`, `width`, `height`, IFNULL(`openFromBackgroundPush`, 0), `bezugsArt`, `statsId` FROM LoadableItem;")
            db.execSQL("DROP TABLE LoadableItem")
            db.execSQL("ALTER TABLE LoadableItem_New RENAME TO LoadableItem")

            // PodcastProgress was created in 14→15 with nullable guid and progress. The new layout
            // makes both NOT NULL and the positional copy has no IFNULL, so each existing row must
            // already hold values in both.
            db.execSQL("CREATE TABLE IF NOT EXISTS `PodcastProgress` (`guid` TEXT NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`guid`))")
            db.execSQL("CREATE TABLE IF NOT EXISTS `PodcastProgress_New` (`guid` TEXT NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`guid`))")
            db.execSQL("INSERT INTO PodcastProgress_New SELECT * FROM PodcastProgress;")
            db.execSQL("DROP TABLE PodcastProgress")
            db.execSQL("ALTER TABLE PodcastProgress_New RENAME TO PodcastProgress")
        }
    }

    /**
     * Adds aboSettings as nullable text to ApplicationSettings; the 17→18 rebuild leaves it out
     * again.
     */
    private class Migration16To17 : Migration(16, 17) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE ApplicationSettings ADD COLUMN aboSettings TEXT;")
        }
    }

    /**
     * Adds nullable customKey to Page; 17→18 keeps it when it rebuilds Page.
     */
    private class Migration15To16 : Migration(15, 16) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE Page ADD COLUMN customKey TEXT;")
        }
    }

    /**
     * Creates PodcastProgress with nullable guid and progress; IF NOT EXISTS makes this a no-op
     * when the table is already there, and 17→18 later tightens both columns to NOT NULL.
     */
    private class Migration14To15 : Migration(14, 15) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("CREATE TABLE IF NOT EXISTS `PodcastProgress` (`guid` TEXT, `progress` INTEGER, PRIMARY KEY(`guid`))")
        }
    }

    private class Migration13To14 : Migration(13, 14) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            // rebuild AddOn with foreign keys to Block and NewsItem
            db.execSQL("CREATE TABLE `AddOnTmp`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `addonId` TEXT, `owningIssueId` TEXT, `type` TEXT, `filename` TEXT, `customKey` TEXT, `offline` INTEGER, `url` TEXT, `bytesOfAddon` INTEGER, `doneFile` TEXT, `directory` TEXT, `external` INTEGER, `block_id` TEXT ,`block_pageId` TEXT ,`block_owningIssueId` TEXT, `newsItem_id` TEXT ,`newsItem_owningIssueId` TEXT ,`newsItem_ownerId` TEXT, FOREIGN KEY(`block_id`, `block_pageId`, `block_owningIssueId`) REFERENCES Block (`id`, `pageId`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`newsItem_id`, `newsItem_owningIssueId`, `newsItem_ownerId`) REFERENCES NewsItem (`id`, `owningIssueId`, `ownerId`) ON UPDATE NO ACTION ON DELETE NO ACTION);")
            // The target column list leaves out id, so AUTOINCREMENT assigns new id values while
            // the old id column is written into addonId; all other columns are copied by name.
            db.execSQL("INSERT INTO AddOnTmp (addonId, owningIssueId, type, filename, customKey, offline, url, bytesOfAddon, doneFile, directory, external, block_id, block_pageId, block_owningIssueId, newsItem_id, newsItem_owningIssueId, newsItem_ownerId) SELECT id, owningIssueId, type, filename, customKey, offline, url, bytesOfAddon, doneFile, directory, external, block_id, block_pageId, block_owningIssueId, newsItem_id, newsItem_owningIssueId, newsItem_ownerId FROM AddOn;")
            db.execSQL("DROP TABLE AddOn")
            // The rename must come after DROP TABLE AddOn because SQLite refuses to rename onto a
            // name that is already taken.
            db.execSQL("ALTER TABLE AddOnTmp RENAME TO AddOn;")
        }
    }

    /**
     * Creates ApplicationSettings when it is missing, then adds the three emergency status
     * columns. If the table already had any of them, that ALTER fails with a duplicate column
     * error.
     */
    private class Migration12To13 : Migration(12, 13) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("CREATE TABLE IF NOT EXISTS `ApplicationSettings`(`id` INTEGER, `availableSince` INTEGER, `availablePeriod` INTEGER, `deviceLogUrl` TEXT, `deviceLogUsername` TEXT, `deviceLogPassword` TEXT, `powerSearchAvailableSince` INTEGER, `serverVersion` INTEGER, PRIMARY KEY(`id`))")
            db.execSQL("ALTER TABLE ApplicationSettings ADD COLUMN emergencyStatusUrl TEXT;")
            db.execSQL("ALTER TABLE ApplicationSettings ADD COLUMN emergencyStatusUsername TEXT;")
            db.execSQL("ALTER TABLE ApplicationSettings ADD COLUMN emergencyStatusPassword TEXT;")
        }
    }

    /**
     * Adds nullable issueName to SubIssue; existing rows hold NULL until they are written again.
     */
    private class Migration11To12 : Migration(11, 12) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            //new column for issueName
            db.execSQL("ALTER TABLE SubIssue ADD COLUMN issueName TEXT;")
        }
    }

    /**
     * Same pattern for Region: create it when missing, then append regionGroupShortcut, which the
     * 17→18 rebuild keeps.
     */
    private class Migration10To11 : Migration(10, 11) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("CREATE TABLE IF NOT EXISTS Region(`shortCut` TEXT, `name` TEXT, `defaultRegion` INTEGER, `selected` INTEGER, PRIMARY KEY(`shortCut`))")
            db.execSQL("ALTER TABLE Region ADD COLUMN regionGroupShortcut TEXT;")
        }
    }

    /**
     * Adds nullable statsId to both Issue and LoadableItem so that the two tables carry the column
     * side by side.
     */
    private class Migration9To10 : Migration(9, 10) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE Issue ADD COLUMN statsId TEXT;")
            db.execSQL("ALTER TABLE LoadableItem ADD COLUMN statsId TEXT;")
        }
    }

    /**
     * Adds nullable bezugsArt to Issue and LoadableItem; both values are kept by the 17→18
     * rebuilds of these tables.
     */
    private class Migration8To9 : Migration(8, 9) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE Issue ADD COLUMN bezugsArt TEXT;")
            db.execSQL("ALTER TABLE LoadableItem ADD COLUMN bezugsArt TEXT;")
        }
    }

    /**
     * Removes IssueLock; IF EXISTS keeps the step from failing when the table was never created.
     */
    private class Migration7To8 : Migration(7, 8) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("DROP TABLE IF EXISTS IssueLock")
        }
    }

    /**
     * openFromBackgroundPush starts out nullable here; 17→18 turns its NULLs into 0 when the
     * column becomes NOT NULL isOpenFromBackgroundPush.
     */
    private class Migration6To7 : Migration(6, 7) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE LoadableItem ADD COLUMN openFromBackgroundPush INTEGER;")
        }
    }

    /**
     * markedForDeletion starts out nullable; 17→18 maps NULL to 0 when it makes the column NOT
     * NULL.
     */
    private class Migration5To6 : Migration(5, 6) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE Issue ADD COLUMN markedForDeletion INTEGER;")
        }
    }

    /**
     * Removes PolygonPoint when present; IF EXISTS keeps the step from failing when the table is
     * absent.
     */
    private class Migration4To5 : Migration(4, 5) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("DROP TABLE IF EXISTS PolygonPoint")
        }
    }

    /**
     * Adds nullable REAL width and height to LoadableItem, mirroring the pair that 2→3 added to
     * Issue.
     */
    private class Migration3To4 : Migration(3, 4) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE LoadableItem ADD COLUMN width REAL;")
            db.execSQL("ALTER TABLE LoadableItem ADD COLUMN height REAL;")
        }
    }

    /**
     * Adds nullable REAL width and height to Issue; existing issues hold NULL for both.
     */
    private class Migration2To3 : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE Issue ADD COLUMN width REAL;")
            db.execSQL("ALTER TABLE Issue ADD COLUMN height REAL;")
        }
    }

    /**
     * First step in the chain; adds AddOn.external, which 13→14 keeps and 17→18 later copies into
     * isExternal.
     */
    private class Migration1To2 : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            Logger2.log("Starting room migration from version $startVersion to $endVersion")
            db.execSQL("ALTER TABLE AddOn ADD COLUMN external INTEGER;")
        }
    }
}
