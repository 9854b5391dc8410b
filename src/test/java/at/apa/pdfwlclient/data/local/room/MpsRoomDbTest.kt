package at.apa.pdfwlclient.data.local.room

import android.content.Context
import android.database.sqlite.SQLiteDatabase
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
            old.execSQL("INSERT INTO ApplicationFeatures (parentId, powerSearchEnabled) VALUES (0, 1)")
            old.execSQL("INSERT INTO Issue (id, isFullyDownloaded, isReadable, markedForDeletion) VALUES ('4711', 1, 1, 0)")
            old.version = 33
        }

        val db = MpsRoomDb.build(context, name)
        runBlocking {
            val features = db.applicationFeaturesDao().getApplicationFeatures()!!
            assertEquals(true, features.isPowerSearchEnabled)
            assertNull(features.pdfAdContent)
            assertTrue(db.issueDao().getIssueById("4711")!!.isFullyDownloaded)
        }
        val sqlite = db.openHelper.readableDatabase
        assertEquals(36, sqlite.version)
        sqlite.query("SELECT name FROM sqlite_master WHERE name = 'RecentSearchQuery'").use { assertFalse(it.moveToFirst()) }
        db.close()
    }
}
