/*
 * Row type for one stored statistics payload: an id, the JSON payload decoded through the
 * Adapter's column adapter, and a timestamp in Unix milliseconds.
 */
package app.statistics.db

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.serialization.json.JsonElement

data class StatisticPayloadTable(
  val id: Long,
  val payload: JsonElement,
  val timestampUnixMillis: Long
) {
  override fun toString(): String = """
  |StatisticPayloadTable [
  |  id: $id
  |  payload: $payload
  |  timestampUnixMillis: $timestampUnixMillis
  |]
  """.trimMargin()

  class Adapter(
    val payloadAdapter: ColumnAdapter<JsonElement, String>
  )
}
