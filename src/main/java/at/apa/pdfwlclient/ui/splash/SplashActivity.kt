/*
 * Runs the startup gate between launch and the main screen. onCreate decides from the intent
 * whether this is a fresh start and holds the system splash until a dialog or the next screen
 * appears. Once a connection event arrives, checkDeviceAndStartup runs the device checks in order
 * and either starts the presenter's registration chain or continues offline. The presenter answers
 * through the SplashView callbacks, which end in onInitManagerComplete. That method asks for
 * notification permission where needed and then opens the consent or main screen. Because
 * startupProceeded is cleared on errors, the next connection event can run the whole startup
 * again.
 */
package at.apa.pdfwlclient.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebViewCompat
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.whitelabel.R
import app.splash.SplashPresenter
import app.splash.SplashView
import app.support.CrashReporter
import app.support.DeeplinkResolver
import app.support.DeviceSecurity
import app.support.logVerbose
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.prefs.LoginManager
import app.privacy.PrivacyManager
import app.stats.StatsWrapperDefault
import app.stats.StatsManager
import app.ui.binding.SplashScreenBinding
import app.events.DeeplinkBus
import app.events.PushBus
import app.bookmarks.BookmarkSync
import logging.AppLogger
import app.helpers.AdHelper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity(), SplashView {

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var appInitHelper: AssetsHelper

    @Inject
    lateinit var bookmarkSyncHelper: BookmarkSync

    @Inject
    lateinit var remoteConfigHelper: LoginManager

    @Inject
    lateinit var firebaseUtil: CrashReporter

    @Inject
    lateinit var privacyManager: PrivacyManager

    private var errorDialog: AlertDialog? = null
    private var feedbackDialog: AlertDialog? = null
    /**
     * Set by the first onInternetConnectionChanged; onCreate starts the checks itself only when
     * this is already true, otherwise startup waits for that event.
     */
    private var connectionChecked: Boolean = false
    /**
     * True once a startup run has reached the presenter or the offline path; while true,
     * connection events do not restart the checks, and error callbacks reset it to false.
     */
    private var startupProceeded: Boolean = false
    /**
     * Defaults to true; onNewIntent sets it false only when the intent carries
     * BUNDLE_FRESH_APPSTART=false and no weblink extra, and then startup just finishes this
     * activity instead of opening another screen.
     */
    private var freshAppStart = true
    /**
     * Read by the system splash's keep-on-screen condition, so the splash stays up until this
     * turns false.
     */
    private var showSplashScreen: Boolean = false
    /**
     * True when the manufacturer contains the first literal or equals the second; a null
     * manufacturer counts as false.
     */
    private val isGenyMotionManufacturer: Boolean
        get() = Build.MANUFACTURER?.let {
            it.contains("Genymotion") || "unknown" == it
        } ?: false
    /**
     * Build-property heuristic; when it or the manufacturer check matches, checkDeviceAndStartup
     * skips the Play services check.
     */
    private val isEmulatorModel: Boolean
        get() = Build.MODEL.startsWith("sdk") || "google_sdk" == Build.MODEL ||
                Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK")
    private lateinit var binding: SplashScreenBinding
    /**
     * Delayed feedback prompt; it is cancelled before the permission request and, being in
     * lifecycleScope, when the activity is destroyed.
     */
    private var feedbackJob: Job? = null
    /**
     * Set true the first time startNextActivityAndFinish runs, which is what
     * startNextActivityIfPending tests before running that step again.
     */
    private var ongoingOauth2Logout: Boolean = false

    @Inject
    lateinit var splashPresenter: SplashPresenter

    companion object {
        /**
         * Passed to the Play services error dialog as its request code.
         */
        private const val REQUEST_CODE_GOOGLE_PLAY_SERVICES = 9000
    }

    /**
     * Returns true only when Play services report SUCCESS. Otherwise the activity finishes: either
     * after the resolvable-error dialog is dismissed or cancelled, or at once when the error
     * cannot be resolved.
     */
    private fun checkPlayServices(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(this)
        if (status != ConnectionResult.SUCCESS) {
            val onCancelListener = DialogInterface.OnCancelListener {
                finish()// Cancel launch
            }
            if (googleApiAvailability.isUserResolvableError(status)) {
                val dialog = googleApiAvailability.getErrorDialog(
                    this,
                    status, REQUEST_CODE_GOOGLE_PLAY_SERVICES, onCancelListener
                )
                dialog?.setOnDismissListener { finish() }
                dialog?.show()
                // Releases the system splash so the error dialog is not hidden behind it.
                setVisibleConditionToFalse()
            } else {
                AppLogger.warn("SplashActivity -> checkPlayServices: This device is not supported.")
                this.finish()
            }
            return false
        }
        return true
    }

    private fun dismissFeedbackDialog() {
        feedbackDialog?.dismiss()
        feedbackDialog = null
    }

    private fun dismissErrorDialog() {
        errorDialog?.dismiss()
        errorDialog = null
    }

    /**
     * Checks run in a fixed order, and the first failure shows a dialog or finishes and returns:
     * Play services, WebView provider, mounted external storage, emulator, root, then
     * connectivity. Every failing branch except an unresolvable Play services error also releases
     * the splash.
     */
    private fun checkDeviceAndStartup() {
        if (!isGenyMotionManufacturer && !isEmulatorModel) {
            if (!checkPlayServices()) { // checks if Google Play services are available
                return
            }
        }
        // A null package means no WebView provider is installed; the dialog's only button opens
        // the provider's store page restricted to the store app and finishes.
        val currentWebViewPackage = WebViewCompat.getCurrentWebViewPackage(this)
        if (currentWebViewPackage == null) {
            AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .also { builder ->
                    builder.setMessage(resources.getText(R.string.splashscreen_webview_available))
                    builder.setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        val webviewPlayStoreUrl =
                            "https://play.google.com/store/apps/details?id=com.google.android.webview"
                        val playstoreIntent =
                            Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse(webviewPlayStoreUrl)
                                setPackage("com.android.vending") // restrict to Play Store
                            }
                        startActivity(playstoreIntent)
                        this.finish()
                    }
                    builder.setCancelable(false)
                    builder.show()
                    setVisibleConditionToFalse()
                }
            return
        }
        // Any state other than MEDIA_MOUNTED, for example a read-only mount, stops startup here.
        var mExternalStorageAvailable = false
        val state = Environment.getExternalStorageState()

        if (Environment.MEDIA_MOUNTED == state) {
            // We can read and write the media
            mExternalStorageAvailable = true
        }
        if (!mExternalStorageAvailable) {
            AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).also { builder ->
                builder.setMessage(resources.getText(R.string.splashscreen_sd_card_not_available))
                    .setPositiveButton(
                        resources.getString(R.string.ok)
                    ) { _, _ ->
                        finish()
                    }
                builder.setOnCancelListener { _ -> this.finish() }
                builder.show()
                setVisibleConditionToFalse()
            }
            return
        }
        if (DeviceSecurity.isEmulator(this)) {
            AppLogger.warn("SplashActivity -> device is Emulator")
            val deviceType = getString(R.string.device_emulator)
            showDeviceNotAllowedDialog(deviceType)
            setVisibleConditionToFalse()
            return // stop app start
        }
        if (DeviceSecurity.isRooted(this)) {
            AppLogger.warn("SplashActivity -> device is Rooted")
            val deviceType = getString(R.string.device_rooted)
            showDeviceNotAllowedDialog(deviceType)
            setVisibleConditionToFalse()
            return // stop app start
        }
        // Online path: registration begins at checkDeviceRegistered, and the presenter reports
        // each result through the callbacks below.
        if (isInternetConnected && isServerReachable) {
            // now internet is available and cp connection is ok
            startupProceeded = true
            splashPresenter.checkDeviceRegistered()
        } else if (!showConnectionErrorDialog()) { // no error dialog was shown, continue the startup
            startupProceeded = true
            onInitManagerComplete()
        }
    }

    /**
     * Returns true when a blocking dialog was shown, which happens only before the first
     * successful start and while the activity is not finishing. startupProceeded then stays false,
     * so the next connection event reruns the checks, and a connected event also dismisses this
     * dialog.
     */
    private fun showConnectionErrorDialog(): Boolean {
        // fresh installation without initially successful device registration call
        if (!preferencesHelper.isInitialAppStartCompleted && !isFinishing) {
            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            val message =
                if (isInternetConnected && !isServerReachable) {
                    resources.getString(R.string.splashscreen_no_server_connection_and_first_start_dialog_text)
                } else {
                    resources.getString(R.string.splashscreen_no_internet_connection_and_first_start_dialog_text)
                }
            builder
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()

                        // try again to open the app
                        if (isInternetConnected && isServerReachable) {
                            // When the connection is still missing, pressing OK only closes the
                            // dialog, and retrying is left to onInternetConnectionChanged.
                            checkDeviceAndStartup()
                        }
                    }
            errorDialog = builder.create().also { dialog ->
                dialog.setMessage(message)
                dialog.show()
            }
            setVisibleConditionToFalse()
            return true
        }
        return false
    }

    /**
     * Only called from the SDK 33+ branch, where the POST_NOTIFICATIONS runtime permission exists.
     */
    private fun isNotificationPermissionGranted(): Boolean {
        val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
        AppLogger.debug("NotificationPermission -> isNotificationPermissionGranted: ${permission == PackageManager.PERMISSION_GRANTED}")
        return permission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Request code 3002 is not checked in onRequestPermissionsResult, which continues startup for
     * any result.
     */
    private fun requestNotificationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            // permission previously rejected, require permission dialog + explicit rationale
            AppLogger.debug("NotificationPermission -> Show rationale (permission dialog)")
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 3002)
        } else {
            // only require permission dialog
            AppLogger.debug("NotificationPermission -> Show permission dialog")
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 3002)
        }
    }

    /**
     * Not cancelable, so the only way out is the close button, which finishes the activity and
     * ends startup.
     */
    private fun showDeviceNotAllowedDialog(deviceType: String) {
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setMessage(getString(R.string.splashscreen_device_not_allowed, deviceType))
            .setPositiveButton(
                R.string.close
            ) { _, _ ->
                this@SplashActivity.finish()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Continues only while isLogoutInProgress is false; otherwise nothing opens here, and
     * startNextActivityIfPending can run this step again later.
     */
    private fun startNextActivityAndFinish() {
        AppLogger.debug("SplashActivity -> startNextActivityAndFinish, ongoingOauth2Logout: ${isLogoutInProgress}")
        ongoingOauth2Logout = true

        //do not go to next activity if logout is ongoing
        if (!isLogoutInProgress) {
            // A fresh start needs privacy manager initialization before routing, and both of its
            // outcomes start a screen and finish.
            if (freshAppStart) {
                privacyManager.initialize(
                    application,
                    onSuccess = { consentNeeded -> openConsentOrMain(consentNeeded) },
                    onError = { e -> openMainOnPrivacyError(e) }
                )
            } else {
                // Not a fresh start: the activity was opened on top of an existing task, so
                // closing it returns to the previous screen.
                finish()
            }
        }
    }

    /**
     * Routes to the consent screen or the main UI after CMP initialization.
     *
     * @param consentNeeded `true` when the consent screen has to be shown;
     *   `false` when the main UI is opened directly.
     */
    private fun openConsentOrMain(consentNeeded: Boolean) {
        AppLogger.debug("Privacy -> CMP -> Successfully initialized, consent needed: $consentNeeded")
        if (consentNeeded) {
            logVerbose(AppLogger, "Privacy -> openConsentScreen")
            PrivacyActivity.launch(this, false)
        } else {
            startActivity(MainActivity.createIntent(this))
        }
        finish()
    }

    /**
     * Error handler for the CMP initialization flow. Logs the exception and
     * proceeds to the main UI.
     *
     * @param e the exception emitted by [PrivacyManager.initialize].
     */
    private fun openMainOnPrivacyError(e: Exception) {
        AppLogger.error(e, "PrivacyManager -> CMP -> Error during initialization: ${e.message}")
        // Fallback to Main anyway on error
        startActivity(MainActivity.createIntent(this))
        finish()
    }

    /**
     * The topic comes from a string resource, so a build can turn the subscription off by leaving
     * it empty; the result is only logged and startup does not wait for it.
     */
    private fun subscribeToPushTopics() {
        val topic = getString(R.string.push_cleverpush_topic)
        if (topic.isNotEmpty()) {
            AppLogger.debug("Push -> subscribeToTopics -> send topic $topic to firebase (for cleverpush)")
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        AppLogger.debug("Push -> subscribeToTopic $topic successful")
                    } else {
                        AppLogger.warn("Push -> subscribeToTopic $topic failed")
                    }
                }
        }
    }

    // implementation of SplashView callbacks
    override fun onInitManagerComplete() {
        // Reached after the presenter's init calls or directly from the offline path. On a fresh
        // start it first tracks user state, logs the start event, sets crash keys, deletes marked
        // issues and subscribes to the push topic, without waiting for the launched coroutines.
        AppLogger.debug("SplashActivity -> onInitManagerComplete")

        if (freshAppStart) {
            statsManager.trackUserState(this, loginHelper)
            statsManager.logEvent(StatsWrapperDefault(StatsEvent.StartScreen))
            lifecycleScope.launch {
                firebaseUtil.setDefaultCustomKeys()
            }
            lifecycleScope.launch {
                splashPresenter.deleteMarkedIssues()
            }
            subscribeToPushTopics()
        }

        // check for push permissions
        if (Build.VERSION.SDK_INT >= 33) {
            if (isNotificationPermissionGranted()) { // permission was already given
                startNextActivityAndFinish()
            } else {
                // Keeps the feedback dialog from appearing over the system permission dialog; the
                // result arrives in onRequestPermissionsResult.
                feedbackJob?.cancel() // cancel showing of the feedback dialog
                requestNotificationPermission()
            }
        } else {
            startNextActivityAndFinish()
        }
    }

    override fun onInvalidDevice() {
        AppLogger.warn("SplashActivity -> onInvalidDevice")
        // Clears the stored device id and launches the bookmark sync reset, then runs the full
        // check sequence again so the device registers anew.
        preferencesHelper.setDeviceId(null)
        lifecycleScope.launch {
            bookmarkSyncHelper.clearSyncStateAndRemoveIds()
        }
        checkDeviceAndStartup()
    }

    /**
     * The presenter reports each registration step here, and each handler launches the next
     * presenter call in lifecycleScope, so the chain stops if the activity is destroyed.
     */
    override fun onRegistrationSuccessful2() {
        AppLogger.debug("SplashActivity -> onRegistrationSuccessful()")
        lifecycleScope.launch {
            splashPresenter.patchDeviceCall()
        }
    }

    override fun onDeviceAlreadyRegistered2() {
        AppLogger.debug("SplashActivity -> onDeviceAlreadyRegistered()")
        lifecycleScope.launch {
            splashPresenter.patchDeviceCall()
        }
    }

    /**
     * Once the device patch succeeds, the remaining init calls run, after which the presenter
     * reports back through onInitManagerComplete.
     */
    override fun onPatchDeviceSuccessful2() {
        AppLogger.debug("SplashActivity -> onPatchDeviceSuccessful()")
        lifecycleScope.launch {
            splashPresenter.doAllNecessaryInitCalls2()
        }
    }

    /**
     * An unknown device is registered first; success leads to the patch call through
     * onRegistrationSuccessful2.
     */
    override fun onDeviceNotRegistered2() {
        AppLogger.debug("SplashActivity -> onDeviceNotRegistered()")
        lifecycleScope.launch {
            splashPresenter.doDeviceRegisterCall()
        }
    }

    // A failed start step lets the next connection event run the startup again.
    override fun showErrorMessage(message: String) {
        // Both error callbacks clear the flag in the same way, so onInternetConnectionChanged can
        // rerun checkDeviceAndStartup.
        startupProceeded = false
        showError(message)
    }

    override fun showDeviceRegistrationError(message: String) {
        startupProceeded = false
        showError(message)
    }

    /**
     * Runs the last startup step again if it has already been reached once.
     */
    fun startNextActivityIfPending() {
        // Does nothing until startNextActivityAndFinish has run at least once, so it cannot skip
        // the earlier startup checks.
        if (ongoingOauth2Logout) {
            startNextActivityAndFinish()
        }
    }

    /**
     * Once false it is not set back to true in this class, so the splash does not come back.
     */
    override fun setVisibleConditionToFalse() {
        AppLogger.warn("SplashActivity -> setVisibleConditionToFalse")
        showSplashScreen = false
    }

    override fun onInternetConnectionChanged(isConnected: Boolean, serverReachable: Boolean) {
        super.onInternetConnectionChanged(isConnected, serverReachable)

        // Events after finish() are ignored. A connected event closes any connection error dialog,
        // and startup is retried only when no earlier run has proceeded.
        if (!isFinishing()) {
            if (isConnected) {
                dismissErrorDialog()
            }
            connectionChecked = true
            if (!startupProceeded) {
                checkDeviceAndStartup()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to be called before super.onCreate for the splash library to
        // take over the launch window.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)

        binding = SplashScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection has to come before attachView, because splashPresenter is an injected field.
        activityComponent.inject(this)
        splashPresenter.attachView(this)

        // onNewIntent is called by hand here to parse the launch intent, because freshAppStart
        // must be known before the splash decision below.
        onNewIntent(intent) // fill freshAppStart according to intent
        if(freshAppStart) {
            preferencesHelper.setCurrentlyOpenIssueId("")
            showSplashScreen = true
        } else {
            setVisibleConditionToFalse()
        }
        AppLogger.debug("SplashActivity -> freshAppStart=$freshAppStart, showSplashScreen=$showSplashScreen")
        // The condition is polled, so a later change to showSplashScreen takes effect without
        // registering the condition again.
        splashScreen.setKeepOnScreenCondition {
            showSplashScreen
        }

        // Maintenance state is cleared on each start so that a previous session's check cannot
        // carry over.
        preferencesHelper.setLastMaintenanceCheckTimestamp(0L) // remove existing maintenance check timestamp/emergency url from previous session
        preferencesHelper.setMaintenanceEmergencyUrl("")

        preferencesHelper.setAccessibilityDialogSessionFlag(false)
        // Accessibility mode is switched off at start while its dialog is still set to show again,
        // so the user is asked again.
        if (preferencesHelper.isAccessibilityModeDialogShowAgain()) {
            preferencesHelper.setAccessibilityModeActive(false)
        }
        lifecycleScope.launch {
            splashPresenter.deleteLegacyDirectories()
        }

        // Usually false on first creation, in which case startup begins at the first connection
        // event.
        if (connectionChecked) {
            checkDeviceAndStartup()
        }

        // If startup has not left this screen after 20 seconds, offers feedback and drops the
        // splash so the dialog is visible; destroying the activity cancels the job.
        feedbackJob = lifecycleScope.launch(Dispatchers.Main) {
            delay(20000) // wait 20 seconds
            AppLogger.debug("SplashActivity -> Show feedback dialog after 20 seconds delay")
            AlertDialog.Builder(this@SplashActivity, R.style.AppCompatAlertDialogStyle)
                .setMessage(R.string.splashscreen_feedback_info)
                .setPositiveButton(R.string.splashscreen_feedback_button, DialogInterface.OnClickListener { dialog, _ ->
                    lifecycleScope.launch {
                        splashPresenter.showFeedbackPrompt()
                    }
                    dismissFeedbackDialog()
                })
                .setNegativeButton(
                    R.string.cancel
                ) { dialog, _ ->
                    dismissFeedbackDialog()
                }
                .show()
                .also { feedbackDialog = it }

            setVisibleConditionToFalse() // in order that the splash screen is no longer visible
        }

        AdHelper.initDeeplinkSupport(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dismissing both dialogs here keeps them from outliving the activity window; the
        // presenter is detached so late callbacks do not reach a destroyed view.
        dismissErrorDialog()
        dismissFeedbackDialog()

        splashPresenter.detachView()

        setVisibleConditionToFalse()
    }

    override fun onNewIntent(intent: Intent) {
        AppLogger.debug("SplashActivity -> onNewIntent: $intent")
        super.onNewIntent(intent)
        // Three intent kinds are handled: VIEW deeplinks go to DeeplinkBus, PUSH_ACTION carries a
        // parcelled Push, and any other intent may carry weblink extras or the fresh-start flag.
        if ( Intent.ACTION_VIEW == intent.action ) {
            val deeplinkUri = intent.data.toString()
            AppLogger.debug("deeplink -> DeeplinkUri: $deeplinkUri")

            if (deeplinkUri.isNotEmpty()) {
                statsManager.logEvent(StatsWrapperDefault(StatsEvent.DeeplinkUserClicked))
                // A URI the resolver cannot map gives null and is dropped; the click is logged
                // either way.
                DeeplinkResolver.resolveDeeplink(deeplinkUri)?.let {
                    DeeplinkBus.publish(it)
                }
            }
        } else if ("PUSH_ACTION" == intent.action) {
            // push intent
            intent.extras?.let { extras ->
                val push = BundleCompat.getParcelable(extras, "PUSHOBJECT", Push::class.java)
                // A missing or unreadable PUSHOBJECT extra gives null, and nothing is sent.
                push?.let {
                    PushBus.send(it)
                }
                val pushType = push?.pushType
                val pushObject = push
                AppLogger.debug("Push -> Push: $pushObject with pushType: $pushType")
            }
        } else {
            // weblink push while app was closed
            val extras = intent.extras
            // weblinkUrl takes priority over cleverpushUrl; each becomes a Push with its own type
            // string and is sent on PushBus. Neither extra leaves freshAppStart unchanged.
            if (null != extras) {
                if (extras.getString("weblinkUrl") != null) {
                    val weblinkUrl = extras.getString("weblinkUrl") ?: ""
                    val push = Push(weblinkUrl = weblinkUrl)
                    push.pushType = "PUSHTYPE_WEBLINK"
                    PushBus.send(push)
                    AppLogger.debug("Push -> App opened from firebase console weblink push while app was in background or closed. Url to open: ${push.weblinkUrl}")
                } else if (extras.getString("cleverpushUrl") != null) {
                    val weblinkUrl = extras.getString("cleverpushUrl") ?: ""
                    val push = Push(weblinkUrl = weblinkUrl)
                    push.pushType = "PUSHTYPE_CLEVERPUSH"
                    PushBus.send(push)
                    AppLogger.debug("Push -> App opened from cleverpush (via firebase console) weblink push while app was in background or closed. Url to open: ${push.weblinkUrl}")
                } else {
                    // A missing key falls back to true, so freshAppStart becomes false only
                    // through an explicit false.
                    freshAppStart = extras.getBoolean("BUNDLE_FRESH_APPSTART", true)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stores the time of leaving in epoch milliseconds under lastStartApp.
        preferencesHelper.lastStartApp = Date().getTime()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AppLogger.debug("NotificationPermission -> onRequestPermissionsResult $requestCode, $permissions, $grantResults")
        // Startup continues whether the permission was granted or denied.
        startNextActivityAndFinish()
    }

}
