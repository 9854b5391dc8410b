/*
 * Opens the SQLite file named by dbName with the statistics schema, which the driver uses to
 * create the tables when the file is new.
 */
package app.statistics.db

import android.content.Context
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

object StatisticDriverFactory {

    private const val dbName = "statistic_tracker.db"

    fun createDriver(context: Context): SqlDriver {
        return AndroidSqliteDriver(
                StatisticDatabase.schema,
                context,
                dbName
        )
    }
}
