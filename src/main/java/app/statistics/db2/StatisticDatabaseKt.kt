/*
 * These extension functions sit on the database interface's KClass, so callers can write
 * StatisticDatabase::class to get the schema or a new instance backed by the given driver and
 * adapter.
 */
package app.statistics.db2

import app.statistics.db.StatisticPayloadTable
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

public fun KClass<app.statistics.db.StatisticDatabase>.getStatisticDatabaseSchema(): SqlDriver.Schema =
    StatisticDatabase.StatisticDatabaseSchema

public fun KClass<app.statistics.db.StatisticDatabase>.createStatisticDatabase(
  driver: SqlDriver,
  statisticPayloadTableAdapter: StatisticPayloadTable.Adapter
): app.statistics.db.StatisticDatabase = StatisticDatabase(driver, statisticPayloadTableAdapter)
