/*
 * Deletes issues in the background. The companion builds a one-time request whose input holds up
 * to 500 issue ids. For each issue found, doWork removes both its database row and its stored
 * files inside one Room transaction per issue. All three factory methods build identical requests.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import androidx.room.withTransaction
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import app.db.DataManager
import javax.inject.Inject
import logging.Logger2
import app.support.DownloadStorage
import java.util.concurrent.TimeUnit

class DeleteIssuesWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    companion object {
        /**
         * Caps the ids in one request: a list of 1,200 ids yields a request carrying only the
         * first 500, and the rest are not included in it.
         */
        private const val DELETE_NR_OF_BATCH_SIZE_LIMIT = 500

        /** createDeleteRequest under the names its callers use. */
        fun createWorkRequest(issuesToDelete: List<String>) = createDeleteRequest(issuesToDelete)

        fun createRequest(issuesToDelete: List<String>) = createDeleteRequest(issuesToDelete)

        fun createDeleteRequest(issuesToDelete: List<String>):
                WorkRequest = OneTimeWorkRequest.Builder(DeleteIssuesWorker::class.java)
                .addTag("DeleteIssuesWorker")
                .setInputData(Data.Builder().putStringArray("issueIdList", issuesToDelete.take(DELETE_NR_OF_BATCH_SIZE_LIMIT).toTypedArray()).build())
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        10, TimeUnit.SECONDS)
                .build()
    }

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var fileUtil: DownloadStorage

    init {
        APAWlApp.getInstance(applicationContext).applicationComponent.inject(this)
    }

    override suspend fun doWork(): Result {

        Logger2.logger.verbose("deleteIssues: DeleteIssuesWorker doWork")

        // If the input has no id array, the list is empty, the loop does nothing and the work
        // succeeds.
        val issueIdList: List<String> = inputData.getStringArray("issueIdList")?.toList() ?: emptyList()

        val nrOfTries = runAttemptCount
        // Gives up once the attempt count reaches 75, where the first run counts as 0.
        if (nrOfTries >= 75) {
            Logger2.logger.warn("deleteIssues: Too many failures, aborting")
            return Result.failure()
        }

        for (issueId in issueIdList) {
            // Ids with no matching issue are skipped without any log entry.
            val issue = dataManager.databaseHelper.getFullIssueById(issueId)

            if (issue != null) {
                val db = MpsRoomDb.getInstance(applicationContext)
                // Row deletion and file deletion share this transaction, so an exception from
                // deleteIssue rolls back the row deletion and leaves the issue in the database.
                db.withTransaction {
                    Logger2.logger.verbose("deleteIssues: delete from db ${issue?.id}")
                    dataManager.databaseHelper.issueDao.delete(issue)
                    Logger2.logger.verbose("deleteIssues: deleteFromFileSystem ${issue?.id}")
                    fileUtil.deleteIssue(issue!!.id)
                }
                Logger2.logger.verbose("deleteIssues: finished $issueId")
            }
        }

        Logger2.logger.verbose("deleteIssues: Done issueIds=${issueIdList}")

        return Result.success()
    }
}
