/*
 * Checks how MpsRoomDb handles its schema on real database files. A fresh file opens at version 36
 * with empty tables. A file turned back into version 33 migrates to 36 and keeps its rows. The one
 * migration from RoomMigrations that starts at 17 turns a NULL push flag into 0. Older files are
 * made by hand with plain SQLite: either by rewriting a current file, or by creating the needed
 * tables in an empty file stamped 17.
 */
package at.apa.pdfwlclient.data.local.room

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.database.RoomMigrations
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MpsRoomDbTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun opensAFreshFileAtSchema36() {
        // getInstance opens the app's default database. Its DAO calls are suspend functions, hence
        // the runBlocking, and a fresh file has neither a device row nor any issues.
        val db = MpsRoomDb.getInstance(context)
        runBlocking {
            assertNull(db.deviceDao().getDevice())
            assertEquals(0L, db.issueDao().countIssues())
        }
        assertEquals(36, db.openHelper.readableDatabase.version)
    }

    @Test
    fun migratesAVersion33FileToSchema36KeepingItsRows() {
        val name = "migration_test.db"
        // A version 36 file, turned back into version 33: ApplicationFeatures without
        // pdfAdContent (added by 35->36) and the RecentSearchQuery table (dropped by 33->34).
        MpsRoomDb.build(context, name).apply { openHelper.writableDatabase; close() }
        SQLiteDatabase.openDatabase(context.getDatabasePath(name).path, null, SQLiteDatabase.OPEN_READWRITE).use { old ->
            old.execSQL("DROP TABLE ApplicationFeatures")
            old.execSQL("CREATE TABLE IF NOT EXISTS `ApplicationFeatures` (`parentId` INTEGER, `powerSearchEnabled` INTEGER, `shareLinkEnabled` INTEGER, `voucherEnabled` INTEGER, `nativeIAPEnabled` INTEGER, `nativeAuthViewEnabled` INTEGER, PRIMARY KEY(`parentId`))")
            old.execSQL("CREATE TABLE RecentSearchQuery (`query` TEXT NOT NULL, PRIMARY KEY(`query`))")
            // These rows are placed before the downgrade, and the migration must carry them over:
            // one feature flag and one downloaded issue.
            old.execSQL("INSERT INTO ApplicationFeatures (parentId, powerSearchEnabled) VALUES (0, 1)")
            old.execSQL("INSERT INTO Issue (id, isFullyDownloaded, isReadable, markedForDeletion) VALUES ('4711', 1, 1, 0)")
            // Setting the version writes the file's user_version. The next Room open therefore
            // sees a version 33 file and runs its migrations up to 36.
            old.version = 33
        }

        val db = MpsRoomDb.build(context, name)
        runBlocking {
            val features = db.applicationFeaturesDao().getApplicationFeatures()!!
            assertEquals(true, features.isPowerSearchEnabled)
            // pdfAdContent only exists after the migration, so the row that was already there
            // holds NULL in it.
            assertNull(features.pdfAdContent)
            assertTrue(db.issueDao().getIssueById("4711")!!.isFullyDownloaded)
        }
        val sqlite = db.openHelper.readableDatabase
        assertEquals(36, sqlite.version)
        // moveToFirst returning false means sqlite_master has no entry with that name left.
        sqlite.query("SELECT name FROM sqlite_master WHERE name = 'RecentSearchQuery'").use { assertFalse(it.moveToFirst()) }
        db.close()
    }

    /** A NULL openFromBackgroundPush of a version 17 file becomes 0 in the NOT NULL isOpenFromBackgroundPush of 18. */
    @Test
    fun migration17To18TurnsAMissingBackgroundPushFlagInto0() {
        // A plain open helper at version 17 with empty callbacks yields an empty file stamped 17
        // that does nothing on open. The file therefore holds exactly the tables created below.
        val helper = FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context)
            .callback(object : SupportSQLiteOpenHelper.Callback(17) {
                override fun onCreate(db: SupportSQLiteDatabase) {}
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build())
        val old = helper.writableDatabase
        // A version 17 file: the LoadableItem, whose openFromBackgroundPush was added as a nullable column by 6->7, and
        // the tables whose columns 17->18 renames (it creates the others itself when missing).
        listOf(
            "LoadableItem (itemId TEXT NOT NULL, url, groupId, paused INTEGER NOT NULL, groupPrio, itemPrio INTEGER NOT NULL, type, xmlFilePath, thumbnailUrl, banderoleUrl, contentLength, width, height, openFromBackgroundPush INTEGER, bezugsArt, statsId, PRIMARY KEY(itemId))",
            "Section (id, owningIssueId, title, sectionXml, urlOfSectionZip, bytesOfSectionZip, directory, isComplete, subIssue_id)",
            "Page (id, owningIssueId, number, chapter, pageXml, isAdPage, isDoublePage, urlOfPageZip, bytesOfPageZip, thumbnail, width, height, pdf, popover, directory, isComplete, customKey, subIssue_id)",
            "NewsItem (id, owningIssueId, ownerId, toolbartag, customKey, html, mail, text, title, sharinglink, pageNumber, lead, level, directory, isBookmarked, section_id, pageId, parsedFromSectionXml)",
            "Block (id, pageId, owningIssueId, type, coords, firstBlock, assignedNewsItem, polygonSides, blockHeight, blockTopLeftX, blockTopLeftY, blockBottomRightX, blockBottomRightY)",
            "AddOn (id, addonId, owningIssueId, type, filename, customKey, offline, url, bytesOfAddon, doneFile, directory, external, block_id, block_pageId, newsItem_id, newsItem_ownerId)"
        ).forEach { old.execSQL("CREATE TABLE $it") }
        // Only the NOT NULL columns get values, so openFromBackgroundPush stays NULL in this row.
        old.execSQL("INSERT INTO LoadableItem (itemId, paused, itemPrio) VALUES (?, 0, 1)", arrayOf("page-1"))

        // single picks the one migration that starts at 17 and throws if there is none or more
        // than one. The migration runs directly on the raw database, without Room.
        RoomMigrations.getMigrations().single { it.startVersion == 17 }.migrate(old)

        // The NULL of the old column must arrive as 0 in the new NOT NULL column.
        old.query("SELECT isOpenFromBackgroundPush FROM LoadableItem").use { assertTrue(it.moveToFirst()); assertEquals(0, it.getInt(0)) }
        helper.close()
    }
}
