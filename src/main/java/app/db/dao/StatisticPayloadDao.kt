/*
 * Reads, adds and deletes rows of the statistic payload table, running each query on
 * Dispatchers.IO so callers suspend instead of blocking. Rows become StatisticPayload through the
 * private toPayload extension, and insert returns the new row id that deleteByIds later takes.
 */
package app.db.dao

import app.statistics.db.StatisticDatabase
import app.statistics.db.StatisticPayloadTable
import app.statistics3.StatisticsTracker
import app.statistics2.StatisticPayload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StatisticPayloadDao(database: StatisticDatabase) {
  private val queries = database.statisticPayloadTableQueries

  suspend fun getAll(): List<StatisticPayload> = withContext(Dispatchers.IO) {
    queries.selectAll().executeAsList().map { it.toPayload() }
  }

  suspend fun insert(statisticPayload: StatisticPayload): Long = withContext(Dispatchers.IO) {
    // The insert and the id lookup share one transaction, so the id read back is the one this
    // insert produced.
    queries.transactionWithResult {
      StatisticsTracker.logInfo(
        TAG,
        "insert(statisticPayload: $statisticPayload)"
      )
      queries.insert(statisticPayload.payload, statisticPayload.timestampInUnixMillis)
      val id = queries.lastInsertedId().executeAsOne()

      StatisticsTracker.logInfo(
        TAG,
        "insert() created statistic payload $statisticPayload with id $id"
      )

      return@transactionWithResult id
    }
  }

  suspend fun deleteByIds(vararg ids: Long) = withContext(Dispatchers.IO) {
    StatisticsTracker.logInfo(
      TAG,
      "deleteIds(ids: ${ids.contentToString()})"
    )
    queries.deleteIds(ids.toList())
  }

  /**
   * Copies timestamp, id and payload across unchanged.
   */
  private fun StatisticPayloadTable.toPayload(): StatisticPayload = StatisticPayload(
    timestampInUnixMillis = this.timestampUnixMillis,
    id = this.id,
    payload = this.payload
  )

  companion object {
    private const val TAG = "StatisticPayloadDao"
  }
}
