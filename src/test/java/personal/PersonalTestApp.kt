package personal

import androidx.work.Configuration
import app.di.DaggerAppComponent
import app.di2.AppModule
import at.apa.pdfwlclient.APAWlApp
import testsupport.InMemoryAndroidKeyStore

/**
 * The program's Application as the tests of the personal tab, deletion and search use it: its component is built and
 * injected as APAWlApp.onCreate does; its start-up services (statistics frameworks, crash reporting) are not part of
 * these jobs and stay off. The merged manifest of this build has no WorkManager initializer, so the application
 * hands WorkManager its configuration (as an app may, through Configuration.Provider).
 */
class PersonalTestApp : APAWlApp(), Configuration.Provider {

    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        InMemoryAndroidKeyStore.install()
        applicationComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        applicationComponent.inject(this)
    }
}
