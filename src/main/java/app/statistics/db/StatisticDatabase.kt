/*
 * Declares the SQLDelight database for statistics, with query objects for the payload and
 * user-property tables. schema and create delegate to generated extension functions, and create
 * needs the payload column adapter.
 */
package app.statistics.db

import app.statistics.db2.createStatisticDatabase
import app.statistics.db2.getStatisticDatabaseSchema
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface StatisticDatabase : Transacter {
  val statisticPayloadTableQueries: StatisticPayloadTableQueries
  val userPropertyTableQueries: UserPropertyTableQueries

  companion object {
    val schema: SqlDriver.Schema
      get() = StatisticDatabase::class.getStatisticDatabaseSchema()

    fun create(driver: SqlDriver, statisticPayloadTableAdapter: StatisticPayloadTable.Adapter): StatisticDatabase =
      StatisticDatabase::class.createStatisticDatabase(driver, statisticPayloadTableAdapter)
  }
}
