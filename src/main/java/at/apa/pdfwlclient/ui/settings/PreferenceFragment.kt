/*
 * Runs the app's settings screen: it loads the preference hierarchy from XML, binds each entry to
 * a field, and wires click and change listeners that write straight into the injected preferences
 * store. Once set up, it fills in current values and hides single entries or whole categories
 * based on app assets, device type, login state and admin or developer status. onCreate has a
 * fixed order: injection, presenter attach, binding, listeners, then a coroutine that refreshes
 * the entries. The dependency component is cached under an id kept in the saved instance state,
 * and BaseView calls are passed on to the hosting activity.
 */
package at.apa.pdfwlclient.ui.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.settings.views.CustomImageViewPreference
import at.apa.pdfwlclient.ui.settings.views.CustomPreferenceCategory
import at.apa.pdfwlclient.ui.settings.views.NumberPickerDialogFragment
import at.apa.pdfwlclient.ui.settings.views.NumberPickerDialogPreference
import at.apa.pdfwlclient.whitelabel.R
import base.BaseView
import app.billing.BillingManager
import di.ConfigPersistentComponent
import app.db.DataManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.mikepenz.aboutlibraries.LibsBuilder
import com.mikepenz.aboutlibraries.Libs
import logging.Logger2
import app.di2.FragmentModule
import app.presenter.DataPresenter
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager
import app.privacy.PrivacyManager
import app.stats.StatsWrapperDefault
import app.stats.StatsManager
import app.support.AppUtils
import app.support.CrashReporter
import app.support.DeviceHelper
import app.support.UrlHelper
import app.support.createSnackbarFromResource
import java.util.concurrent.atomic.AtomicLong

/**
 * Implements BaseView so that the presenter attached in onCreate can report progress and messages
 * through this fragment, which forwards them to its activity.
 */
class PreferenceFragment : PreferenceFragmentCompat(), BaseView {
    /**
     * All injected fields are lateinit and are filled by the inject call in onCreate; reading any
     * of them earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var privacyManager: PrivacyManager

    @Inject
    lateinit var mDataManager: DataManager

    @Inject
    lateinit var mPreferenceFragmentPresenter: DataPresenter

    /**
     * Preference store that every listener and refreshSettingsEntry read and write; the switches
     * show its values but do not own them.
     */
    @Inject
    lateinit var mPreferencesHelper: AppPreferences

    @Inject
    lateinit var mDeviceHelper: DeviceHelper

    @Inject
    lateinit var mUrlHelper: UrlHelper

    @Inject
    lateinit var mSubscriptionHelper: LoginManager

    @Inject
    lateinit var mAssetsHelper: AssetsHelper

    /**
     * Source of the provider privacy URL and of the flag that decides whether the region entry is
     * shown.
     */
    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    /**
     * Used for two things: the restore action in the subscription category, and the purchase query
     * that decides whether that category is visible.
     */
    @Inject
    lateinit var mBillingManager: BillingManager

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var mComponentFactory: CrashReporter

    // Preference views
    private lateinit var categoryDisplay: CustomPreferenceCategory
    /**
     * Shown only for the tablet-as-phone asset setting on a tablet; when checked it hides the
     * three viewer switches below.
     */
    private lateinit var useAccessibilityMode: SwitchPreferenceCompat
    private lateinit var viewerHeightOptimized: SwitchPreferenceCompat
    private lateinit var lockArticleReader: SwitchPreferenceCompat
    /**
     * viewerPreferredReader and lockArticleReader exclude each other: turning one on disables the
     * other through their change listeners.
     */
    private lateinit var viewerPreferredReader: SwitchPreferenceCompat
    private lateinit var disableScreenLockInReader: SwitchPreferenceCompat

    private lateinit var categoryPrivacy: CustomPreferenceCategory
    private lateinit var openPrivacyScreen: Preference
    private lateinit var privacyInfo: Preference
    private lateinit var privacyInfoApa: Preference
    private lateinit var licenses: Preference
    private lateinit var deleteAccount: Preference

    private lateinit var categoryDownloadWarning: CustomPreferenceCategory
    private lateinit var downloadWarning: SwitchPreferenceCompat
    /**
     * Is a child of categoryDownloadWarning only while the warning is enabled; it is added and
     * removed as the switch changes.
     */
    private lateinit var downloadWarningSize: NumberPickerDialogPreference

    private lateinit var categorySubscription: CustomPreferenceCategory
    private lateinit var subscriptionRenew: Preference
    private lateinit var manageAbo: Preference

    private lateinit var categoryPublisher: CustomPreferenceCategory
    private lateinit var publisherLoggedInUser: Preference
    private lateinit var publisherManageLogin: Preference
    private lateinit var publisherTestAbo: Preference
    private lateinit var publisherBookmarkSync: SwitchPreferenceCompat

    private lateinit var categoryDeletion: CustomPreferenceCategory
    private lateinit var deletion: SwitchPreferenceCompat
    /**
     * Like downloadWarningSize, it sits in categoryDeletion only while automatic deletion is
     * enabled.
     */
    private lateinit var deletionNumber: NumberPickerDialogPreference

    private lateinit var categoryInformation: CustomPreferenceCategory
    private lateinit var infoNotification: Preference
    private lateinit var userGuidance: Preference
    private lateinit var infoDeviceId: Preference
    private lateinit var infoRegion: Preference
    private lateinit var infoVersion: Preference
    private lateinit var infoClientVersion: Preference
    private lateinit var infoMpsVersion: Preference
    /**
     * Visible only while developer mode is stored as on; its title and summary come from
     * updateDeveloperModeTitle.
     */
    private lateinit var developerMode: Preference
    /**
     * Bound to the same key as apaLogo, so both fields refer to one preference: this one takes
     * clicks, apaLogo is used for removal.
     */
    private lateinit var customImageViewPreference: CustomImageViewPreference

    private lateinit var categoryDebugInformation: CustomPreferenceCategory
    private lateinit var infoIsAdmin: Preference
    private lateinit var debugInfoServer: Preference
    private lateinit var reset: Preference
    private lateinit var apaLogo: Preference

    /**
     * Debug switch that writes the show-blocks flag; it is reachable only while the debug category
     * is kept.
     */
    private lateinit var debugInfoShowBlocks: SwitchPreferenceCompat

    /**
     * Needs both bindPreferences and injection to have run first, because the initial
     * callChangeListener below already runs handlers that use mPreferencesHelper.
     */
    private fun setUpListeners() {
        // A change listener that returns true lets the switch persist the new value; returning
        // false rejects it and leaves the switch unchanged.
        useAccessibilityMode.setOnPreferenceChangeListener { preference: Preference, o1: Any? ->
            onAccessibilityModeChanged(preference, o1)
        }
        viewerHeightOptimized.setOnPreferenceChangeListener { preference: Preference, o1: Any? ->
            onHeightOptimizedChanged(preference, o1)
        }
        viewerPreferredReader.setOnPreferenceChangeListener { preference: Preference, o1: Any? ->
            onPreferredReaderChanged(preference, o1)
        }
        disableScreenLockInReader.setOnPreferenceChangeListener { preference: Preference, o1: Any? ->
            onScreenLockChanged(preference, o1)
        }
        lockArticleReader.setOnPreferenceChangeListener { preference: Preference, o1: Any? ->
            onLockArticleReaderChanged(preference, o1)
        }

        // Apply the current state of the checked switch to the other one
        if (viewerPreferredReader.isChecked || lockArticleReader.isChecked) {
            // callChangeListener only runs the listener and never changes a checked state.
            // Example: if the preferred reader is checked, onPreferredReaderChanged(true) stores
            // the HTML type, runs the lock listener with false (lock stored off), then disables
            // the lock switch.
            if (viewerPreferredReader.isChecked) {
                viewerPreferredReader.callChangeListener(true)
            } else {
                lockArticleReader.callChangeListener(true)
            }
        }
        // Returns false, so after the listener the preference's default click handling (intent or
        // fragment from XML) still runs.
        openPrivacyScreen.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val privacyManager = privacyManager

            // Initialisation uses the application context; only the success callback opens the
            // privacy screen, and an error is only logged.
            privacyManager.initialize(
                APAWlApp.getInstance(requireActivity()).applicationContext,
                { openPrivacy ->
                    Logger2.logger.debug("Privacy -> CMP (openedFromSettings) -> Successfully initialized, consent needed: $openPrivacy")
                    // Opens the privacy screen whatever value openPrivacy has, with the flag true
                    // marking that it was opened from settings.
                    PrivacyActivity.launch(requireActivity(), true)
                },
                { exception ->
                    Logger2.logger.error(exception, "PrivacyManager -> CMP -> Error during initialization: ${exception.message}")
                },
            )
            return@OnPreferenceClickListener false
        }
        privacyInfo.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // Runs in the fragment's lifecycleScope, so the URL lookup and open are cancelled if
            // the fragment is destroyed first.
            lifecycleScope.launch {
                mUrlHelper.openUrl(requireActivity(), mUrlHelper.loadPrivacyInfoUrl())
            }
            return@OnPreferenceClickListener false
        }
        privacyInfoApa.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // An empty URL from the client settings makes the tap do nothing.
            val url = clientSettingsHelper.get().privacyStatementMpsUrl
            if (url.isNotEmpty()) {
                mUrlHelper.openUrl(requireActivity(), url)
            }
            return@OnPreferenceClickListener false
        }
        licenses.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // Passing the app's R.string fields lets the about-libraries builder read library
            // definitions from string resources, and the same fields are handed to Libs below for
            // the lookup.
            val builder = LibsBuilder().withFields(R.string::class.java.fields)

            // Names of the libraries whose artifact matches one of the tracking libraries
            val libraryNames = Libs(this.requireContext(), builder.fields).libraries
                .filter { it.libraryArtifactId.contains("mapp") || it.libraryArtifactId.contains("cxense") || it.libraryArtifactId.contains("apa-statistics-tracker-android") }
                .map { it.definedName }
                .toTypedArray()

            // Only the library names collected above are listed; licence text is hidden and the
            // about icon is shown.
            builder.withLibraries(*libraryNames).withLicenseShown(false).withAboutIconShown(true).start(this.requireContext())
            return@OnPreferenceClickListener true
        }

        // The account deletion entry becomes visible and clickable only when this string resource
        // is non-empty; otherwise it keeps whatever state the XML gives it.
        val url = getResources().getString(R.string.delete_account_url)
        if (url.isNotEmpty()) {
            deleteAccount.isVisible = true
            deleteAccount.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                mUrlHelper.openUrl(requireActivity(), url)
                return@OnPreferenceClickListener false
            }
        }

        downloadWarning.setOnPreferenceChangeListener { preference: Preference, o1: Any? ->
            onDownloadWarningChanged(preference, o1)
        }
        downloadWarningSize.setOnPreferenceChangeListener { preference: Preference, o1: Any? ->
            onDownloadWarningSizeChanged(preference, o1)
        }

        // Restoring purchases is delegated to the billing manager via onSubscriptionRenew.
        subscriptionRenew.setOnPreferenceClickListener { preference: Preference ->
            onSubscriptionRenew(
                preference,
            )
        }
        manageAbo.setOnPreferenceClickListener { preference: Preference ->
            openSubscriptionManagement(
                preference,
            )
        }

        publisherBookmarkSync.setOnPreferenceChangeListener { preference: Preference, o1: Any? ->
            onBookmarkSyncChanged(preference, o1)
        }
        // Both publisher links open asset-configured URLs; refreshSettingsEntry hides these
        // entries when the matching URL is empty or the login state does not fit.
        publisherManageLogin.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            mUrlHelper.openUrl(requireContext(), mAssetsHelper.getManageLoginUrl())
            return@OnPreferenceClickListener true
        }

        publisherTestAbo.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            mUrlHelper.openUrl(requireContext(), mAssetsHelper.getTestAboUrl())
            return@OnPreferenceClickListener true
        }

        userGuidance.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // Turns all three guidance flags back on and sets the last-shown timestamp to 0, so
            // that the guidance can show again; a snackbar confirms this.
            mPreferencesHelper.setShowOverviewGuidance(true)
            mPreferencesHelper.setShowReaderGuidance(true)
            mPreferencesHelper.setShowArticleGuidance(true)
            mPreferencesHelper.setLastGuidanceTimestamp(0)
            requireActivity().createSnackbarFromResource(R.string.prefs_category_userguidance_reset).show()
            return@OnPreferenceClickListener true
        }
        infoNotification.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val intent = Intent()
            // Sends the package under both the legacy extra keys and Settings.EXTRA_APP_PACKAGE,
            // so that both older and newer Android versions open this app's notification settings.
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", requireActivity().packageName)
            intent.putExtra("app_uid", requireActivity().applicationInfo.uid)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().packageName)
            startActivity(intent)
            return@OnPreferenceClickListener true
        }
        debugInfoShowBlocks.setOnPreferenceChangeListener { preference: Preference, o1: Any? ->
            Logger2.logger.debug("preferences: showBlocks: %s", o1.toString())
            // The cast expects a Boolean, which is what a SwitchPreferenceCompat passes.
            mPreferencesHelper.setShowBlocks(o1 as Boolean)
            return@setOnPreferenceChangeListener true
        }

        // Seven taps on the version entry open the developer password dialog
        var count = 0
        // count is a local captured by this listener, so it persists between taps for this
        // fragment. The 7th tap opens the password dialog and resets it to 0. Once developer mode
        // is on, taps only show a toast and no longer count.
        infoVersion.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            if (!mPreferencesHelper.isDeveloperMode()) {
                count++
                if (count >= 7) {
                    showDeveloperPasswordDialog(requireContext())
                    count = 0
                }
            } else {
                Toast.makeText(context, "Developer Modus bereits aktiviert", Toast.LENGTH_SHORT).show()
            }
            return@OnPreferenceClickListener true
        }

        // Asks before turning developer mode off. Confirming clears the flag, hides this entry and
        // resets its title; both buttons show a toast that a restart is needed.
        developerMode.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setMessage(resources.getString(R.string.dialog_dsgvo_restart))
            builder.setPositiveButton(resources.getString(R.string.restart)) { dialog, id ->
                mPreferencesHelper.setDeveloperMode(false)
                developerMode.isVisible = false
                updateDeveloperModeTitle()
                Toast.makeText(context, "App muss neu gestartet werden, damit Änderungen aktiv werden.", Toast.LENGTH_LONG).show()
            }.setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                Toast.makeText(context, "App muss neu gestartet werden, damit Änderungen aktiv werden.", Toast.LENGTH_LONG).show()
            }
            // Create and show the AlertDialog object.
            builder.show()
            return@OnPreferenceClickListener true
        }

        deletion.setOnPreferenceChangeListener { preference: Preference, o1: Any? ->
            Logger2.logger.debug("preferences: automaticdelete enabled: $o1")
            // Compares the string form, so any value other than a Boolean true counts as off.
            val newValue = o1.toString() == "true"
            if (newValue) {
                mPreferencesHelper.setAutomaticDeletionEnabled(true)
                // Re-adds the issue-count picker and fills it with the stored count, because it
                // was removed from the category while deletion was off.
                categoryDeletion.addPreference(deletionNumber)
                deletionNumber.value = mPreferencesHelper.getAutomaticDeletionIssueCount()
                deletionNumber.summary = mPreferencesHelper.getAutomaticDeletionIssueCount().toString()
                if (activity != null) {
                    // Skipped while detached from an activity. The unique name with UPDATE policy
                    // keeps one periodic deletion job: enabling again updates the existing request
                    // instead of adding a second one.
                    WorkManager.getInstance(
                        requireActivity(),
                    ).enqueueUniquePeriodicWork(
                        "StartAutomaticDeletionWorker",
                        ExistingPeriodicWorkPolicy.UPDATE,
                        StartAutomaticDeletionWorker.buildWorkRequest(),
                    )
                }
            } else {
                mPreferencesHelper.setAutomaticDeletionEnabled(false)
                categoryDeletion.removePreference(deletionNumber)
                if (activity != null) {
                    // Cancels the work by the same string used as the unique name above, used here
                    // as a tag.
                    WorkManager.getInstance(requireActivity()).cancelAllWorkByTag(
                        "StartAutomaticDeletionWorker",
                    )
                }
            }
            // Called in both branches, after the enabled flag has been stored.
            mPreferencesHelper.applyAutomaticDeletion()
            return@setOnPreferenceChangeListener true
        }

        deletionNumber.setOnPreferenceChangeListener { preference: Preference, o1: Any? ->
            try {
                Logger2.logger.debug("preferences: automaticdelete number of issues: $o1")
                // A value that is not an Int throws here, and the catch returns false, so the
                // value is rejected and the summary stays as it was.
                mPreferencesHelper.setAutomaticDeletionIssueCount(o1 as Int)

                // The summary is read back from the store instead of taken from o1, so it shows
                // what was actually saved.
                deletionNumber.summary = mPreferencesHelper.getAutomaticDeletionIssueCount().toString()

                return@setOnPreferenceChangeListener true
            } catch (e: Exception) {
                e.printStackTrace()
                return@setOnPreferenceChangeListener false
            }
        }

        // Tapping the provider logo opens a fixed external page.
        customImageViewPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            mUrlHelper.openUrl(requireActivity(), "https://www.vendor.example/")
            return@OnPreferenceClickListener true
        }
    }

    /**
     * o1 true means default view-mode settings: the tablet layout is turned off and the three
     * viewer switches are hidden. false turns the tablet layout on and shows them. The
     * view-mode-initialized flag is cleared in both cases.
     */
    private fun onAccessibilityModeChanged(preference: Preference?, o1: Any?): Boolean {
        Logger2.logger.debug("preferences: switchUseAccessibilityMode: $o1")
        val useDefaultViewModeSettings = o1 as Boolean
        mPreferencesHelper.setViewModeInitialized(false)
        mPreferencesHelper.setUseTabletLayout(!useDefaultViewModeSettings)

        viewerHeightOptimized.isVisible = !useDefaultViewModeSettings
        viewerPreferredReader.isVisible = !useDefaultViewModeSettings
        lockArticleReader.isVisible = !useDefaultViewModeSettings
        return true
    }

    private fun onHeightOptimizedChanged(preference: Preference?, o1: Any?): Boolean {
        Logger2.logger.debug("preferences: switchViewerHeightOptimized: $o1")
        mPreferencesHelper.setViewerHeightOptimized(o1 as Boolean)
        return true
    }

    /**
     * true stores the HTML viewer type and forces the lock switch's listener to false before
     * disabling that switch; false stores the PDF type and only re-enables the lock switch.
     */
    private fun onPreferredReaderChanged(preference: Preference?, o1: Any?): Boolean {
        Logger2.logger.debug("preferences: viewerPreferredReader: $o1")
        val lockArticleReaderEnabled = o1 as Boolean
        if (lockArticleReaderEnabled) {
            mPreferencesHelper.setPreferredViewerType("PREFERRED_VIEWER_TYPE_HTML")
            lockArticleReader.callChangeListener(false)
            lockArticleReader.isEnabled = false
        } else {
            mPreferencesHelper.setPreferredViewerType("PREFERRED_VIEWER_TYPE_PDF")
            lockArticleReader.isEnabled = true
        }
        return true
    }

    private fun onScreenLockChanged(preference: Preference?, o1: Any?): Boolean {
        Logger2.logger.debug("preferences: disableScreenLockInReader: $o1")
        mPreferencesHelper.setDisableScreenLockInReader(o1 as Boolean)
        return true
    }

    /**
     * Mirror of onPreferredReaderChanged: enabling the lock runs the preferred-reader listener
     * with false, which stores the PDF type and re-enables the lock switch, and only then disables
     * the preferred-reader switch.
     */
    private fun onLockArticleReaderChanged(preference: Preference?, o1: Any?): Boolean {
        Logger2.logger.debug("preferences: lockArticleReader: $o1")
        val lockArticleReaderEnabled = o1 as Boolean
        if (lockArticleReaderEnabled) {
            mPreferencesHelper.setLockArticleReader(true)
            viewerPreferredReader.callChangeListener(false)
            viewerPreferredReader.isEnabled = false
        } else {
            mPreferencesHelper.setLockArticleReader(false)
            viewerPreferredReader.isEnabled = true
        }
        return true
    }

    /**
     * The size picker is added when the warning is on and removed when it is off. Its value and
     * summary are filled from the stored size, with 20 passed as the default. Example: a stored 20
     * gives the summary "20 " plus the megabyte unit string.
     */
    private fun onDownloadWarningChanged(preference: Preference?, o1: Any?): Boolean {
        Logger2.logger.debug("preferences: downloadWarning: $o1")
        val booleanValue = o1 as Boolean
        if (booleanValue) {
            mPreferencesHelper.setDownloadWarningEnabled(true)
            categoryDownloadWarning.addPreference(downloadWarningSize)
            downloadWarningSize.summary = mPreferencesHelper.getDownloadWarningSize(20).toString() + " " + resources.getString(R.string.filesize_megabyte)
            downloadWarningSize.value = mPreferencesHelper.getDownloadWarningSize(20).toInt()
        } else {
            mPreferencesHelper.setDownloadWarningEnabled(false)
            categoryDownloadWarning.removePreference(downloadWarningSize)
        }
        return true
    }

    /**
     * Storing a size also sets the warning to enabled. A non-Int value throws, is caught, and
     * returns false, so the pick is rejected.
     */
    private fun onDownloadWarningSizeChanged(preference: Preference?, o1: Any?): Boolean {
        return try {
            mPreferencesHelper.setDownloadWarningSize(o1 as Int)
            mPreferencesHelper.setDownloadWarningEnabled(true)
            downloadWarningSize.summary = mPreferencesHelper.getDownloadWarningSize(20).toString() + " " + resources.getString(R.string.filesize_megabyte)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Hands the restore flow to the billing manager with the current activity; the result is not
     * awaited here.
     */
    private fun onSubscriptionRenew(preference: Preference?): Boolean {
        mBillingManager.restoreSubscriptions(
            requireActivity(),
        )
        return true
    }

    /**
     * The intent is restricted to the Play Store app package, so the subscriptions page opens
     * there and not in a browser.
     */
    private fun openSubscriptionManagement(preference: Preference?): Boolean {
        val url = "https://play.google.com/store/account/subscriptions"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.setPackage("com.android.vending")
        startActivity(intent)
        return true
    }

    private fun onBookmarkSyncChanged(preference: Preference?, o1: Any?): Boolean {
        Logger2.logger.debug("preferences: bookmarkSync: $o1")
        mPreferencesHelper.setBookmarkSyncEnabled(o1 as Boolean)
        return true
    }

    /** The preference with this key, whatever its type (the callers cast it). */
    private fun findPreference(key: String): Preference? = findPreference<Preference>(key as CharSequence)

    /** Both PreferenceFragmentCompat and BaseView give a context: the fragment's is it. */
    override fun getContext(): Context? = super<PreferenceFragmentCompat>.getContext()

    // BaseView: progress and messages are shown by the activity that holds the settings.
    private val activityView: BaseView? get() = activity as? BaseView

    /**
     * Throws IllegalStateException if called while the fragment is not attached.
     */
    override fun getViewContext(): Context = requireContext()

    /**
     * All these forwards do nothing when the activity is missing or does not implement BaseView.
     */
    override fun showProgress() { activityView?.showProgress() }

    override fun hideProgress() { activityView?.hideProgress() }

    override fun showMessageRes(resId: Int) { activityView?.showMessageRes(resId) }

    override fun showMessage(message: String) { activityView?.showMessage(message) }

    override fun showErrorRes(resId: Int) { activityView?.showErrorRes(resId) }

    override fun showError(message: String) { activityView?.showError(message) }

    override fun showActivityMessage(message: String) { activityView?.showActivityMessage(message) }

    /**
     * Must run after the hierarchy exists (created in super.onCreate via onCreatePreferences). A
     * missing key gives null, and the non-null cast then throws, so every key used here must be in
     * the XML.
     */
    private fun bindPreferences() {
        categoryDisplay = (findPreference(resources.getString(R.string.prefs_category_display)) as CustomPreferenceCategory)
        useAccessibilityMode = (findPreference(resources.getString(R.string.prefs_category_display_use_accessibility_mode)) as SwitchPreferenceCompat)
        viewerHeightOptimized = (findPreference(resources.getString(R.string.prefs_category_display_height_optimized)) as SwitchPreferenceCompat)
        viewerPreferredReader = (findPreference(resources.getString(R.string.prefs_category_display_preferredviewer)) as SwitchPreferenceCompat)
        lockArticleReader = (findPreference(resources.getString(R.string.prefs_category_display_lockhtml)) as SwitchPreferenceCompat)
        disableScreenLockInReader = (findPreference(resources.getString(R.string.prefs_category_display_lockscreen)) as SwitchPreferenceCompat)

        categoryPrivacy = (findPreference(resources.getString(R.string.prefs_category_privacy)) as CustomPreferenceCategory)
        openPrivacyScreen = (findPreference(resources.getString(R.string.prefs_category_privacy_openscreen)) as Preference)
        privacyInfo = (findPreference(resources.getString(R.string.prefs_category_privacy_info)) as Preference)
        privacyInfoApa = (findPreference(resources.getString(R.string.prefs_apaprivacy)) as Preference)
        licenses = (findPreference(resources.getString(R.string.prefs_category_privacy_licenses)) as Preference)
        deleteAccount = (findPreference(resources.getString(R.string.prefs_category_privacy_delete_account)) as Preference)

        categoryDownloadWarning = (findPreference(resources.getString(R.string.prefs_category_downloadwarning)) as CustomPreferenceCategory)
        downloadWarning = (findPreference(resources.getString(R.string.prefs_category_downloadwarning_switch)) as SwitchPreferenceCompat)
        downloadWarningSize = (findPreference(resources.getString(R.string.prefs_category_downloadwarning_size)) as NumberPickerDialogPreference)
        categorySubscription = (findPreference(resources.getString(R.string.prefs_category_subscription)) as CustomPreferenceCategory)
        subscriptionRenew = (findPreference(resources.getString(R.string.prefs_category_subscription_renew)) as Preference)
        manageAbo = (findPreference(resources.getString(R.string.prefs_category_subscription_manage_abo)) as Preference)
        categoryPublisher = (findPreference(resources.getString(R.string.prefs_category_publisher)) as CustomPreferenceCategory)
        publisherLoggedInUser = (findPreference(resources.getString(R.string.prefs_category_publisher_logged_in_user)) as Preference)
        publisherManageLogin = (findPreference(resources.getString(R.string.prefs_category_publisher_manage_login)) as Preference)
        publisherTestAbo = (findPreference(resources.getString(R.string.prefs_category_publisher_test_abo)) as Preference)
        publisherBookmarkSync = (findPreference(resources.getString(R.string.prefs_category_publisher_bookmark_sync)) as SwitchPreferenceCompat)

        // The automatic-deletion category and its two entries are looked up by their own
        // string-resource keys, like the rest.
        categoryDeletion = (findPreference(resources.getString(R.string.prefs_category_automatic_delete_title)) as CustomPreferenceCategory)
        deletion = (findPreference(resources.getString(R.string.prefs_category_automatic_delete_switch))) as SwitchPreferenceCompat
        deletionNumber = (findPreference(resources.getString(R.string.prefs_category_automatic_delete_issuecount))) as NumberPickerDialogPreference

        categoryInformation = (findPreference(resources.getString(R.string.prefs_category_information)) as CustomPreferenceCategory)

        infoNotification = (findPreference(resources.getString(R.string.prefs_category_information_push_title)) as Preference)
        userGuidance = (findPreference(resources.getString(R.string.prefs_category_userguidance)) as Preference)
        infoDeviceId = (findPreference(resources.getString(R.string.prefs_category_information_deviceid)) as Preference)
        infoRegion = (findPreference(resources.getString(R.string.prefs_category_information_region)) as Preference)
        infoVersion = (findPreference(resources.getString(R.string.prefs_category_information_version)) as Preference)
        infoClientVersion = (findPreference(resources.getString(R.string.prefs_category_information_clientversion)) as Preference)
        infoMpsVersion = (findPreference(resources.getString(R.string.prefs_category_information_mpsversion)) as Preference)
        developerMode = (findPreference(resources.getString(R.string.prefs_developer_mode)) as Preference)
        // Same key as apaLogo below; the two fields refer to one preference.
        customImageViewPreference = (findPreference(resources.getString(R.string.prefs_apalogo)) as CustomImageViewPreference)
        categoryDebugInformation = (findPreference(resources.getString(R.string.prefs_category_debuginformation)) as CustomPreferenceCategory)
        debugInfoServer = (findPreference(resources.getString(R.string.prefs_category_debuginformation_server)) as Preference)
        debugInfoShowBlocks = (findPreference(resources.getString(R.string.prefs_category_debuginformation_showblocks)) as SwitchPreferenceCompat)
        infoIsAdmin = (findPreference(resources.getString(R.string.prefs_category_information_isadmin)) as Preference)
        reset = (findPreference(resources.getString(R.string.prefs_reset)) as Preference)

        apaLogo = (findPreference(resources.getString(R.string.prefs_apalogo)) as Preference)
    }

    /**
     * Picks the on or off title and summary from the stored developer flag; it is called after
     * each change of that flag and at the end of refreshSettingsEntry.
     */
    private fun updateDeveloperModeTitle() {
        if (mPreferencesHelper.isDeveloperMode()) {
            developerMode.title = getResources().getString(R.string.prefs_developer_mode_on)
            developerMode.summary = getResources().getString(R.string.prefs_developer_mode_on_subscription)
        } else {
            developerMode.title = getResources().getString(R.string.prefs_developer_mode_off)
            developerMode.summary = getResources().getString(R.string.prefs_developer_mode_off_subscription)
        }
    }

    /**
     * super.onCreate runs first, so onCreatePreferences has already built the hierarchy that
     * bindPreferences looks up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logger2.logger.info("Preferences -> onCreate")
        val activityComponent: ConfigPersistentComponent

        // A recreated fragment reads back the id saved in onSaveInstanceState; a new one takes the
        // next value from the generator.
        componentId = savedInstanceState?.getLong(FRAGMENT_ID_KEY) ?: componentIdGenerator.andIncrement

        // A component is reused only when the map already holds this id; otherwise a new
        // config-persistent component is taken from the application component and stored.
        if (!componentMap.containsKey(componentId)) {
            Logger2.logger.info("Creating new ConfigPersistentComponent id=%d", componentId)
            activityComponent = APAWlApp.getInstance(requireActivity()).applicationComponent.configPersistentComponent()
            componentMap[componentId] = activityComponent
        } else {
            Logger2.logger.info("Reusing ConfigPersistentComponent id=%d", componentId)
            activityComponent = componentMap[componentId]!!
        }
        // Fills every @Inject field; it must come before the presenter attach and setUpListeners,
        // which both use injected members.
        activityComponent.plus(FragmentModule(this)).inject(this)

        mPreferenceFragmentPresenter.attach(this)

        bindPreferences()
        setUpListeners()

        // Set view mode feature (Phone / Tablet /Tablet as Phone)
        lifecycleScope.launch {
            // refreshSettingsEntry is a suspend function, so it runs in lifecycleScope after the
            // listeners are in place and is cancelled with the fragment.
            refreshSettingsEntry()
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Load the preferences from an XML resource
        Logger2.logger.info("Preferences -> onCreatePreferences")
        // rootKey lets the same XML open a nested screen when one is requested.
        setPreferencesFromResource(R.xml.preferences, rootKey)
    }

    /**
     * removeEntry first tracks whether the display category has anything to show. It becomes true
     * when the accessibility toggle is hidden, and false again if any of the height,
     * preferred-reader or lock switches is kept. The screen-lock switch does not affect it.
     */
    private suspend fun refreshSettingsEntry() {
        var removeEntry = false
        if (mAssetsHelper.isTabletAsPhone()) { // Tablet as Phone
            // Only on a tablet with the tablet-as-phone asset setting is the toggle shown; its
            // stored state is applied and, when it is on, the three viewer switches are hidden.
            if (mDeviceHelper.isTablet(requireActivity())) { // on Tablet
                // Enable settings toggle
                val isToggleTurnedOn = mPreferencesHelper.isAccessibilityMode()

                useAccessibilityMode.isChecked = isToggleTurnedOn
                viewerHeightOptimized.isVisible = !isToggleTurnedOn
                viewerPreferredReader.isVisible = !isToggleTurnedOn
                lockArticleReader.isVisible = !isToggleTurnedOn
            } else { // on Phone
                // disable settings toggle
                useAccessibilityMode.isVisible = false
                removeEntry = true
            }
        } else { // Regular App
            useAccessibilityMode.isVisible = false
            removeEntry = true
        }

        // get data
        val device = mDataManager.getDatabaseHelper().getDevice()
        val region = mDataManager.getDatabaseHelper().getSelectedRegion()

        // Disable category if preference are empty
        if (mDeviceHelper.isPhone() && !mAssetsHelper.isHeightOptimizedForPhone()) {
            categoryDisplay.removePreference(viewerHeightOptimized)
        } else {
            viewerHeightOptimized.isChecked = mPreferencesHelper.isViewerHeightOptimized(mAssetsHelper.getViewerHeightOptimizedDefault())
            removeEntry = false
        }

        if (mAssetsHelper.isHtmlViewerEnabled()) {
            // If the stored type matches neither constant, the switch keeps the state it already
            // had.
            if (mPreferencesHelper.getPreferredViewerType(mAssetsHelper.isHtmlViewerEnabled()) == "PREFERRED_VIEWER_TYPE_PDF") {
                viewerPreferredReader.isChecked = false
            } else if (mPreferencesHelper.getPreferredViewerType(mAssetsHelper.isHtmlViewerEnabled()) == "PREFERRED_VIEWER_TYPE_HTML") {
                viewerPreferredReader.isChecked = true
            }
            removeEntry = false
        } else {
            categoryDisplay.removePreference(viewerPreferredReader)
        }

        if (!mAssetsHelper.isLockArticleReaderEnabled()) {
            categoryDisplay.removePreference(lockArticleReader)
        } else {
            lockArticleReader.isChecked = mPreferencesHelper.isLockArticleReader()
            removeEntry = false
        }

        disableScreenLockInReader.isChecked = mPreferencesHelper.isDisableScreenLockInReader()

        // Example: a regular app on a phone with none of the three viewer options enabled gives
        // true here, and the whole display category is removed.
        if (removeEntry) {
            preferenceScreen.removePreference(categoryDisplay)
        }

        if (!mAssetsHelper.isProviderPrivacyEnabled()) {
            categoryPrivacy.removePreference(privacyInfoApa)
        }

        // The size value and summary are set even when the warning is off, so that they are
        // correct once the switch adds the picker back.
        downloadWarning.isChecked = mPreferencesHelper.isDownloadWarningEnabled()
        downloadWarningSize.value = mPreferencesHelper.getDownloadWarningSize(20).toInt()
        downloadWarningSize.summary = mPreferencesHelper.getDownloadWarningSize(20).toString() + " " + resources.getString(R.string.filesize_megabyte)
        if (!mPreferencesHelper.isDownloadWarningEnabled()) {
            categoryDownloadWarning.removePreference(downloadWarningSize)
        }

        deletion.isChecked = mPreferencesHelper.isAutomaticDeletionEnabled()
        deletionNumber.value = mPreferencesHelper.getAutomaticDeletionIssueCount()

        deletionNumber.summary = mPreferencesHelper.getAutomaticDeletionIssueCount().toString()
        if (!mPreferencesHelper.isAutomaticDeletionEnabled()) {
            categoryDeletion.removePreference(deletionNumber)
        }

        // Runs in its own scope on the main dispatcher with a SupervisorJob, not in
        // lifecycleScope, so the purchase query is not cancelled with the fragment; the category
        // is visible only when at least one purchase is returned.
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            val purchaseResult = mBillingManager.querySubscriptionPurchases()
            val purchases = purchaseResult.purchasesList
            Logger2.logger.debug("preferences: Billing queryPurchasedSubscriptions: $purchases")

            if (purchases.isNotEmpty()) {
                categorySubscription.isVisible = true
            } else {
                categorySubscription.isVisible = false
            }
        }

        // Hide publisher settings if not logged in
        if (mPreferencesHelper.getUsername().isNotEmpty()) {
            val username = mPreferencesHelper.getUsername()
            val userId = mPreferencesHelper.getUserId()
            val displayName = mPreferencesHelper.getDisplayName()

            // Builds up to three lines. The user id and display name are added only when they are
            // not blank, so with only a username the summary is that single line.
            val loggedInUserText = StringBuilder()
            if (!userId.isNullOrBlank()) {
                loggedInUserText.appendLine(getString(R.string.prefs_category_publisher_logged_in_user_id, userId))
            }
            loggedInUserText.append(getString(R.string.prefs_category_publisher_logged_in_user_name, username))
            if (!displayName.isNullOrBlank()) {
                loggedInUserText.appendLine().append(getString(R.string.prefs_category_publisher_logged_in_user_display_name, displayName))
            }

            publisherLoggedInUser.isVisible = true
            publisherLoggedInUser.summary = loggedInUserText.toString()
            removeEntry = false
        } else {
            publisherLoggedInUser.isVisible = false
            removeEntry = true
        }

        // The test-subscription entry is for logged-out users only, and only when its URL is set.
        // Example: logged out with a test URL set, the publisher category is kept with only this
        // entry.
        if (mPreferencesHelper.getUsername().isEmpty() && mAssetsHelper.getTestAboUrl().isNotEmpty()) {
            publisherTestAbo.isVisible = true
            removeEntry = false
        } else {
            publisherTestAbo.isVisible = false
        }

        if (mPreferencesHelper.getUsername().isNotEmpty() && mAssetsHelper.getManageLoginUrl().isNotEmpty()) {
            publisherManageLogin.isVisible = true
            removeEntry = false
        } else {
            publisherManageLogin.isVisible = false
        }

        if (mPreferencesHelper.getUsername().isNotEmpty()) {
            publisherBookmarkSync.isVisible = true
            publisherBookmarkSync.isChecked = mPreferencesHelper.isBookmarkSyncEnabled()
            removeEntry = false
        } else {
            publisherBookmarkSync.isVisible = false
        }
        if (removeEntry) {
            preferenceScreen.removePreference(categoryPublisher)
        }

        // The region entry is kept only when the client settings report regions, and shows the
        // selected region as "name (shortCut)".
        if (clientSettingsHelper.get().regionsAvailable) {
            infoRegion.summary = (region?.name + " (" + region?.shortCut + ")")
        } else {
            categoryInformation.removePreference(infoRegion)
        }

        // Example: version name 1.0 with code 5 gives "Version: 1.0 (5)".
        infoVersion.summary = "Version: " + AppUtils.getVersionName(requireActivity()) + " (" + AppUtils.getVersionCode(requireActivity()) + ")"
        infoClientVersion.summary = "" + device?.clientVersion
        infoClientVersion.isSelectable = false

        infoMpsVersion.summary = "7.4.2.0"
        infoMpsVersion.isSelectable = false

        infoDeviceId.summary = "" + device?.id

        // The admin entry shows the yes or no string resource; it is part of the debug category
        // removed below for other users.
        if (mDeviceHelper.isAdmin()) {
            infoIsAdmin.setSummary(R.string.yes)
        } else {
            infoIsAdmin.setSummary(R.string.no)
        }

        // The version entry is made selectable for admins and in developer mode; it is never set
        // back to false here.
        if (mDeviceHelper.isAdmin() || mPreferencesHelper.isDeveloperMode()) {
            infoVersion.isSelectable = true
        }

        // The debug category is kept for admins or either developer flag. The server label is
        // TEST, ENTW or PROD, chosen by substring tests on the fixed backend string.
        if (mDeviceHelper.isAdmin() || APAWlApp.isDeveloperMode() || mPreferencesHelper.isDeveloperMode()) {
            if ("https://backend.example".contains("staging.example")) {
                debugInfoServer.setSummary("TEST")
            } else if ("https://backend.example".contains("entw") || "https://backend.example".contains("es1.cs")) {
                debugInfoServer.setSummary("ENTW")
            } else {
                debugInfoServer.setSummary("PROD")
            }

            // Yes calls resetAll on the preferences store; No has an empty handler, so the dialog
            // just closes.
            reset.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val title = R.string.prefs_dialog_reset_title
                val message = R.string.prefs_dialog_reset_message

                // Build the dialog window
                val builder = AlertDialog.Builder(requireActivity())
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setPositiveButton(R.string.yes) { dialog: DialogInterface?, which: Int ->
                    mPreferencesHelper.resetAll()
                }
                builder.setNegativeButton(R.string.no) { dialog: DialogInterface?, which: Int -> }
                builder.show()
                return@OnPreferenceClickListener true
            }
        } else {
            preferenceScreen.removePreference(categoryDebugInformation)
        }

        // Removed from the screen root, using the apaLogo field that shares its key with
        // customImageViewPreference.
        if (!mAssetsHelper.isProviderLogoEnabled()) {
            preferenceScreen.removePreference(apaLogo)
        }

        // set the correct title of the debug mode
        updateDeveloperModeTitle()
        // Runs last, so the developer entry matches the stored flag after all other changes.
        developerMode.isVisible = mPreferencesHelper.isDeveloperMode()
    }

    /**
     * The password field sits in a FrameLayout so that it can have 50 pixel side margins, which
     * are given in raw pixels rather than dp.
     */
    private fun showDeveloperPasswordDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        val input = EditText(context)
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val frameContainer =
            FrameLayout(requireActivity())
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        )
        params.leftMargin = 50
        params.rightMargin = 50
        input.layoutParams = params
        frameContainer.addView(input)
        builder.setView(frameContainer)
        builder.setTitle(getResources().getString(R.string.prefs_developer_mode_title))
        builder.setMessage(getResources().getString(R.string.prefs_developer_mode_password))

        // The input is checked against a fixed string. A match turns developer mode on, shows the
        // developer entry and updates its title; otherwise a toast tells an empty entry apart from
        // a wrong one. The AlertDialog button closes the dialog in both cases.
        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            if (input.text.toString() == "DEVELOPER_PASSWORD") {
                Toast.makeText(context, "Developer Modus eingeschaltet. Um Logging zu aktivieren, App neu starten.", Toast.LENGTH_LONG).show()
                mPreferencesHelper.setDeveloperMode(true)
                developerMode.isVisible = true
                updateDeveloperModeTitle()
                dialog.dismiss()
            } else {
                if (input.text.toString().isEmpty()) {
                    Toast.makeText(context, "Tippen Sie ein Passwort ein", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "Falsches Passwort!", Toast.LENGTH_SHORT).show()
                }
            }
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }
        val dialog = builder.create()

        dialog.show()
    }

    override fun onDestroy() {
        // The cached component is dropped unless the activity is only being recreated for a
        // configuration change, when the saved id is meant to find it again.
        if (!requireActivity().isChangingConfigurations) {
            Logger2.logger.info("Preferences -> Clearing ConfigPersistentComponent id=%d", componentId)
            componentMap.remove(componentId)
        }
        // Detaching before super.onDestroy stops the presenter from calling back into a fragment
        // that is being torn down.
        mPreferenceFragmentPresenter.detach()

        super.onDestroy()
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        var dialogFragment: NumberPickerDialogFragment? = null
        // Only NumberPickerDialogPreference gets the custom picker dialog, created from the
        // preference key; any other dialog preference falls through to the superclass.
        if (preference is NumberPickerDialogPreference) {
            dialogFragment = NumberPickerDialogFragment.newInstance(preference.getKey())
        }
        if (dialogFragment != null) {
            // Setting this fragment as target lets the dialog fragment reach this fragment and
            // look up the preference by its key.
            dialogFragment.setTargetFragment(this, 0)
            dialogFragment.show(requireFragmentManager(), "androidx.preferenc.PreferenceFragment.DIALOG")
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs the preferences stats event each time the screen resumes, including on return from
        // other screens.
        statsManager.logEvent(
            StatsWrapperDefault(StatsEvent.Preferences),
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger2.logger.info("Preferences -> onSaveInstanceState %s", PreferenceFragment::class.java.simpleName)
        // Saves the component id so that onCreate of the recreated fragment can find its cached
        // component.
        outState.putLong(FRAGMENT_ID_KEY, componentId)
    }

    override fun onStart() {
        super.onStart()
        // Sets the activity title in onStart, so it is applied again each time the screen becomes
        // visible.
        requireActivity().setTitle(R.string.prefs_title)
    }

    private val FRAGMENT_ID_KEY = "KEY_FRAGMENT_ID"

    /**
     * Maps component ids to dependency components: onCreate adds an entry, and onDestroy removes
     * it unless configuration is changing.
     */
    private var componentMap: MutableMap<Long, ConfigPersistentComponent> = HashMap()
    private val componentIdGenerator = AtomicLong(0)
    /**
     * Stays 0 until onCreate assigns it from saved state or the generator.
     */
    private var componentId = 0L
}
