/*
 * Holds one serialized statistic event with its creation time in Unix milliseconds and a numeric
 * id.
 */
package app.statistics2

import kotlinx.serialization.json.JsonElement

data class StatisticPayload(
	
	val id: Long, val payload: JsonElement,
	@Suppress("SpellCheckingInspection")
	val timestampInUnixMillis: Long
) {
	
	/**
	 * Creates a payload without a known id, using -1 as its id.
	 */
	constructor(payload: JsonElement, @Suppress("SpellCheckingInspection") timestampInUnixMillis: Long) : this(
		-1, payload, timestampInUnixMillis
	)
	
}
