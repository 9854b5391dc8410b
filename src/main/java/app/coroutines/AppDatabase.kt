/*
 * Builds Room databases that drop and recreate their tables when no migration path exists. It
 * reports database creation and destructive migrations as named events to PushEventBus's database
 * listener.
 */
package app.coroutines

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.tracking.PushEventBus

// Reports database creation and destructive migrations.
private val databaseCallback = object : RoomDatabase.Callback() {

  override fun onCreate(db: SupportSQLiteDatabase) {
    super.onCreate(db)
    PushEventBus.obtain().databaseListener().onDatabaseEvent("onCreate")

  }

  override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
    super.onDestructiveMigration(db)
    PushEventBus.obtain().databaseListener().onDatabaseEvent("onDestructiveMigration")

  }
}

/**
 * The application context is passed to Room, and the result is typed as plain RoomDatabase, so
 * callers cast it to T.
 */
fun <T: RoomDatabase> buildDatabase(
  context: Context,
  databaseName: String,
  database: Class<T>) : RoomDatabase =
  Room
    .databaseBuilder(context.applicationContext, database, databaseName)
    .fallbackToDestructiveMigration()
    .addCallback(databaseCallback)
    .build()
