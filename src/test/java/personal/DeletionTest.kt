package personal

import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import app.issues.IssueItemAdapter
import at.apa.pdfwlclient.whitelabel.R
import androidx.work.WorkInfo
import androidx.work.WorkManager
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import personal.Program.app
import personal.Program.call
import personal.Program.idleUntil
import standin.backend.BackendStandIn

/**
 * The downloaded issues of the personal tab and their deletion: by the user (select, delete) and automatically
 * (the oldest beyond the kept count, never the open one). Both run the program's delete trigger, which enqueues
 * DeleteIssuesWorker; WorkManager runs it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PersonalTestApp::class)
class DeletionTest {

    private lateinit var issues: ZalnoLorFragment

    @Before
    fun start() {
        BackendStandIn.start()
        issues = Program.show(ZalnoLorFragment())
        Program.online()
        Program.registerDevice(issues.dataManager)
    }

    @After
    fun stop() = Program.stop()

    private fun stored(issueId: String) = call { issues.dataManager.databaseHelper.getNewsItemsByOwner(issueId) } != null

    private val list get() = issues.requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter as IssueItemAdapter

    private fun deletedWork() = WorkManager.getInstance(app).getWorkInfosByTag("DeleteIssuesWorker").get()

    @Test
    fun aDownloadedIssueIsListedAndDeletingItRemovesItFromDiskAndList() {
        Program.download(issues.issueOpenManager, issues.dataManager, "1003")
        val dir = app.sessionHelper.getIssuesDir("1003")
        assertTrue(dir.listFiles()!!.isNotEmpty())

        // the tab is shown again: its list holds the issue
        issues.onFragmentShown()
        idleUntil("the issue listed") { list.itemCount == 1 }
        val listed = list.getIssue(0)
        assertEquals("1003", listed.issueId)

        // a long press selects it, the action bar deletes it
        issues.onItemLongClicked(0, listed)
        assertTrue(issues.isSelectionMode() && issues.isItemSelected(0))
        issues.deleteSelectedIssues()
        assertEquals(0, list.itemCount)
        assertFalse(issues.isSelectionMode())

        idleUntil("the issue deleted from database and disk") { !stored("1003") && !dir.exists() }
        assertTrue(deletedWork().any { it.state == WorkInfo.State.SUCCEEDED })
        issues.onFragmentShown()
        idleUntil("the list read again") { true }
        assertEquals(0, list.itemCount)
    }

    private fun runAutomaticDeletion() {
        val request = OneTimeWorkRequest.Builder(StartAutomaticDeletionWorker::class.java).build()
        WorkManager.getInstance(app).enqueue(request)
        idleUntil("the automatic deletion run") { WorkManager.getInstance(app).getWorkInfoById(request.id).get()?.state == WorkInfo.State.SUCCEEDED }
    }

    @Test
    fun theAutomaticDeletionTrimsToTheCountButKeepsTheOpenIssue() {
        Program.download(issues.issueOpenManager, issues.dataManager, "1003")
        Program.download(issues.issueOpenManager, issues.dataManager, "1004")
        app.preferencesHelper.setAutomaticDeletionNumber(1)

        // the oldest is the open one: it stays, though one over the count
        app.preferencesHelper.currentlyOpenIssueId = "1003"
        assertEquals(2L, call { issues.dataManager.databaseHelper.getAllIssues() })
        runAutomaticDeletion()
        assertTrue("the open issue stays", stored("1003"))
        assertTrue(stored("1004"))

        // another one is open: the oldest goes
        app.preferencesHelper.currentlyOpenIssueId = "1004"
        runAutomaticDeletion()
        idleUntil("the oldest issue deleted") { !stored("1003") && !app.sessionHelper.getIssuesDir("1003").exists() }
        assertTrue(stored("1004"))

        // at the count: nothing more goes
        runAutomaticDeletion()
        assertTrue(stored("1004"))
    }
}
