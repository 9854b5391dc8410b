/*
 * The root of the graph. ConfigPersistentComponent is its child, and the activity, fragment and
 * bottom-sheet components descend from that. @Singleton objects therefore live once per
 * AppComponent instance and are shared by every screen, worker and service injected anywhere below
 * it.
 */
package di

import app.di2.AppModule
import app.di2.AppModule2
import app.widget2.AppWidget
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.workmanager.BackgroundPushWorker
import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker
import at.apa.pdfwlclient.data.workmanager.PostDsgvoPermissionWorker
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker
import at.apa.pdfwlclient.data.workmanager.StatsEventWorker
import at.apa.pdfwlclient.gcm.MyFirebaseMessagingService
import at.apa.pdfwlclient.ui.appwidget.WidgetWorker
import at.apa.pdfwlclient.ui.articlereader.helper.SharingReceiver
import dagger.Component
import javax.inject.Singleton

/**
 * The application's component (built in APAWlApp.onCreate, implemented by
 * app.di.DaggerAppComponent). It holds the objects of AppModule and AppModule2 once, and injects
 * the classes the system creates outside any activity: the Application, the workers, the
 * messaging service, the home-screen widget and the share receiver.
 */
@Singleton
@Component(modules = [AppModule::class, AppModule2::class])
interface AppComponent {

    /** A new component for one screen; the caller keeps it across configuration changes. */
    fun configPersistentComponent(): ConfigPersistentComponent

    fun inject(app: APAWlApp)

    /**
     * The system, not Dagger, creates these targets, so their dependencies can arrive only through
     * members injection, never through constructors.
     */
    fun inject(service: MyFirebaseMessagingService)

    fun inject(receiver: SharingReceiver)

    fun inject(widget: AppWidget)

    fun inject(worker: WidgetWorker)

    fun inject(worker: StatsEventWorker)

    fun inject(worker: PostDsgvoPermissionWorker)

    fun inject(worker: DeleteIssuesWorker)

    fun inject(worker: StartAutomaticDeletionWorker)

    fun inject(worker: BackgroundPushWorker)
}
