/*
 * Handles an incoming push in the background. The companion packs the push fields into work input
 * and enqueues one request that needs a network connection. Later, doWork reads those fields back
 * and asks IssueOpenManager to open that issue. Dependencies are injected in the constructor, so
 * both injected fields are set before doWork runs. The unique work name and the tag are the same
 * string, which lets the invalid-subscription callback cancel the queued push work by tag.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.model.api.IssueResponse
import app.db.DataManager
import app.issueopen.AboErrorWrapper
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import javax.inject.Inject
import logging.Logger2

class BackgroundPushWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    companion object {
        /** enqueueWork under the name the push service uses. */
        fun enqueue(workManager: WorkManager, push: Push) = enqueueWork(workManager, push)

        fun enqueueWork(workManager: WorkManager, push: Push) {

            // The keys written here must match the ones doWork reads; a null push field is stored
            // as absent and read back as null.
            val inputData = Data.Builder().apply {
                putString("issueId", push.issueId)
                putString("pushMessage", push.message)
                putString("pushType", push.pushType)
                putString("pushImage", push.image)
            }.build()

            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val workRequest = OneTimeWorkRequest.Builder(BackgroundPushWorker::class.java)
                    .addTag("BackgroundPushWorker")
                    .setConstraints(constraints)
                    .setInputData(inputData)
                    .build()

            Logger2.logger.verbose("Push -> BackgroundPushWorker addToWorkManager push: $push, workRequest: $workRequest")
            // REPLACE means a newer push enqueued under this unique name cancels and replaces any
            // pending or running one, so only the latest push is handled.
            workManager.enqueueUniqueWork("BackgroundPushWorker", ExistingWorkPolicy.REPLACE, workRequest)
        }
    }

    @Inject
    lateinit var issueOpenManager: IssueOpenManager

    @Inject
    lateinit var dataManager: DataManager

    init {
        APAWlApp.getInstance(applicationContext).applicationComponent.inject(this)
    }

    override suspend fun doWork(): Result {
        Logger2.logger.verbose("Push -> BackgroundPushWorker doWork")

        // A missing issueId, message or image becomes an empty string; pushType stays nullable, is
        // only checked for presence, and is never passed on.
        val issueId: String = inputData.getString("issueId") ?: ""
        val pushMessage: String = inputData.getString("pushMessage") ?: ""
        val pushType: String? = inputData.getString("pushType")
        val pushImage: String = inputData.getString("pushImage") ?: ""

        // TextUtils.isEmpty is true for both null and an empty string, so a push without id,
        // message or type fails without retry, while an empty image is allowed.
        if (TextUtils.isEmpty(issueId) || TextUtils.isEmpty(pushMessage) || TextUtils.isEmpty(pushType)) {
            return Result.failure()
        }

        // Returning success rather than failure ends the work quietly when the issue is already on
        // the device.
        if (dataManager.databaseHelper.isIssueDownloaded(issueId)) {
            // file already downloaded
            Logger2.logger.warn("Push -> BackgroundPushWorker Issue ($issueId): already downloaded -> stop")
            return Result.success()
        }

        // runAttemptCount is zero on the first run; once it reaches 5 the work stops as failed.
        val nrOfTries = runAttemptCount
        if (nrOfTries >= 5) {
            Logger2.logger.warn("Push -> BackgroundPushWorker Issue ($issueId): too many failures, aborting")
            return Result.failure()
        }

        // on an invalid subscription all pending push jobs are cancelled
        val callback: (IssueResponse, AboErrorWrapper, Boolean) -> Unit = { _, _, _ ->
            Logger2.logger.warn("Push -> BackgroundPushWorker Issue ($issueId) handleInvalidAboException -> cancel!")
            val workmanager = WorkManager.getInstance(applicationContext)
            workmanager.cancelAllWorkByTag("BackgroundPushWorker")
        }
        val openParameter = IssueOpenMetaData(true, null, null, null, pushMessage, pushImage)

        // The callback ignores all three of its arguments and is the only hook into the outcome;
        // doWork reports success once this call returns.
        issueOpenManager.openIssue(issueId, openParameter, null, callback)

        Logger2.logger.verbose("Push -> BackgroundPushWorker Issue ($issueId) done!")

        return Result.success()
    }
}
