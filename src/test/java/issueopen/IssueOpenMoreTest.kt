package issueopen

import android.speech.tts.TextToSpeech
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner
import java.time.LocalDate
import java.util.Locale

/** Opening an issue the user may not read (J13); the slideshow and the video of an article's add-ons (J16); the accessibility shelf (J12). */
@RunWith(ProgramTestRunner::class)
class IssueOpenMoreTest {

    @After
    fun end() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager::class.java)).setTouchExplorationEnabled(false)
    }

    /** A paid issue tapped, "Herunterladen": not authorized, the auth view (login, voucher, products) for its mutation and date. */
    private fun authViewFor(run: AppRun, issueId: String): Pair<AuthActivity, WebView> {
        run.tapIssue(issueId)
        run.tapInDialog("Herunterladen")
        val auth = run.waitFor<AuthActivity>()
        assertEquals(issueId, auth.intent.getStringExtra("BUNDLE_ISSUE_ID"))
        return auth to auth.findViewById(R.id.webView)
    }

    @Test
    fun aPaidIssueTappedOnTheShelfLeadsToTheAuthView() {
        val run = AppRun().start().mainScreen()
        val (_, webView) = authViewFor(run, "1002")
        val page = run.page(webView)
        val date = LocalDate.now(java.time.ZoneId.of("Europe/Vienna")).minusDays(1)
        assertTrue(page, page.contains("This issue of Daily Courier ($date) is for subscribers.") &&
            page.contains("MPS.checkAboUserAndLogin://") && page.contains("MPS.buyAndroidSubscription://"))
        // nothing of it was handed out or stored
        assertTrue((run.app as APAWlApp).sessionHelper.getIssuesDir("1002").list().isNullOrEmpty())
    }

    @Test
    fun theSlideshowAndTheVideoOfAnArticlesAddOnsShowTheirPicturesAndFilm() {
        val run = AppRun().start().mainScreen()
        (run.app as APAWlApp).preferencesHelper.setPreferredViewerType("PREFERRED_VIEWER_TYPE_HTML")
        // the paid issue with the slideshow, opened with a voucher for it redeemed on its auth view
        val today = LocalDate.now()
        BackendStandIn.addVoucher("SLIDES", today.minusDays(7).toString(), today.plusDays(7).toString(), "1001")
        val (_, webView) = authViewFor(run, "1001")
        run.submit(webView, "MPS.consumeVoucher://", mapOf("voucherCode" to "SLIDES"))
        // the program opens it at once in the PDF reader (the article view only for a stored issue), which has no licence
        run.waitFor<PDFReaderActivity>()
        run.tapInDialog(run.app.getString(R.string.ok))
        run.waitFor<MainActivity>()
        val dir = (run.app as APAWlApp).sessionHelper.getIssuesDir("1001")
        run.runUntil("issue fully downloaded") { dir.walk().count { it.name.endsWith(".html") } >= 4 }
        run.tapIssue("1001")
        val reader = run.waitFor<ArticleReaderActivity>()
        lateinit var article: WebView
        run.runUntil("the first article shown") {
            reader.findViewById<View>(R.id.articleWebView)?.let { it as WebView }?.takeIf { it.tag != null }?.also { article = it } != null
        }
        // its link to the add-on "Pictures of the council session"
        run.tap(article, "MPS.addon://10010011")
        val slideshow = run.waitFor<SlideshowActivity>()
        val pager = slideshow.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.slideshow_view_pager)
        run.runUntil("the slideshow's pictures") { (pager.adapter?.itemCount ?: 0) == 3 }
        run.runUntil("the first picture's caption") { run.screenText().startsWith("1/3\nCouncil agrees on next year's budget (1/3)") }
        // the picture of the add-on's zip
        val image = run.find(slideshow.window.decorView) { it is com.ortiz.touchview.TouchImageView }
            as com.ortiz.touchview.TouchImageView
        assertTrue(image.drawable != null)
        // back to the article, a slideshow link whose position is no number: the slideshow opens all the same
        slideshow.onBackPressedDispatcher.onBackPressed()
        run.waitFor<ArticleReaderActivity>()
        run.tap(article, "MPS.showSlideshow://?images=a.jpg,b.jpg&position=x")
        run.waitFor<SlideshowActivity>().onBackPressedDispatcher.onBackPressed()
        // back to the article, its link to the add-on "Video of the council session": played from its URL
        run.waitFor<ArticleReaderActivity>()
        run.tap(article, "MPS.addon://10010012")
        val video = run.waitFor<VideoActivity>()
        val videoView = run.find(video.window.decorView) { it is android.widget.VideoView } as android.widget.VideoView
        run.runUntil("the video playing") { shadowOf(videoView).currentVideoState == org.robolectric.shadows.ShadowVideoView.START }
        assertEquals("${BackendStandIn.baseUrl}media/council-session.avi", shadowOf(videoView).videoURIString)
    }

    @Test
    fun theAccessibilityShelfListsTheIssuesAndOpensADownloadedOne() {
        val run = AppRun().start().mainScreen()
        run.download("1003")
        // a screen reader comes on: the program asks, "Immer" (always) turns the accessibility mode on
        val main = run.top as MainActivity
        shadowOf(main.getSystemService(AccessibilityManager::class.java)).setTouchExplorationEnabled(true)
        run.runUntil("the accessibility dialog") { ShadowDialog.getLatestDialog()?.isShowing == true && run.screenText().contains("Immer") }
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.list_view)
        list.performItemClick(list.getChildAt(1), 1, 1)
        run.runUntil("the accessibility shelf") { run.screenText().contains("heruntergeladen, lesbar") }
        // its loading, shown and hidden, asked the app store for no review
        assertTrue(ShadowLog.getLogs().none { it.tag == "PlayCore" && it.msg.contains("requestInAppReview") })
        // the region, then the first row's issues (the daily's three) by date, the downloaded one marked readable
        val dates = run.screenText().lines().dropWhile { it != "City" }.drop(1).take(3)
        assertEquals(3, dates.size)
        assertEquals(listOf(false, false, true), dates.map { it.endsWith(" heruntergeladen, lesbar") })
        run.tap(run.screenText().lines().first { it.endsWith("heruntergeladen, lesbar") })
        val issue = run.waitFor<AccessibilityIssueActivity>()
        assertEquals("1003", issue.intent.getStringExtra("EXTRA_ISSUE_ID"))
        // its name and date, then its one section with pages and articles
        run.runUntil("its sections") { run.screenText().let { it.contains("Daily Courier (free sample) ") && it.contains("Local, Seite 1 bis 2, 2 Artikel") } }
        assertEquals(1, issue.findViewById<RecyclerView>(R.id.ressortRecyclerview).adapter!!.itemCount)
        // the section read aloud (the engine has a German voice): while its player reads, the play button is "Pause"
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN)
        run.tap("Local, Seite 1 bis 2, 2 Artikel")
        val player = run.waitFor<AudioTTSPlaylistActivity>()
        run.runUntil("the engine created") { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        run.runUntil("the player") { player.findViewById<View>(R.id.tts_btn_accessibility_play_pause)?.isShown == true }
        val playPause = player.findViewById<ImageView>(R.id.tts_btn_accessibility_play_pause)
        playPause.performClick()
        assertEquals(R.drawable.ic_audio_pause_circle_filled, shadowOf(playPause.drawable).createdFromResId)
        assertEquals("Pause", playPause.contentDescription)
    }
}
