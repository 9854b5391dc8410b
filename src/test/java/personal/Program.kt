package personal

import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.db.DataManager
import app.events.ConnectionEvents
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.support.DeviceHelper
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import standin.backend.BackendStandIn
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.model.api.RegisterDeviceResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import start.SimulatedDevice
import java.time.Duration

/** A plain screen that hosts one of the program's fragments, as MainActivity hosts its tabs. */
class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }
}

/** The program under Robolectric: its application, the main looper, and the steps the splash screen takes first. */
object Program {

    val app: APAWlApp get() = RuntimeEnvironment.getApplication() as APAWlApp

    /** Runs the main looper (and lets the program's own threads run) until the condition holds. */
    fun idleUntil(what: String, seconds: Int = 30, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** After a test: the issue loader stops, the database closes, the backend stand-in stops. */
    fun stop() {
        app.issueDownloadManager.stop()
        MpsRoomDb.getInstance(app).close()
        BackendStandIn.stop()
    }

    /** A suspend call of the program, off the main thread, while the main looper runs. */
    fun <T> call(block: suspend CoroutineScope.() -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        idleUntil("a call of the program") { result.isCompleted }
        return runBlocking { result.await() }
    }

    fun <F : Fragment> show(fragment: F): F {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /** The phone has free storage; the device is online and the backend answers its ping: what NetworkHelper reports, and what starts the issue loader. */
    fun online() {
        SimulatedDevice.prepare(app)
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1_000_000, 500_000, 500_000)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e7a11ed0f0a1d01")
        ConnectionEvents.send(ConnectionEvents.ConnectionStatusEvent(isWithInternet = true, isServerReachable = true))
        app.issueDownloadManager.start()
    }

    /** The splash screen's first steps: the device registers, the application settings (with its features) are saved. */
    fun registerDevice(dataManager: DataManager) = call {
        val prefs: AppPreferences = app.preferencesHelper
        val assets = AssetsHelper(app)
        val device = DeviceHelper(app, prefs)
        val registered = dataManager.registerDevice(RegisterDeviceRequest(device.getDeviceType(), device.getDeviceId(), assets.getClientVersion()))
        prefs.deviceId = ((registered as RemoteResult.Success).data as RegisterDeviceResponse).deviceId
        val settings = (dataManager.getApplicationSettings(assets.applicationId) as RemoteResult.Success).data
        settings.id = 0
        settings.features?.let { it.parentId = 0; dataManager.databaseHelper.saveApplicationFeatures(it) }
        dataManager.databaseHelper.saveApplicationSettings(settings)
    }

    /** An issue downloaded as a tap on it in a shelf does (no reader opened), until it is readable. */
    fun download(issueOpenManager: IssueOpenManager, dataManager: DataManager, issueId: String) {
        call { issueOpenManager.openIssue(issueId, IssueOpenMetaData(), null, null) }
        idleUntil("issue $issueId downloaded", 60) { call { dataManager.databaseHelper.isIssueReadable(issueId) } }
    }
}
