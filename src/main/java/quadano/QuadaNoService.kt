/*
 * Buffers statistic events in a local store and later sends them to the backend in batches.
 * Tracking an event normalizes it, applies every stored user property to it, wraps it in a payload
 * stamped with the current time and inserts that payload through the payload DAO. Dispatch reads
 * all stored payloads under a mutex, splits them into chunks of the configured batch size and
 * sends each chunk. A chunk's rows are deleted only when the API accepts the chunk or rejects it
 * with a validation error. A user property must be stored before an event is tracked for it to be
 * applied to that event.
 */
package quadano

import at.apa.quadano.data.model.statisticevent.StatisticEvent
import at.apa.quadano.data.remote.StatisticApiService
import at.apa.quadano.data.remote.QuadaNoApiException
import config.AppConfiguration
import app.db.dao.StatisticPayloadDao
import app.db.dao.UserPropertyDao
import app.statistics3.StatisticsTracker
import app.statistics2.StatisticPayload
import app.userproperty.UserProperty
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class QuadaNoService(
    private val configuration: AppConfiguration,
    private val statisticPayloadDao: StatisticPayloadDao,
    private val userPropertyDao: UserPropertyDao,
    private val quadaNoApiService: StatisticApiService,
) {

    // Serializes dispatching so that payload batches are not sent twice concurrently.
    private val mutex = Mutex()

    /**
     * The timestamp is taken when the payload is built, which for tracked events is the moment
     * they are stored locally, not the moment they are sent.
     */
    private fun StatisticEvent.toStatisticPayload(): StatisticPayload {
        return StatisticPayload(
            payload = toJsonElement(),
            timestampInUnixMillis = System.currentTimeMillis(),
        ).also { statisticPayload ->
            StatisticsTracker.instance.logInfo(
                tag = "QuadaNoService",
                message = "toStatisticPayload() converted statistic event $this to statistic payload $statisticPayload",
            )
        }
    }

    suspend fun setUserProperty(userProperty: UserProperty) {
        StatisticsTracker.instance.logInfo(
            tag = "QuadaNoService",
            message = "setUserProperty() with user property $userProperty",
        )
        // Insert-or-update, so a property affects only events tracked after this call, never
        // payloads already stored.
        userPropertyDao.insertOrUpdate(userProperty)
    }

    suspend fun trackStatisticEventLocally(statisticEvent: StatisticEvent) =
        coroutineScope {
            StatisticsTracker.instance.logInfo(
                tag = "QuadaNoService",
                message = "trackStatisticEventLocally() with statistic event $statisticEvent",
            )
            statisticPayloadDao.insert(statisticEvent.appendUserProperties().toStatisticPayload())
        }

    suspend fun dispatchStatisticEventsToBackend() {
        coroutineScope {
            StatisticsTracker.instance.logInfo(
                tag = "QuadaNoService",
                message = "dispatchStatisticEventsToBackend()"
            )
            val maxBatchSize = configuration.maxBatchSize
            // The lock covers the read, the sends and the deletes together, so a concurrent
            // dispatch cannot read rows that are still being sent.
            mutex.withLock {
                val statistics = statisticPayloadDao.getAll()
                if (statistics.isNotEmpty()) {
                    StatisticsTracker.instance.logInfo(
                        tag = "QuadaNoService",
                        message = "dispatchStatisticEventsToBackend() - All payloads to be sent: $statistics",
                    )
                }
                // Kotlin's chunked keeps the read order and puts the remainder in the last chunk:
                // 250 payloads with maxBatchSize 100 give chunks of 100, 100 and 50. A
                // maxBatchSize of zero or less makes chunked throw.
                statistics.chunked(maxBatchSize).forEach { statisticsChunk ->
                    StatisticsTracker.instance.logInfo(
                        tag = "QuadaNoService",
                        message = "dispatchStatisticEventsToBackend() - Sending payload chunk: $statisticsChunk",
                    )
                    // Each chunk has its own try, so a failing chunk does not stop the chunks
                    // after it.
                    try {
                        quadaNoApiService.saveAll(statisticsChunk.map { it.payload })
                        // The delete runs only after saveAll returns, so a failed send leaves the
                        // rows stored for the next dispatch.
                        statisticPayloadDao.deleteByIds(*statisticsChunk.map { batchedPayloads -> batchedPayloads.id }
                            .toLongArray())
                    } catch (error: QuadaNoApiException) {
                        StatisticsTracker.instance.logError(
                            tag = "QuadaNoService",
                            message = "Dispatching payload chunk failed.",
                            throwable = error,
                        )
                        // Only a validation error drops the chunk; any other API error keeps its
                        // rows stored.
                        if (error is QuadaNoApiException.ValidationError) {
                            StatisticsTracker.instance.logInfo(
                                tag = "QuadaNoService",
                                message = "ValidationError, deleting payload batch"
                            )
                            statisticPayloadDao.deleteByIds(*statisticsChunk.map { batchedPayloads ->
                                batchedPayloads.id
                            }
                                .toLongArray())
                        }
                    } catch (t: Exception) {
                        // Any other exception, including one from a delete after a successful
                        // send, is logged, and the chunk's rows stay stored.
                        StatisticsTracker.instance.logError(
                            tag = "QuadaNoService",
                            message = "Failed with other error",
                            throwable = t,
                        )
                    }
                }
            }
        }
    }

    private suspend fun StatisticEvent.appendUserProperties(): StatisticEvent {
        val userProperties = userPropertyDao.getAll()
        StatisticsTracker.instance.logInfo(
            tag = "QuadaNoService",
            message = "appendUserProperties() fetched user properties: $userProperties",
        )
        // Properties are applied to the event returned by normalized(), one after another, in the
        // order getAll returns them.
        return normalized().also { statisticEvent ->
            userProperties.forEach { userProperty ->
                userProperty.apply(statisticEvent)
            }
        }
    }

    companion object
}
