/*
 * Gives every screen a dependency-injection component that outlives configuration changes, keeps
 * the screen's view of connection, maintenance, app-state and logout events current, and supplies
 * the progress and message methods of BaseView. onCreate looks up or creates a
 * ConfigPersistentComponent in a static cache, keyed by an id that survives recreation through the
 * saved instance state, and builds a fresh ActivityComponent from it. onStart launches four
 * collectors on the main dispatcher, and onStop cancels them, so events are only handled between
 * those two calls. The snack and progress views they toggle are found in setContentView(View).
 * Content set by layout id leaves those views null, and the related calls then do nothing.
 */
package at.apa.pdfwlclient.ui

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Consumer
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorMinifiedView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.whitelabel.R
import di.ActivityComponent
import di.ConfigPersistentComponent
import app.events.AnalyticsTracker
import events.AppStateEvents
import app.events.AuthEvent
import app.events.ConnectionEvents
import app.events.Maintenance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.prefs.LoginManager
import app.di2.ActivityModule
import mvp.BaseView
import app.support.AppUtils
import app.support.DateUtil
import app.support.createSnackbarFromText
import app.support.createSnackbarFromResource
import app.support.logVerbose
import app.support.showAsError
import app.support.showOnActivity
import timber.log.Timber
import kotlinx.coroutines.flow.filterNotNull
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity(), BaseView {

    /**
     * Assigned in onCreate, so reading it before super.onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityComponent: ActivityComponent

    /** The function form some activities use. */
    fun activityComponent(): ActivityComponent = activityComponent

    /**
     * Not injected in this class. The app-state collector reads it, so it must be set before
     * onStart delivers a foreground state.
     */
    @Inject
    lateinit var dateUtil: DateUtil

    /**
     * Used by both logout branches of the general-event collector to start the sign-out flow.
     */
    @Inject
    lateinit var loginHelper: LoginManager

    /**
     * Looked up in setContentView. It is public so subclasses can also assign their own view, and
     * it stays null if the layout has no progress_loading view.
     */
    var progressBar: View? = null

    /** true while the last reported connection state had internet access */
    var isInternetConnected: Boolean = false
        private set

    /**
     * Updated together with isInternetConnected on every connection state, before any callback
     * runs.
     */
    var isServerReachable: Boolean = false
        private set

    /**
     * Set to true by the callback passed to signOutFromAppAuth once the logout flow starts, and
     * back to false in onAppAuthLogoutResult.
     */
    var isLogoutInProgress = false

    /**
     * Both snacks are null until setContentView(View) finds them in a layout that contains them.
     */
    private var noInternetSnack: View? = null
    private var maintenanceSnack: View? = null
    private var connectionJob: Job? = null
    /**
     * Makes sure the LayoutTransition is installed on the snack's parent only once per instance.
     */
    private var connectionTransitionSet = false
    /**
     * Each job is non-null only while its subscription runs. The null checks in the start methods
     * keep a second onStart from adding a duplicate collector.
     */
    private var appStateJob: Job? = null
    private var maintenanceJob: Job? = null
    private var maintenanceTransitionSet = false
    private var generalEventJob: Job? = null
    /**
     * Key into componentCache. It is unique per process because it comes from ACTIVITY_ID_COUNTER
     * or from a bundle saved in this same process.
     */
    private var activityId: Long = 0

    /**
     * Registered in a property initializer, so registration happens at construction, before the
     * activity reaches STARTED, as the Activity Result API requires.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            onAppAuthLogoutResult(this, it)
        }

    // region LIFECYCLE
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is requested before super.onCreate, so the window is set up with it from the
        // start.
        setRequestedOrientationToActivity()

        super.onCreate(savedInstanceState)
        Timber.i("## onCreate ${javaClass.simpleName}")

        // An activity recreated in the same process gets back the id it saved in
        // onSaveInstanceState, so it finds its old entry in componentCache; any other start takes
        // a new id from the counter.
        activityId = savedInstanceState?.takeIf { it.getString(KEY_PROCESS_TOKEN) == PROCESS_TOKEN }
            ?.getLong(KEY_ACTIVITY_ID) ?: ACTIVITY_ID_COUNTER.getAndIncrement()

        // A hit here means a recreation after a configuration change, because onDestroy keeps the
        // entry only when isChangingConfigurations is true.
        var configPersistentComponent: ConfigPersistentComponent? = componentCache[activityId]

        if (configPersistentComponent == null) {
            Timber.v("Creating new ConfigPersistentComponent id=$activityId")
            // Creates a new ConfigPersistentComponent from the application component and caches it
            // under this id for later recreations.
            configPersistentComponent = APAWlApp.getInstance(this).applicationComponent.configPersistentComponent()
            componentCache[activityId] = configPersistentComponent
        } else {
            Timber.v("Reusing ConfigPersistentComponent id=$activityId")
        }

        // A new ActivityComponent is built on every onCreate, bound to this instance through
        // ActivityModule, while its parent component is shared across recreations.
        activityComponent = configPersistentComponent.activityComponent(ActivityModule(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.i("## onDestroy ${javaClass.simpleName}")

        // On rotation the entry is kept. For example, id 3 is saved, the new instance reads 3 back
        // and reuses the entry. On a real finish the entry is dropped, so the cache does not hold
        // components of dead activities.
        if (!isChangingConfigurations) {
            Timber.v("Clearing ConfigPersistentComponent id=$activityId")
            componentCache.remove(activityId)
        }
    }

    override fun onPause() {
        Timber.i("## onPause ${javaClass.simpleName}")
        super.onPause()
    }

    override fun onResume() {
        Timber.i("## onResume ${javaClass.simpleName}")
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved with the process token so that onCreate can tell a same-process recreation from a
        // restore after process death.
        outState.putLong(KEY_ACTIVITY_ID, activityId)
        outState.putString(KEY_PROCESS_TOKEN, PROCESS_TOKEN)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        Timber.i("## onStart ${javaClass.simpleName}")
        // All four subscriptions start here and are cancelled in onStop, so a stopped activity
        // does not react to events.
        startAppStateEventSubscription()

        startGeneralEventSubscription()

        startConnectionEventSubscription()

        startMaintenanceEventSubscription()
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        Timber.i("## onStop ${javaClass.simpleName}")

        // Each job is cancelled and then nulled, so the guard in its start method lets the next
        // onStart launch it again.
        generalEventJob?.cancel()
        generalEventJob = null

        maintenanceJob?.cancel()
        maintenanceJob = null

        connectionJob?.cancel()
        connectionJob = null

        appStateJob?.cancel()
        appStateJob = null
    }

    /*
        Override setContentView and look up the snack and progress views of the new content view
      */
    override fun setContentView(layoutResID: View?) {
        // findViewById runs on the passed view itself, so the lookups work before it is attached.
        // A null view clears all three fields.
        noInternetSnack = layoutResID?.findViewById(R.id.no_internet_snack)
        maintenanceSnack = layoutResID?.findViewById(R.id.maintenance_snack)
        progressBar = layoutResID?.findViewById(R.id.progress_loading)

        super.setContentView(layoutResID)
    }
    // endregion

    // region CONNECTION

    /**
     * called when the connection state reports an internet connection.
     */
    protected open fun onInternetConnected() {
        Timber.i("ConnectionState -> onInternetConnected ${javaClass.simpleName}")
    }

    protected open fun onInternetConnectionChanged(internet: Boolean, serverReachable: Boolean) {
        Timber.i("## onInternetConnectionChanged ${javaClass.simpleName}")
        this.isInternetConnected = internet
        this.isServerReachable = serverReachable

        // isInternetConnected and isServerReachable are updated before the callbacks run, so
        // overrides see the new state.
        if (isInternetConnected) {
            // The snack may be null. The callbacks below still run.
            noInternetSnack?.visibility = View.GONE
            onInternetConnected()
        } else {
            noInternetSnack?.visibility = View.VISIBLE
            onNoInternetConnection()
        }

        // The layout transition is set once, after the first state change,
        // so that later visibility changes of the snack are animated
        if (!connectionTransitionSet) {
            connectionTransitionSet = true
            // The first state change only shows or hides the snack directly. From then on the
            // parent animates changes in its visibility.
            val view = noInternetSnack
            if (view != null && view.parent is ViewGroup) {
                val parent = view.parent as ViewGroup
                parent.layoutTransition = LayoutTransition()
            }
        }
    }

    /**
     * called when the connection state reports no internet connection.
     */
    protected open fun onNoInternetConnection() {
        Timber.i("ConnectionState -> onNoInternetConnection ${javaClass.simpleName}")
        // subclasses can override this to perform UI tasks on the view as appropriate
    }
    // endregion

    private fun startAppStateEventSubscription() {
        // SplashActivity never collects app-state events, so the check below cannot relaunch the
        // splash from within itself.
        if (this is SplashActivity) {
            Timber.wtf("AppStateBus -> startAppStateEventSubscription will be ignored in SplashActivity")
            return
        }
        if (appStateJob == null) {
            Timber.w("AppStateBus -> startAppStateEventSubscription in ${javaClass.simpleName}")
            // This scope is not tied to the lifecycle. Only the cancel in onStop ends the
            // collector, which runs on the main thread so it can touch the UI.
            appStateJob = CoroutineScope(Dispatchers.Main).launch {
                // Null states are skipped. For every non-null state, consumeAppState is called
                // before the foreground check.
                AppStateEvents.appStateFlow().filterNotNull().collect { appState ->
                    AppStateEvents.consumeAppState()
                    Timber.w("AppStateBus -> collect: AppState (isForeground=${appState.isForeground}) in ${this@BaseActivity.javaClass.simpleName}")
                    // Only a foreground state for which dateUtil reports that the init calls are
                    // due starts SplashActivity. The extra BUNDLE_FRESH_APPSTART is set to false.
                    if (appState.isForeground && dateUtil.shouldAppTriggerInitCallsAgain()) {
                        Timber.v("AppStateBus -> startAppStateEventSubscription -> trigger SplashActivity from ${this@BaseActivity.javaClass.simpleName}")
                        val intent = Intent(this@BaseActivity, SplashActivity::class.java)
                        val bundle = Bundle()
                        bundle.putBoolean(
                            "BUNDLE_FRESH_APPSTART",
                            false
                        )
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private fun startConnectionEventSubscription() {
        if (connectionJob == null) {
            Timber.w("ConnectionState -> startConnectionEventSubscription in ${javaClass.simpleName}")
            connectionJob = CoroutineScope(Dispatchers.Main).launch {
                // Every non-null ConnectionState goes to onInternetConnectionChanged, so overrides
                // of that method or of its two callbacks receive each state.
                ConnectionEvents.connectionStateFlow().filterNotNull().collect { connectionState ->
                    Timber.v("ConnectionState -> ${this@BaseActivity.javaClass.simpleName} -> connection state changed - $connectionState")
                    onInternetConnectionChanged(
                        connectionState.hasInternet, connectionState.isServerReachable
                    )
                }
            }
        }
    }

    private fun startGeneralEventSubscription() {
        if (generalEventJob == null) {
            Timber.w("GeneralEvent -> startGeneralEventSubscription in ${javaClass.simpleName}")
            generalEventJob = CoroutineScope(Dispatchers.Main).launch {
                // Only the two logout events are handled, and any other event is ignored.
                // LoggedOut and SilentLogout start the same sign-out. Only LoggedOut also shows a
                // message, and it shows it at once instead of waiting for the sign-out to finish.
                AnalyticsTracker.generalEventFlow().collect { event ->
                    if (event is AuthEvent.LoggedOut) {
                        Timber.w("GeneralEvent -> collect: Logout in ${(this@BaseActivity).javaClass.simpleName}")
                        // The sign-out runs in lifecycleScope, not as a child of generalEventJob,
                        // so the cancel in onStop does not stop it. Only destroying the activity
                        // does.
                        lifecycleScope.launch {
                            // Passing activityResultLauncher sends the sign-out result to
                            // onAppAuthLogoutResult.
                            loginHelper.signOutFromAppAuth(
                                this@BaseActivity,
                                { Timber.v("signOutFromAppAuth onLogoutFlowStartedCallback called") ; this@BaseActivity.isLogoutInProgress = true },
                                activityResultLauncher
                            )
                        }
                        showMessage(resources.getString(R.string.message_logout))
                    } else if (event is AuthEvent.SilentLogout) {
                        Timber.w("GeneralEvent -> collect: SilentLogout in ${(this@BaseActivity).javaClass.simpleName}")
                        lifecycleScope.launch {
                            loginHelper.signOutFromAppAuth(
                                this@BaseActivity,
                                { Timber.v("signOutFromAppAuth onLogoutFlowStartedCallback called") ; this@BaseActivity.isLogoutInProgress = true },
                                activityResultLauncher
                            )
                        }
                    }
                }
            }
        }
    }

    private fun startMaintenanceEventSubscription() {
        if (maintenanceJob == null) {
            Timber.w("Maintenance -> startMaintenanceEventSubscription in ${javaClass.simpleName}")
            maintenanceJob = CoroutineScope(Dispatchers.Main).launch {
                Maintenance.state.filterNotNull().collect { maintenanceState ->
                    logVerbose(Timber, "Maintenance -> processed by ${this@BaseActivity.javaClass.simpleName}")
                    // Every non-null maintenance state sets the snack's visibility from
                    // isMaintenanceActive.
                    setMaintenanceSnackVisible(maintenanceState.isMaintenanceActive)
                }
            }
        }
    }

    /**
     * Mirrors the no-internet snack logic, with its own once-only transition flag.
     */
    private fun setMaintenanceSnackVisible(show: Boolean) {
        if (show) {
            maintenanceSnack?.visibility = View.VISIBLE
        } else {
            maintenanceSnack?.visibility = View.GONE
        }

        // The layout transition is set once, after the first state change,
        // so that later visibility changes of the snack are animated
        if (!maintenanceTransitionSet) {
            maintenanceTransitionSet = true
            val view = maintenanceSnack
            if (view != null && view.parent is ViewGroup) {
                val parent = view.parent as ViewGroup
                parent.layoutTransition = LayoutTransition()
            }
        }
    }

    // region PROGRESS
    override fun showProgress() {
        val progressBar = progressBar
        if (progressBar != null) {
            // The view is posted to the UI thread, so callers may be on any thread. Without a
            // progress view the call does nothing.
            runOnUiThread { showView(progressBar) }
        }
    }

    override fun hideProgress() {
        val progressBar = progressBar
        if (progressBar != null) {
            runOnUiThread { hideView(progressBar) }
        }
    }
    // endregion

    // region MESSAGES
    override fun getViewContext(): Context {
        return this
    }

    override fun showMessageRes(resId: Int) {
        createSnackbarFromResource(resId).show()
    }

    override fun showMessage(message: String) {
        createSnackbarFromText(message).show()
    }

    override fun showErrorRes(resId: Int) {
        showAsError(createSnackbarFromResource(resId))
    }

    override fun showError(message: String) {
        showAsError(createSnackbarFromText(message))
    }

    override fun showActivityMessage(message: String) {
        showOnActivity(createSnackbarFromText(message), this)
    }
    // endregion

    private fun setRequestedOrientationToActivity() {
        Timber.v("setRequestedOrientationToActivity ${javaClass.simpleName}")
        // Phones are locked to sensor portrait. Tablets and the article reader, PDF reader,
        // slideshow and video screens keep whatever orientation is otherwise set.
        if (!resources.getBoolean(R.bool.isTablet)
            && this !is ArticleReaderActivity
            && this !is PDFReaderActivity
            && this !is SlideshowActivity
            && this !is VideoActivity
        ) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    fun setupMinifiedPlayer(
        minifiedPlayerContainer: FrameLayout,
        onMinifiedPlayerInflated: Consumer<ObsaLorMinifiedView>,
        onPlayerStopped: Runnable
    ) {
        // The container is cleared first, so repeated calls do not stack players.
        minifiedPlayerContainer.removeAllViews()
        // The two checks are independent. If both services run, both players are inflated into the
        // same container, and each one calls onMinifiedPlayerInflated and gets the stop listener.
        if (AppUtils.isAudioServiceRunning2(this)) {
            // inflate with a root attaches the layout and returns the container, so findViewById
            // searches the container. A missing overlay id throws through the !!.
            val minifiedPlayer: ObsaLorMinifiedView =
                layoutInflater
                    .inflate(R.layout.view_audio_player, minifiedPlayerContainer)
                    .findViewById<AudioPodcastMinifiedView>(R.id.audioplayeroverlay)!!
            onMinifiedPlayerInflated.accept(minifiedPlayer)
            minifiedPlayer.setOnPlayerStoppedListener {
                Timber.v(
                    "Audio -> onPlayerStopped.run() -> " + javaClass.simpleName
                )
                onPlayerStopped.run()
            }
        }
        if (AppUtils.isTtsServiceRunning2(this)) {
            val minifiedPlayer: ObsaLorMinifiedView =
                layoutInflater
                    .inflate(R.layout.view_tts_player, minifiedPlayerContainer)
                    .findViewById<AudioTTSMinifiedView>(R.id.ttsplayeroverlay)!!
            onMinifiedPlayerInflated.accept(minifiedPlayer)
            minifiedPlayer.setOnPlayerStoppedListener {
                Timber.v(
                    "Audio -> onPlayerStopped.run() -> " + javaClass.simpleName
                )
                onPlayerStopped.run()
            }
        }
    }

    companion object {
        private const val KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID"
        private const val KEY_PROCESS_TOKEN = "KEY_ACTIVITY_PROCESS_TOKEN"
        /**
         * A new value is drawn for each process. After process death the restored bundle carries
         * the old token, so its id is ignored and cannot collide with ids the reset counter hands
         * out again.
         */
        private val PROCESS_TOKEN = UUID.randomUUID().toString()
        private val ACTIVITY_ID_COUNTER = AtomicLong()

        /**
         * A plain static HashMap. It is only touched from onCreate and onDestroy, which run on the
         * main thread.
         */
        private val componentCache = HashMap<Long, ConfigPersistentComponent>()

        /**
         * handles the result of the OAuth2 session logout process and notifies all
         * Fragments that are a [MainBaseFragment] about the finished request
         *
         * @param [result] an instance of `ActivityResult` that carries the result of
         * the OAuth2 session logout process
         */
        private fun onAppAuthLogoutResult(activity: BaseActivity, result: ActivityResult) {
            // Takes the activity as a parameter because it lives in the companion. The launcher
            // lambda passes this.
            Timber.i("onActivityResult (activityResultForAppAuthLogout) in BaseActivity: ${result.resultCode}, ${result.data}")
            // notifying all Fragments that are a MainBaseFragment
            for (childFragment in activity.supportFragmentManager.fragments) {
                // Only top-level fragments of supportFragmentManager are checked. Fragments nested
                // inside them are not notified.
                if (childFragment !is MainBaseFragment) {
                    continue
                }

                Timber.v("onActivityResult(): Notifying MainBaseFragment about finished OAuth2 session logout")
                childFragment.onAppAuthLogoutFinished()
            }
            // Cleared only after the fragments have been notified. A SplashActivity then goes on
            // with navigation it held back during the logout.
            activity.isLogoutInProgress = false
            if (activity is SplashActivity) {
                activity.startNextActivityIfPending()
            }
        }

        /**
         * Called only through runOnUiThread from hideProgress.
         */
        private fun hideView(view: View) {
            view.visibility = View.GONE
        }

        private fun showView(view: View) {
            view.visibility = View.VISIBLE
        }
    }
}
