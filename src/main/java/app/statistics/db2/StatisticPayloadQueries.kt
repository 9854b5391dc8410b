/*
 * Runs the SQL for the payload table: reading all rows, inserting one JSON payload with its
 * timestamp, deleting rows by id and reading the last inserted row id. Payloads are JsonElement in
 * code and TEXT in the table, and the database's payload adapter converts them in both directions.
 * Each write notifies the listener lists of the selectAll and ids queries so live queries re-run.
 */
package app.statistics.db2

import app.statistics.db.StatisticPayloadTable
import app.statistics.db.StatisticPayloadTableQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import kotlinx.serialization.json.JsonElement

internal class StatisticPayloadQueries(
  private val database: StatisticDatabase,
  private val driver: SqlDriver
): TransacterImpl(driver), StatisticPayloadTableQueries {
  private val selectAllQueries: MutableList<Query<*>> = copyOnWriteList()

  private val idsQueries: MutableList<Query<*>> = copyOnWriteList()

  private val lastInsertedIdQueries: MutableList<Query<*>> = copyOnWriteList()

  public override fun selectAll(): Query<StatisticPayloadTable> = selectAll(::StatisticPayloadTable)

  /**
   * Columns are read by position 0 to 2 in table order (id, payload, timestamp), and the non-null
   * assertions rely on all three columns being NOT NULL.
   */
  public fun <T : Any> selectAll(mapper: (Long, JsonElement, Long) -> T): Query<T> =
      Query(-1852074612, selectAllQueries, driver,
      "StatisticPayload.sq", "selectAll", "SELECT * FROM statisticPayloadTable") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      database.statisticPayloadTableAdapter.payloadAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!
    )
  }

  public override fun deleteIds(ids: Collection<Long>) {
    // Builds one placeholder per id, so the SQL text changes with the collection size. That is why
    // execute gets a null identifier and the statement is not cached.
    val idsIndexes = createArguments(count = ids.size)
    driver.execute(null, """
    |DELETE FROM statisticPayloadTable
    |WHERE id IN $idsIndexes
    """.trimMargin(), ids.size) {
          // statement parameters are 1-based
          var index = 0
          // For ids [7, 9] this binds 7 to parameter 1 and 9 to parameter 2.
          for (id in ids) {
            bindLong(index + 1, id)
            index++
          }
        }
    notifyQueries(-494801004) {
      database.statisticPayloadTableQueries.selectAllQueries +
          database.statisticPayloadTableQueries.idsQueries
    }
  }

  /**
   * SQLite's last_insert_rowid is per connection, so this only reports the id from an insert made
   * through the same connection.
   */
  public override fun lastInsertedId(): Query<Long> = Query(265524578, lastInsertedIdQueries,
      driver, "StatisticPayload.sq", "lastInsertedId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  public override fun insert(payload: JsonElement, timestampUnixMillis: Long) {
    driver.execute(-914920046, """INSERT INTO statisticPayloadTable(payload, timestampUnixMillis) VALUES (?, ?)""",
        2) {
      bindString(1, database.statisticPayloadTableAdapter.payloadAdapter.encode(payload))
      bindLong(2, timestampUnixMillis)
    }
    notifyQueries(-914920046) {
      database.statisticPayloadTableQueries.selectAllQueries +
          database.statisticPayloadTableQueries.idsQueries
    }
  }
}
