/*
 * Runs the whole program under Robolectric in one long method and reports where it ends up. Either
 * AppRun walks the first start as a user would, or the method drives activities itself. In the
 * second case it launches the first intent and then steps the main looper in 100 ms slices,
 * delivering network callbacks each time. Each activity the program starts comes up while the
 * former one is paused and then stopped. The loop ends once the screen text has stayed the same
 * for 50 steps or the time runs out, and then the text is printed and a PNG written.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import testsupport.AppRun
import testsupport.ProgramTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import standin.backend.BackendStandIn
import java.io.File
import java.time.Duration

/**
 * The README's start command: Android's part played by Robolectric. The Application named in the manifest is
 * created first, then the launcher activity (or the activity that takes the VIEW intent of -Dstart.uri),
 * and each activity the program starts after it. The main looper runs until the screen settles; then the text
 * the screen shows is printed and a PNG of it written (-Dstart.png, default target/start.png).
 * Not a test: surefire runs it only when named (-Dtest=ProgramStart).
 */
@RunWith(ProgramTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ProgramStart {

    @Test
    fun start() {
        // the backend stand-in (stubs/backend) serves before the Application is created, unless -Dbackend=off (the runner)
        if (BackendStandIn.isRunning) println("== Backend stand-in ${BackendStandIn.baseUrl} (-Dbackend=${System.getProperty("backend") ?: "on"})")
        // This branch returns early and never reaches the loop below, so start.log, start.uri and
        // start.seconds have no effect on it.
        if (System.getProperty("start.user") == "true") { // -Dstart.user=true: a user answers the first start's questions
            val run = AppRun().start().mainScreen()
            run.idle(10_000)
            println("== Screen of ${run.top.javaClass.name}")
            println(run.screenText())
            writePng(run.top, File(System.getProperty("start.png") ?: "target/start.png"))
            return
        }
        val app = RuntimeEnvironment.getApplication()
        // The device setup must come before the first activity is launched.
        SimulatedDevice.prepare(app)
        if (System.getProperty("start.log") == "true") { // -Dstart.log=true: the program's log on the console
            ShadowLog.stream = System.out
            timber.log.Timber.plant(timber.log.Timber.DebugTree())
        }
        // frames at the simulated clock's pace, as the loop below advances it (unpaused, Robolectric runs the frames the
        // splash keeps asking for back to back, advancing its clock by seconds without the program's threads running)
        ShadowChoreographer.setPaused(true)
        val uri = System.getProperty("start.uri")
        // Without start.uri the launcher intent is used, and the !! fails if the manifest declares
        // no launcher activity. Otherwise a VIEW intent limited to the app's own package is used.
        val first = if (uri.isNullOrEmpty()) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.packageName)
        }
        var top = launch(first)
        var quiet = 0
        var lastText = ""
        // Each step covers 100 ms of simulated time, so the default of 40 seconds gives at most
        // 400 steps.
        val seconds = (System.getProperty("start.seconds") ?: "40").toInt()
        for (step in 0 until seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            SimulatedDevice.deliverNetwork(app)
            Thread.sleep(20) // lets the program's own threads (network, disk) run
            // At most one started activity is taken per step. The former one is paused before the
            // next comes up and stopped after it.
            val next = shadowOf(app).nextStartedActivity
            if (next != null) { // as Android does: the screen on top pauses, the next one comes up, the former stops
                val former = top.pause()
                top = launch(next)
                former.stop()
                // Only a finishing activity is destroyed; the others stay stopped.
                if (former.get().isFinishing) former.destroy()
                // A new screen resets the quiet count, and continue skips the text check in the
                // same step.
                quiet = 0
                continue
            }
            val text = AppRun.textOf(top.get())
            // quiet counts consecutive steps with unchanged text. Fifty of them, which is 5
            // simulated seconds, end the loop early.
            quiet = if (text == lastText) quiet + 1 else 0
            lastText = text
            if (quiet >= 50) break
        }
        println("== Screen of ${top.get().javaClass.name}${if (top.get().isFinishing) " (finishing)" else ""}")
        println(lastText)
        writePng(top.get(), File(System.getProperty("start.png") ?: "target/start.png"))
    }

    private fun launch(intent: Intent): ActivityController<Activity> {
        val app = RuntimeEnvironment.getApplication()
        // An explicit component is used as it is. Otherwise the intent is resolved through the
        // package manager, and the !! fails if no activity takes it.
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo
            .let { android.content.ComponentName(it.packageName, it.name) }
        println("== Start ${component.className} ${intent.action ?: ""} ${intent.dataString ?: ""}")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        // The intent is copied with its resolved component, and setup drives the activity through
        // creation until it is resumed and visible.
        return Robolectric.buildActivity(type, Intent(intent).setComponent(component)).setup()
    }

    private fun writePng(activity: Activity, file: File) {
        val root = activity.window.decorView
        // A view that has not been measured has zero size. No PNG is written then, because a
        // bitmap cannot be created with zero width or height.
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        // PNG is lossless, so the quality value of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== PNG ${file.absolutePath}")
    }
}
