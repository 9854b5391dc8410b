/*
 * Sends one statistics event per work request to the backend. The companion packs an event type
 * and issue id into input data, tags the request with both, requires a network connection and sets
 * a linear 30-second backoff. doWork injects its data manager, rebuilds a StatsEvent from that
 * input and maps the remote result to success or retry, giving up after 75 attempts.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.StatsEvent
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import app.db.DataManager
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * A worker that deals with sending of event statistics to the backend.
 */
class StatsEventWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var dataManager: DataManager

    override suspend fun doWork(): Result {
        // Injection happens at the start of each run, so dataManager is only usable after this
        // line.
        APAWlApp.getInstance(applicationContext).applicationComponent.inject(this)

        val eventType = inputData.getString("eventType")
        val issueId = inputData.getString("issueId")

        Timber.v("StatsEventWorker doWork with event type = $eventType, issue id = $issueId")

        // Either value missing or empty ends the work as a permanent failure with no retry.
        // buildRequest accepts a null issueId, so such a request fails on its first run.
        if (issueId.isNullOrEmpty() || eventType.isNullOrEmpty()) {
            return Result.failure()
        }

        val event = StatsEvent(issueId, eventType)

        Timber.v("StatsEventWorker doWork StatsEvent=$event")

        // runAttemptCount starts at 0 and rises with each retry, so the send is tried at most 75
        // times before the work fails for good.
        if (runAttemptCount >= 75) {
            Timber.wtf("StatsEventWorker too many failures, aborting")
            return Result.failure()
        }

        val failed = booleanArrayOf(false)

        val remoteResult = dataManager.sendStatsEvent(event)

        if (remoteResult is RemoteResult.Failure) {

            val exception = remoteResult.exception
            failed[0] = true
            // Only Retrofit errors get a readable message from the exception handler; any other
            // failure is logged with an empty description.
            val describe = if (exception is RetrofitException) {
                dataManager.apaExceptionHandler.getErrorMessage(exception)
            } else {
                ""
            }

            Timber.d("Error while sending statistic to server: $describe")

        }

        return if (failed[0]) {
            Result.retry()
        } else {
            Result.success()
        }
    }

    companion object {

        /**
         * Build a new work request for the given eventType and issueId.
         */
        fun buildRequest(eventType: String, issueId: String?): WorkRequest {

            val scheduleJobTag = buildTag(eventType, issueId)

            Timber.v("StatsEventWorker - scheduleJob=$scheduleJobTag")

            val data = Data.Builder()
                .putString("eventType", eventType)
                .putString("issueId", issueId)
                .build()

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            return OneTimeWorkRequest.Builder(StatsEventWorker::class.java)
                .addTag(scheduleJobTag)
                .setConstraints(constraints)
                .setInputData(data)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.SECONDS)
                .build()
        }

        /**
         * Build tag based on eventType and issueId
         */
        internal fun buildTag(eventType: String, issueId: String?): String {
            // A null issueId is interpolated as the text null. For example, eventType open with
            // issueId 42 gives StatsEventWorker_42_open.
            return "StatsEventWorker_${issueId}_$eventType"
        }

    }

}
