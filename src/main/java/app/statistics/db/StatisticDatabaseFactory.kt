/*
 * Builds the statistics database. create opens an Android SQLite driver through
 * StatisticDriverFactory, and createDatabase accepts any driver and adds a column adapter that
 * stores JSON payloads as text.
 */
package app.statistics.db

import android.content.Context
import com.squareup.sqldelight.ColumnAdapter
import com.squareup.sqldelight.db.SqlDriver
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

abstract class StatisticDatabaseFactory {

    companion object {

        /**
         * Payload JSON is written with Json.encodeToString and read back with
         * Json.parseToJsonElement, so the column holds JSON text.
         */
        private val payloadAdapter: ColumnAdapter<JsonElement, String> = object : ColumnAdapter<JsonElement, String> {
            override fun decode(databaseValue: String): JsonElement = Json.parseToJsonElement(databaseValue)

            override fun encode(value: JsonElement): String = Json.encodeToString(value)
        }


        fun create(context: Context): StatisticDatabase = createDatabase(StatisticDriverFactory.createDriver(context))

        fun createDatabase(driver: SqlDriver): StatisticDatabase =
                StatisticDatabase.create(
                        driver,
                        StatisticPayloadTable.Adapter(payloadAdapter)
                )
    }
}
