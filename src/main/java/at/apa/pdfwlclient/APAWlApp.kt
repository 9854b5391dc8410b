/*
 * Application class that sets up logging, builds the dependency graph, injects its own fields and
 * then starts statistics, crash reporting, foreground tracking and a connection watcher. The order
 * in onCreate matters: logging comes first, then the debuggable flag, then the component is built
 * and injected, and only then do the startup services run, because they use the injected fields.
 * Foreground and background changes arrive through onAppStateChanged. They toggle network
 * observation, publish an app-state event, and start or cancel a coroutine that feeds connection
 * status events to ConnectionStateListener, which starts or stops the issue loader.
 */
package at.apa.pdfwlclient

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Process
import android.util.Log
import app.billing.BillingManager
import di.AppComponent
import app.di.DaggerAppComponent
import events.AppStateEvents
import app.events.ConnectionEvents
import app.events.ConnectionEvents.ConnectionStatusEvent
import app.logging.FileLogger
import app.issue.IssueLoaderController
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import logging.Logger
import app.di2.AppModule
import network.NetworkHelper
import okhttp3.OkHttpClient
import app.prefs.AppPreferences
import app.stats.StatsManager
import app.support.AppForegroundTracker
import app.support.AppForegroundTracker.AppState
import app.support.AppForegroundTracker.AppStateCallback
import app.support.AppUtils
import app.support.CrashReporter
import app.support.DownloadStorage

open class APAWlApp : Application(), AppStateCallback {

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var networkHelper: NetworkHelper

    @Inject
    lateinit var firebaseUtil: CrashReporter

    @Inject
    lateinit var billingManager: BillingManager

    @Inject
    lateinit var issueDownloadManager: IssueLoaderController

    @Inject
    lateinit var statsManager: StatsManager

    lateinit var applicationComponent: AppComponent

    @Inject
    lateinit var sessionHelper: DownloadStorage

    /**
     * Handle to the connection-collecting coroutine; null means no collector is running, which
     * startConnectionCollector checks so that repeated foreground events never stack a second
     * collector.
     */
    private var startupJob: Job? = null

    /**
     * Runs once from onCreate after injection; registering the tracker for activity lifecycle
     * callbacks and this app as its AppStateCallback is what makes onAppStateChanged fire.
     */
    private fun runStartupServices() {
        statsManager.initStatisticFrameworks()

        // listen to events and track app foreground and background
        AppForegroundTracker.getInstance().also {
            this.registerActivityLifecycleCallbacks(it)
            AppForegroundTracker.registerCallbacks(this)
        }
        firebaseUtil.initialize()
        firebaseUtil.updateCrashlyticsCollection()

        // The collector already runs from startup, so a first FOREGROUND call finds startupJob set
        // and does not launch again.
        startConnectionCollector()
    }

    private fun startConnectionCollector() {
        if (startupJob == null) {
            // The scope is not tied to any lifecycle, so only the cancel in the BACKGROUND branch
            // ends it; distinctUntilChanged drops an event equal to the previous one, so the issue
            // loader is not restarted for an unchanged status.
            startupJob = CoroutineScope(Dispatchers.IO).launch {
                ConnectionEvents
                    .bus
                    .observe()
                    .distinctUntilChanged()
                    .collect(ConnectionStateListener(this@APAWlApp))
            }
        }
    }

    override fun onAppStateChanged(appState: AppState) {
        when (appState) {
            AppState.FOREGROUND -> {
                Logger.info("# onAppStateChanged foreground")
                // Paired with stopObserving in the BACKGROUND branch, so the network is only
                // watched while the app is in the foreground.
                networkHelper.startObserving()
                startConnectionCollector()
                AppStateEvents.bus.publish(AppStateEvents.Change(isForeground = true))
                statsManager.notifyAppForeground()
            }
            AppState.BACKGROUND -> {
                Logger.info("# onAppStateChanged background")
                networkHelper.stopObserving()
                AppStateEvents.bus.publish(AppStateEvents.Change(isForeground = false))
                // Stops the connection collector while in background. Returning to foreground
                // creates it again.
                startupJob?.cancel()
                // Clearing the handle is required: with a cancelled but non-null job,
                // startConnectionCollector would skip and no collector would run after the next
                // foreground.
                startupJob = null
                statsManager.notifyAppBackground()

                // Reset on every trip to the background, so the flag covers at most one foreground
                // stay.
                preferencesHelper.setAccessibilityDialogSessionFlag(false)
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    /**
     * The base version only logs a warning and leaves the builder unchanged; subclasses can
     * override it to add an interceptor.
     */
    open fun addDebugInterceptor(okHttpClientBuilder: OkHttpClient.Builder, tag: String) {
        Logger.warn("Flipper -> not added NetworkInterceptor for release Build.")
    }


    /**
     * Runs before injection, so it reads the developer flag straight from the
     * "<packageName>.shared_prefs" file instead of going through AppPreferences; for example, a
     * release build with that flag false plants only the FileLogger.
     */
    protected open fun initLogging() {
        // debuggable builds or developer mode switched on in the shared preferences get the extended logging
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 ||
            getSharedPreferences(packageName + ".shared_prefs", Context.MODE_PRIVATE)
                .getBoolean("DEVELOPER MODE", false)) {
            Log.d("APAWlApp", "APAWlApp preDependencyInitialization -> enableLoggingMode and plant TimberFileLoggerTree")
            Logger.plantTrees(LoggingTree(), FileLogger(AppUtils.getLogFilePath(this)))
        } else {
            Log.d("APAWlApp", "APAWlApp preDependencyInitialization -> plant TimberFileLoggerTree")
            Logger.plant(FileLogger(AppUtils.getLogFilePath(this)))
        }
    }

    override fun onCreate() {
        super.onCreate()
        initLogging()
        // Stored in the companion so that isDebugBuild and isDebug can answer without a Context.
        debuggable = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        // Init Application Component and runs DI Injection
        applicationComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        applicationComponent.inject(this)

        runStartupServices()
    }

    override fun onTerminate() {
        super.onTerminate()
        billingManager.endConnection()
    }

    /**
     * Prefixes each message with the process and thread ids, for example "# [1234/1240] text", and
     * appends ":" plus the source line number to the tag the base class derives.
     */
    private class LoggingTree : Logger.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            super.log(
                priority = priority, tag = tag,
                message = "# [${Process.myPid()}/${Process.myTid()}] $message",
                t = t
            )
        }

        override fun createStackElementTag(element: StackTraceElement): String {
            return super.createStackElementTag(element) + ":" + element.lineNumber
        }
    }

    /**
     * Starts the issue loader only when the event is both connected and server-reachable; any
     * other combination stops it, and both calls run on the IO dispatcher, not the main thread.
     */
    private class ConnectionStateListener(private val app: APAWlApp) : FlowCollector<ConnectionStatusEvent> {
        override suspend fun emit(value: ConnectionStatusEvent) {
            Logger.debug("ConnectionState -> connection state changed - $value")
            if (value.isConnected && value.isServerReachable) {
                app.issueDownloadManager.start()
            } else {
                app.issueDownloadManager.stop()
            }
        }
    }

    companion object {

        var isDeveloperMode: Boolean = false
            get() = field
            private set(value) {
                field = value
            }

        /** The form of isDeveloperMode some callers use. */
        val developerMode: Boolean get() = isDeveloperMode

        /**
         * The JVM name is needed because the property getter already compiles to
         * isDeveloperMode(), and a function with the same JVM signature would clash.
         */
        @JvmName("isDeveloperModeEnabled")
        fun isDeveloperMode(): Boolean = isDeveloperMode

        /** Whether the running build is debuggable (set in onCreate). */
        private var debuggable: Boolean = false

        fun isDebugBuild(): Boolean = debuggable

        fun isDebug(): Boolean = debuggable

        /**
         * Casts the application context, so it throws ClassCastException if the running
         * Application is not an APAWlApp; get and from just delegate here.
         */
        fun getInstance(context: Context): APAWlApp {
            return context.applicationContext as APAWlApp
        }

        fun get(context: Context): APAWlApp = getInstance(context)

        fun from(context: Context): APAWlApp = getInstance(context)

    }

}
