package personal

import androidx.work.Configuration
import app.di.DaggerAppComponent
import app.di2.AppModule
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import org.robolectric.shadows.ShadowLog
import testsupport.InMemoryAndroidKeyStore
import timber.log.Timber

/**
 * The program's Application as the tests of the personal tab, deletion and search use it: its component is built and
 * injected as APAWlApp.onCreate does; its start-up services (statistics frameworks, crash reporting) are not part of
 * these jobs and stay off. The merged manifest of this build has no WorkManager initializer, so the application
 * hands WorkManager its configuration (as an app may, through Configuration.Provider).
 */
class PersonalTestApp : APAWlApp(), Configuration.Provider {

    /** Robolectric's process bears no name of its own: named, WorkManager runs its work in it (the main process). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setDefaultProcessName(getProcessName()).build()

    override fun onCreate() {
        InMemoryAndroidKeyStore.install()
        // -Dpersonal.log=true: the program's log on the console
        if (System.getProperty("personal.log") == "true" && Timber.treeCount == 0) {
            ShadowLog.stream = System.out
            Timber.plant(Timber.DebugTree())
        }
        // Robolectric keeps the program's static state from test to test: the database a former application opened
        // (in its own, deleted folder) is let go, this application opens its own
        MpsRoomDb::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        applicationComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        applicationComponent.inject(this)
    }
}
