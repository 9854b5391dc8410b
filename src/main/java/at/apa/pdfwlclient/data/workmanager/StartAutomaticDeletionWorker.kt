/*
 * Periodically trims downloaded issues down to a configured count. The companion builds a
 * six-hourly request with no constraints and a five-minute initial delay. Each run compares the
 * stored issue count with the preference limit and asks the database for the oldest surplus ids.
 * It then drops the issue recorded as currently open and hands the rest to the data manager's
 * issue sync. Both collaborators are injected in the constructor, so they are set before doWork
 * runs.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkerParameters
import at.apa.pdfwlclient.APAWlApp
import app.db.DataManager
import app.prefs.AppPreferences
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class StartAutomaticDeletionWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var preferencesHelper: AppPreferences

    init {
        APAWlApp.getInstance(applicationContext).applicationComponent.inject(this)
    }

    override suspend fun doWork(): Result {
        Timber.v("AutomaticDeletion -> doWork()")

        // The surplus is the count minus the configured limit. For example, 12 downloaded with a
        // limit of 10 gives 2, while 8 with a limit of 10 gives -2 and the run ends as success
        // without touching anything.
        val downloadedIssueCount = dataManager.databaseHelper.countIssues()
        val numberIssuesToDelete =
            (downloadedIssueCount - preferencesHelper.automaticDeletionNumber).toInt()

        if (numberIssuesToDelete <= 0) {
            Timber.v("AutomaticDeletion -> nothing do, there are not enough downloaded issues.")
            return Result.success()
        }

        // get first n issues
        val issueIdsForDeletion =
            dataManager.databaseHelper
                .getOldestNIssueIdsForDeletion2(numberIssuesToDelete)
                .toMutableList()

        // remove currently opened issue, if it is in the automatic deletion list
        val currentlyOpenIssueId = preferencesHelper.currentlyOpenIssueId
        // Removing the open issue shrinks the list rather than substituting another id. With a
        // surplus of 2 and one open issue among them, only 1 id is passed on, and an empty result
        // skips the sync entirely.
        if (currentlyOpenIssueId.isNotEmpty()) {
            Timber.v(
                "AutomaticDeletion -> Issue with id " + currentlyOpenIssueId
                        + " is currently opened. Removing from issue list for auto deletion"
            )
            issueIdsForDeletion.remove(preferencesHelper.currentlyOpenIssueId)
        }

        Timber.v("AutomaticDeletion -> Trying to auto delete the following issues: $issueIdsForDeletion")
        if (issueIdsForDeletion.isNotEmpty()) {
            dataManager.launchIssueSync(issueIdsForDeletion)
        }

        Timber.v("AutomaticDeletion -> success")

        return Result.success()
    }

    companion object {

        /** buildRequest under the name the settings use. */
        fun buildWorkRequest(): PeriodicWorkRequest = buildRequest()

        fun buildRequest(): PeriodicWorkRequest {

            Timber.v("AutomaticDeletion -> build StartAutomaticDeletionWorker with 5 minutes initial delay.")
            return PeriodicWorkRequest.Builder(
                StartAutomaticDeletionWorker::class.java,
                6,
                TimeUnit.HOURS
            )
                .addTag("StartAutomaticDeletionWorker")
                .setConstraints(Constraints.NONE)
                .setInitialDelay(5, TimeUnit.MINUTES)
                .build()
        }
    }
}
