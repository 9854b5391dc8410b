/*
 * Drives the program through Robolectric as one device session. start launches the launcher
 * intent, and launch creates each activity the program asks for, keeping it on a stack with the
 * activity that started it. step advances the main looper by 100 ms, starts a newly requested
 * activity, hands back results, resumes the screen below a finished one and answers the privacy
 * screen. runUntil, idle, await and waitFor repeat step, while tap, find and screenText read the
 * shown views. Every run is kept in runs, so closeAll can close a former test's screens before the
 * next start.
 */
package testsupport

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.ComponentActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import start.SimulatedDevice
import java.time.Duration
import kotlinx.coroutines.async

/**
 * The program as a user meets it: started from its launcher under Robolectric against the backend stand-in, each
 * activity it starts is created in turn, a result an activity finishes with goes back to the activity that started
 * it, and the privacy screen is answered with "accept all" (or, acceptAll = false, with every vendor off). The main looper and the program's own threads run
 * until the screen settles or a condition holds.
 */
class AppRun(private val acceptAll: Boolean = true) {

    /**
     * The application Robolectric created for this test; launch resolution and screen text go
     * through it.
     */
    val app = RuntimeEnvironment.getApplication()!!

    /** An activity the program started: its controller, the intent it was started with, the activity that started it. */
    private class Started(val controller: ActivityController<Activity>, val intent: Intent, val parent: Activity?)

    /**
     * Every Started in launch order, finished ones included; top and the lookup for a running
     * instance search it from the end.
     */
    private val stack = mutableListOf<Started>()
    /**
     * The screen currently resumed; it is paused before another comes up and replaced when it
     * finishes.
     */
    private var resumed: Started? = null
    /**
     * Finished activities already handled, so step hands each result back at most once.
     */
    private val delivered = mutableSetOf<Activity>()

    /** The activities the program started, in order (the first is the launcher's). */
    val history = mutableListOf<Activity>()

    /** Intents for other apps (a browser, the store): not started here, kept for the test to read. */
    val external = mutableListOf<Intent>()

    /**
     * Gives the last activity that is not finishing, or the last one started when all are
     * finishing; it throws before anything was launched.
     */
    val top: Activity get() = (stack.lastOrNull { !it.controller.get().isFinishing } ?: stack.last()).controller.get()

    fun start(): AppRun {
        closeAll() // the screens of a former test's run go (they would go with its process on a phone)
        runs += this
        SimulatedDevice.prepare(app)
        if (System.getProperty("start.log") == "true") { // -Dstart.log=true: the program's log on the console
            org.robolectric.shadows.ShadowLog.stream = System.out
            if (timber.log.Timber.forest().none { it is timber.log.Timber.DebugTree }) timber.log.Timber.plant(timber.log.Timber.DebugTree())
        }
        // frames at the pace of the simulated clock (else Robolectric runs the frames the splash asks for back to back)
        ShadowChoreographer.setPaused(true)
        // The launcher's activity is started by launch itself, with no parent.
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, null)
        return this
    }

    private fun launch(intent: Intent, parent: Activity?) {
        // An explicit component is taken as it is; otherwise the package manager resolves the
        // intent, and no match or another package's activity goes to external.
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.let { ComponentName(it.packageName, it.name) }
        if (component == null || component.packageName != app.packageName) {
            external += intent
            return
        }
        // the launch mode single task (single top: on top), or the flags single top / clear top: the running instance comes
        // to the front, the screens above it finish and go, it gets the intent (onNewIntent) and resumes
        val mode = app.packageManager.getActivityInfo(component, 0).launchMode
        // Looks for the newest running instance of the same class. A single-top activity is reused
        // only when it is top, while single task or either flag reuses it wherever it stands.
        stack.lastOrNull { it.controller.get().javaClass.name == component.className && !it.controller.get().isFinishing }?.takeIf {
            mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && it.controller.get() == top ||
                intent.flags and (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
        }?.let { running ->
            val above = stack.drop(stack.indexOf(running) + 1).filter { !it.controller.get().isDestroyed }
            above.forEach { if (!it.controller.get().isFinishing) it.controller.get().finish() }
            resumed?.controller?.pause()
            (if (running === resumed) running.controller else running.controller.restart()).newIntent(Intent(intent).setComponent(component)).resume()
            above.forEach { it.controller.stop().destroy() }
            resumed = running
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        val started = Intent(intent).setComponent(component)
        // as Android does: the screen on top pauses, the next one comes up, the former stops (and goes, if finishing)
        val former = resumed
        former?.controller?.pause()
        // setup runs create, start, post-create, resume and visible; the new screen becomes
        // resumed and joins both stack and history.
        resumed = Started(Robolectric.buildActivity(type, started).setup(), started, parent).also { stack += it; history += it.controller.get() }
        former?.controller?.stop()
        // A screen that finished itself while starting the next one is destroyed here. It is no
        // longer resumed, so step's cleanup would never reach it.
        if (former?.controller?.get()?.isFinishing == true) former.controller.destroy()
    }

    /** Opens a link as the system does: the app's activity that takes it, else another app. */
    fun open(uri: String) = launch(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE), null)

    /**
     * Runs the program until [until] holds (or [seconds] pass, on the simulated clock and on the real one: the
     * program's network and disk work takes real time, more on a busy machine); fails when it doesn't.
     */
    fun runUntil(what: String, seconds: Int = 30, until: () -> Boolean) {
        // Both bounds must be spent before it fails: seconds × 10 steps of 100 ms on the simulated
        // clock and seconds of real time. For example, seconds = 30 gives at least 300 steps and
        // 30 000 ms.
        val end = System.currentTimeMillis() + seconds * 1000L
        var steps = 0
        while (steps++ < seconds * 10 || System.currentTimeMillis() < end) {
            step()
            if (until()) return
        }
        // The failure message carries the top screen's text, to show where the program stood.
        throw AssertionError("Not reached within $seconds s: $what; screen of ${top.javaClass.simpleName}:\n${screenText()}")
    }

    /** Lets the program run for a while (its background work, posted UI work). */
    fun idle(millis: Long = 1000) {
        // Runs one step per 100 ms and at least one step: 250 ms gives 2 steps and 50 ms gives 1.
        repeat((millis / 100).toInt().coerceAtLeast(1)) { step() }
    }

    private fun step() {
        // A crash that ProgramTestRunner's uncaught handler kept fails the test at its next step.
        System.getProperty(ProgramTestRunner.UNCAUGHT)?.let { throw AssertionError("the program crashed: $it") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        SimulatedDevice.deliverNetwork(app)
        // The short real sleep gives the program's own threads time between looper steps.
        Thread.sleep(20)
        val current = stack.lastOrNull { !it.controller.get().isFinishing }?.controller?.get()
        // A newly requested activity is launched with current as its parent and the step ends
        // there; results and the privacy answer wait for the next step.
        shadowOf(app).nextStartedActivity?.let { launch(it, current); return }
        // results of finished activities go back to the activity that started them
        for (started in stack.toList()) {
            val activity = started.controller.get()
            val parent = started.parent
            if (activity.isFinishing && activity !in delivered) {
                // A finishing activity is marked as handled even when it has no live parent, so it
                // is never looked at again.
                delivered += activity
                if (parent != null && !parent.isFinishing) {
                    val shadow = shadowOf(activity)
                    try {
                        shadowOf(parent).receiveResult(started.intent, shadow.resultCode, shadow.resultIntent)
                    } catch (e: RuntimeException) {
                        // started without asking for a result
                    }
                }
            }
        }
        // the screen on top finished: it goes, the one below comes back
        resumed?.takeIf { it.controller.get().isFinishing }?.let { gone ->
            gone.controller.pause().stop().destroy()
            // The newest screen that is not finishing is restarted and resumed; when there is
            // none, resumed becomes null.
            resumed = stack.lastOrNull { !it.controller.get().isFinishing }?.also { it.controller.restart().resume() }
        }
        (current as? PrivacyActivity)?.let { privacy ->
            // accept all, or (acceptAll = false) open the settings and save them as they are: every vendor off
            privacy.findViewById<View>(if (acceptAll) R.id.privacy_acceptall else R.id.privacy_settings)?.takeIf { it.isShown }?.performClick()
        }
    }

    /** Runs [block] on the main thread as the program's coroutines run, and the program until it has finished. */
    fun <T> await(what: String, seconds: Int = 30, block: suspend () -> T): T {
        // block runs on Dispatchers.Main, the main looper that step advances. runUntil drives it
        // until the Deferred completes, and getCompleted returns its value or rethrows its
        // exception.
        val job = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main).async { block() }
        runUntil(what, seconds) { job.isCompleted }
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        return job.getCompleted()
    }

    /**
     * From the launcher to the main screen as a first-time user gets there: the consent answered, the region City of
     * the group North chosen with "Weiter", the login the program offers once after that declined with back (with
     * [declineLogin] false the run stops at the login offered, on top).
     */
    fun mainScreen(declineLogin: Boolean = true): AppRun {
        // Waits up to 60 s for the regions screen, longer than the default 30.
        waitFor<RegionsActivity>(60)
        runUntil("the regions listed") { "North" in screenText() }
        tap("North")
        runUntil("the region City listed") { "City" in screenText() }
        tap("City")
        runUntil("the region sent") { top.findViewById<View>(R.id.region_next)?.isShown == true }
        tap("Weiter")
        // Any screen other than regions and main counts as the login offer.
        runUntil("the login offered") { top !is RegionsActivity && top !is MainActivity }
        if (declineLogin) {
            (top as ComponentActivity).onBackPressedDispatcher.onBackPressed()
            waitFor<MainActivity>()
        }
        return this
    }

    /**
     * Reified, so top is T checks the real class; the result is top cast to T.
     */
    inline fun <reified T : Activity> waitFor(seconds: Int = 30): T {
        runUntil("${T::class.java.simpleName} on top", seconds) { top is T }
        return top as T
    }

    /** Taps an entry of the main screen's side menu: the drawer opens, the entry is tapped, the drawer closes. */
    fun drawer(itemId: Int) {
        val navView = top.findViewById<NavigationView>(R.id.nav_view)
        // Fails early, naming the resource entry, when the menu item is absent or hidden.
        check(navView.menu.findItem(itemId)?.isVisible == true) { "menu entry ${app.resources.getResourceEntryName(itemId)} is not shown" }
        val drawerLayout = navView.parent as? androidx.drawerlayout.widget.DrawerLayout
        drawerLayout?.openDrawer(navView, false)
        // performIdentifierAction runs the item's handler as a tap on it would.
        navView.menu.performIdentifierAction(itemId, 0)
        drawerLayout?.closeDrawer(navView, false) // without animation: its listeners hear of it at once
    }

    /** Taps the shown view of the screen (or its dialog) whose text is [text]. */
    fun tap(text: String) {
        // A showing dialog is searched before the screen under it.
        val roots = listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, top.window.decorView)
        val view = roots.firstNotNullOfOrNull { find(it) { v -> v is TextView && v.text.toString() == text } }
            ?: throw AssertionError("no view \"$text\" on the screen of ${top.javaClass.simpleName}:\n${screenText()}")
        var target: View? = view
        // The tap goes to the nearest clickable ancestor, as a touch on a label inside a row
        // would; when none is clickable, the matched view itself is clicked.
        while (target != null && !target.isClickable) target = target.parent as? View
        (target ?: view).performClick()
    }

    /** The first shown view below [root] that matches. */
    fun find(root: View, match: (View) -> Boolean): View? {
        // Searches depth-first, parents before children, and a hidden view hides its whole
        // subtree.
        if (!root.isShown) return null
        if (match(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The text the screen shows (views, dialog, snackbar). */
    fun screenText(activity: Activity = top): String = textOf(activity)

    // ---- the web auth view ---------------------------------------------------------------------------------------

    /** The page the activity's web view loaded last, fetched from the stand-in as the web view would. */
    fun page(webView: WebView): String {
        val url = shadowOf(webView).lastLoadedUrl ?: error("the web view loaded nothing")
        // Fetched with a new OkHttpClient on the calling thread, reading the whole body.
        return OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
    }

    /**
     * Submits a form of the page as the web view would (a GET form: its action with the fields as the query) and
     * hands the resulting URL to the web view's client, as a tap does.
     */
    fun submit(webView: WebView, action: String, fields: Map<String, String>) {
        // For example, action /login with the field user=a gives /login?user=a; fields are encoded
        // and added after any query the action already has.
        val uri = Uri.parse(action).buildUpon().apply { fields.forEach { (k, v) -> appendQueryParameter(k, v) } }.build()
        tap(webView, uri.toString())
    }

    /** A tap on a link of the page: the web view asks its client whether it handles the URL. */
    fun tap(webView: WebView, url: String) {
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        // When the client does not take the URL, the web view loads it itself.
        val handled = webView.webViewClient.shouldOverrideUrlLoading(webView, request)
        if (!handled) webView.loadUrl(url)
    }

    /** Closes every screen still open (as the system ends a process's screens): they stop listening to the program's events, and the main looper runs what that posts. */
    fun close() {
        // Newest first; each lifecycle step runs inside runCatching because a screen may already
        // be past it.
        for (started in stack.asReversed()) {
            val activity = started.controller.get()
            if (activity.isDestroyed) continue
            if (!activity.isFinishing) activity.finish()
            runCatching { started.controller.pause() }
            runCatching { started.controller.stop() }
            runCatching { started.controller.destroy() }
        }
        resumed = null // none left to come back: the program may run on (its background work) without a screen
        // Ten 100 ms steps of the main looper run what closing the screens posted.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
    }

    companion object {
        /**
         * Every AppRun started since the last closeAll.
         */
        private val runs = mutableListOf<AppRun>()

        /** After a test: closes the screens of every run it started (Robolectric keeps the program's classes and their listeners). */
        fun closeAll() {
            runs.forEach { it.close() }
            runs.clear()
        }

        /** The text the activity's screen shows, with the dialog on top of it. */
        fun textOf(activity: Activity): String {
            val lines = mutableListOf<String>()
            collect(activity.window.decorView, lines)
            val dialog: Dialog? = ShadowDialog.getLatestDialog()
            // The latest dialog may already be dismissed, hence the isShowing check.
            if (dialog != null && dialog.isShowing) {
                lines += "-- dialog --"
                dialog.window?.decorView?.let { collect(it, lines) }
            }
            return lines.joinToString("\n")
        }

        private fun collect(view: View, lines: MutableList<String>) {
            // Hidden views and their children add nothing, and blank texts are skipped.
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) lines += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), lines)
        }

        /** The text of the snackbar the activity shows, or null. */
        fun snackbarText(activity: Activity): String? {
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            // Searches from the content view; the snackbar's text view id comes from the Material
            // library.
            return findSnackbar(content)?.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
        }

        private fun findSnackbar(view: View): View? {
            if (view is Snackbar.SnackbarLayout) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) findSnackbar(view.getChildAt(i))?.let { return it }
            return null
        }
    }
}
