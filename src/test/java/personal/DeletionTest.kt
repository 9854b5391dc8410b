/*
 * Deletes downloaded issues in two ways, through the personal tab's issues page and through
 * WorkManager. It then checks both the database, via getFullIssueById, and the issue's directory
 * on disk. Each test builds its own AppRun, and app is read through it. A user deletion uses the
 * fragment's selection calls. An automatic deletion enqueues StartAutomaticDeletionWorker, waits
 * for that request to succeed, then polls for the result. The last test calls
 * sessionHelper.deleteOldDirectories directly on directories it has created under the external
 * files dir.
 */
package personal

import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.issues.IssueItemAdapter
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment
import at.apa.pdfwlclient.whitelabel.R
import issueopen.download
import issueopen.personalPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.AppRun
import testsupport.ProgramTestRunner
import java.io.File

/**
 * The downloaded issues of the personal tab and their deletion: by the user (select, delete) and automatically
 * (the oldest beyond the kept count, never the open one). Both run the program's delete trigger, which enqueues
 * DeleteIssuesWorker; WorkManager runs it.
 */
@RunWith(ProgramTestRunner::class)
class DeletionTest {

    private lateinit var run: AppRun

    /**
     * This is a getter, not a stored value: it needs run to be assigned, and each test assigns run
     * before its first use.
     */
    private val app get() = run.app as APAWlApp

    /**
     * await runs the database read and returns its result; an issue counts as stored when
     * getFullIssueById finds it.
     */
    private fun stored(issues: ZalnoLorFragment, issueId: String) =
        run.await("the issue's articles read") { issues.dataManager.databaseHelper.getFullIssueById(issueId) } != null

    @Test
    fun aDownloadedIssueIsListedAndDeletingItRemovesItFromDiskAndList() {
        run = AppRun().start().mainScreen()
        run.download("1003")
        val dir = app.sessionHelper.getIssuesDir("1003")

        val issues = run.personalPage<ZalnoLorFragment>(1)
        val list = issues.requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter as IssueItemAdapter
        // The adapter fills asynchronously after the page is shown, so the test waits for it
        // before reading position 0.
        run.runUntil("the issue listed") { list.itemCount == 1 }
        assertEquals("1003", list.getIssue(0).issueId)

        // a long press selects it, the action bar deletes it
        issues.onItemLongClicked(0, list.getIssue(0))
        assertTrue(issues.isSelectionMode() && issues.isItemSelected(0))
        issues.deleteSelectedIssues()
        // The row leaves the adapter at once; the files and the database row go later, which the
        // wait below covers.
        assertEquals(0, list.itemCount)
        assertFalse(issues.isSelectionMode())
        // Passes when no regular file is left under the issue directory, whether or not empty
        // directories remain.
        run.runUntil("the issue deleted from database and disk") { dir.walk().none { it.isFile } && !stored(issues, "1003") }
    }

    @Test
    fun theAutomaticDeletionTrimsToTheCountButKeepsTheOpenIssue() {
        run = AppRun().start().mainScreen()
        run.download("1003")
        run.download("1004")
        val issues = run.personalPage<ZalnoLorFragment>(1)
        val oldest = app.sessionHelper.getIssuesDir("1003")
        // The count kept is 1 while two issues are downloaded, so one issue is over the count.
        app.preferencesHelper.setAutomaticDeletionNumber(1)
        // Enqueues a fresh request each time and waits until that request's state is SUCCEEDED. It
        // then idles one more second for the deletion work the worker starts.
        fun runAutomaticDeletion() {
            val request = OneTimeWorkRequest.Builder(StartAutomaticDeletionWorker::class.java).build()
            WorkManager.getInstance(app).enqueue(request)
            // get() blocks on the WorkInfo future, and the null check covers an id that
            // WorkManager does not yet report.
            run.runUntil("the automatic deletion run") { WorkManager.getInstance(app).getWorkInfoById(request.id).get()?.state == WorkInfo.State.SUCCEEDED }
            run.idle(1000)
        }

        // the oldest is the open one: it stays, though one over the count
        app.preferencesHelper.currentlyOpenIssueId = "1003"
        runAutomaticDeletion()
        assertTrue("the open issue stays", stored(issues, "1003"))
        assertTrue(stored(issues, "1004"))

        // another one is open: the oldest goes
        app.preferencesHelper.currentlyOpenIssueId = "1004"
        runAutomaticDeletion()
        // This polls because the files and database row go after the worker has already reported
        // success.
        run.runUntil("the oldest issue deleted") { !stored(issues, "1003") && oldest.walk().none { it.isFile } }
        assertTrue(stored(issues, "1004"))
    }

    /** An empty entry in the list of old directories to delete leaves the app's files alone. */
    @Test
    fun deletingOldDirectoriesSkipsEmptyEntries() {
        // There is no start() here: the test needs only the application and its sessionHelper, not
        // the main screen.
        run = AppRun()
        // Creates a file inside an issue directory, making its parent directories first; the file
        // still existing afterwards is the check.
        val kept = File(app.getExternalFilesDir(null), "Download/issues/1003/issue.xml").apply { parentFile!!.mkdirs(); writeText("x") }
        File(app.getExternalFilesDir(null), "old").mkdirs()

        // A comma-separated list: gone does not exist, the empty entry between the commas is to be
        // skipped, and old exists and is expected to be removed.
        app.sessionHelper.deleteOldDirectories("gone,,old")

        assertTrue(kept.isFile)
        assertFalse(File(app.getExternalFilesDir(null), "old").exists())
    }
}
