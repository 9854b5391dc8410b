/*
 * Sends one privacy-consent permission and whether it was granted to the server in the background.
 * createWorkRequest stores both values in the input, requires a network connection and tags the
 * request by permission name. doWork rebuilds a DsgvoPermission, posts it through DataManager and
 * asks for a retry if the remote result fails. Unlike the other workers, this one injects its
 * dependencies at the start of doWork, so dataManager is usable only after that step.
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
import at.apa.pdfwlclient.data.model.api.DsgvoPermission
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import app.db.DataManager
import javax.inject.Inject
import logging.Logger2
import app.support.logAssert
import app.support.logVerbose
import java.util.concurrent.TimeUnit

class PostDsgvoPermissionWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    companion object {
        /**
         * Each permission gets its own tag, e.g. "analytics" gives
         * "PostDsgvoPermissionWorker_analytics", so requests for different permissions can be
         * found or cancelled separately.
         */
        fun buildTag(permission: String): String {
            return "PostDsgvoPermissionWorker_$permission"
        }

        fun createWorkRequest(permission: String, isGranted: Boolean): WorkRequest {
            val tag = buildTag(permission)

            Logger2.logger.logVerbose("Stats -> PostDsgvoPermissionWorker" + "schedule" + "Job=$tag (isGranted=" + isGranted + ")")

            return OneTimeWorkRequest.Builder(PostDsgvoPermissionWorker::class.java)
                    .addTag(tag)
                    .setConstraints(Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED).build()
                    )
                    .setInputData(Data.Builder()
                            .putString("permission", permission)
                            .putBoolean("isgranted", isGranted)
                            .build()
                    )
                    .setBackoffCriteria(
                            BackoffPolicy.LINEAR,
                            1, TimeUnit.SECONDS)
                    .build()
        }
    }

    @Inject
    lateinit var dataManager: DataManager

    override suspend fun doWork(): Result {
        Logger2.logger.logVerbose("Stats -> PostDsgvoPermissionWorker doWork")

        APAWlApp.getInstance(applicationContext).applicationComponent.inject(this)

        val permission: String? = inputData.getString("permission")
        // A missing or empty permission name can't be sent, so the work fails at once with no
        // retry.
        if (permission.isNullOrEmpty()) {
            Logger2.logger.logAssert("Stats -> PostDsgvoPermissionWorker -> Permission name is not set")
            return Result.failure()
        }

        // An absent flag is read as not granted.
        val isGranted = inputData.getBoolean("isgranted", false)
        val dsgvoPermission = DsgvoPermission(permission, isGranted)
        Logger2.logger.logVerbose("Stats -> PostDsgvoPermissionWorker onRunJob dsgvoPermission=$dsgvoPermission")

        // Retries stop once the attempt count reaches 75, where the first run counts as 0.
        val nrOfTries = runAttemptCount
        if (nrOfTries >= 75) {
            Logger2.logger.logAssert("Stats -> PostDsgvoPermissionWorker too many failures, aborting")
            return Result.failure()
        }

        var isError = false
        val remoteResult = dataManager.updateDsgvoPermission(dsgvoPermission)
        // Only a RetrofitException yields a message from the exception handler; any other failure
        // logs an empty message but still leads to a retry.
        if (remoteResult is RemoteResult.Failure) {
            isError = true
            var errMsg = ""
            val e = remoteResult.exception
            if (e is RetrofitException) {
                errMsg = dataManager.apaExceptionHandler.getErrorMessage(e)
            }
            Logger2.logger.error("Stats -> PostDsgvoPermissionWorker -> Error while sending permission to server: $errMsg")
        }

        // Any failed remote result becomes a retry, spaced by the linear backoff set in
        // createWorkRequest.
        return if (isError) Result.retry() else Result.success()
    }
}
