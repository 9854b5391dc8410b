/*
 * Stores statistic payloads as JSON with a Unix-millisecond timestamp. Because it is a Transacter,
 * inserts, reads and id-based deletes can share one transaction.
 */
package app.statistics.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import kotlinx.serialization.json.JsonElement

/** The queries of StatisticPayload.sq (implemented in app.statistics.db2). */
interface StatisticPayloadTableQueries : Transacter {
  fun selectAll(): Query<StatisticPayloadTable>

  fun lastInsertedId(): Query<Long>

  fun insert(payload: JsonElement, timestampUnixMillis: Long)

  fun deleteIds(ids: Collection<Long>)
}
