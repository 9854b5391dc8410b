/*
 * Defines the SQLDelight database object that owns the two query classes and the schema that
 * creates their tables. Both query objects are built once with this database and the shared
 * driver, so they can reach each other's listener lists and the payload adapter. The schema
 * creates both tables and the timestamp index at version 1.
 */
package app.statistics.db2

import app.statistics.db.StatisticPayloadTable
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class StatisticDatabase(
  driver: SqlDriver,
  internal val statisticPayloadTableAdapter: StatisticPayloadTable.Adapter
): TransacterImpl(driver), app.statistics.db.StatisticDatabase {
  /**
   * Created once at construction. Its insert and delete calls reach this instance's payload
   * adapter and listener lists through the database reference.
   */
  public override val statisticPayloadTableQueries: StatisticPayloadQueries =
      StatisticPayloadQueries(this, driver)

  public override val userPropertyTableQueries: UserPropertyQueries = UserPropertyQueries(this,
      driver)

  public object StatisticDatabaseSchema : SqlDriver.Schema {
    public override val version: Int
      get() = 1

    public override fun create(driver: SqlDriver) {
      driver.execute(null, """
          |CREATE TABLE userPropertyTable (
          |    userPropertyTypeTag TEXT NOT NULL PRIMARY KEY,
          |    value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE statisticPayloadTable (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    payload TEXT NOT NULL,
          |    timestampUnixMillis INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, "CREATE INDEX statisticPayloadTable_timestamp_index ON statisticPayloadTable(timestampUnixMillis)",
          0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
    }
  }
}
