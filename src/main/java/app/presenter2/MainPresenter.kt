/*
 * Acts as the main screen's presenter. It forwards values from the deeplink, push and auth event
 * streams to the view, and decides when to show the automatic-deletion guidance, the rating
 * dialog, update info and the device info dialog. It also builds the drawer's website titles and
 * user text. The only state it shares is the nullable view from BasePresenter and the preference
 * counters it reads and writes. startEventListeners must run before any stream value reaches the
 * view. Most UI steps are skipped when no view is set.
 */
package app.presenter2

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.db.DataManager
import app.events.AnalyticsTracker
import app.events.AuthEvent
import app.events.DeeplinkBus
import app.events.PushBus
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.prefs.LoginManager
import logging.Logger2
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType
import at.apa.pdfwlclient.ui.main.MainActivity
import app.support.AppUtils
import app.support.DateUtil
import app.support.DialogHelper
import app.support.DownloadStorage
import app.support.FeedbackMailer
import app.support.FormatUtils
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainPresenter(
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AssetsHelper,
    private val fileUtil: DownloadStorage,
    private val loginHelper: LoginManager,
    private val feedbackHelper: FeedbackMailer,
    private val dateUtil: DateUtil
) : BasePresenter<MainView>() {

    /**
     * Each collector runs in its own coroutine on the main dispatcher, so the view calls made from
     * the three listeners happen on the UI thread.
     */
    fun startEventListeners() {
        launchListener("GeneralEvent") {
            CoroutineScope(Dispatchers.Main).launch {
                startGeneralEventListener()
            }
        }

        launchListener("DeeplinkEvent") {
            CoroutineScope(Dispatchers.Main).launch {
                startDeeplinkListener()
            }
        }

        launchListener("PushEventBus") {
            CoroutineScope(Dispatchers.Main).launch {
                startPushListener()
            }
        }
    }

    /**
     * Null values are skipped. For each non-null link the view is asked to open it, then
     * DeeplinkBus.reset() is called; reset runs even when view is null, in which case the link
     * reaches no view.
     */
    private suspend fun startDeeplinkListener() {
        DeeplinkBus.flow().collect { linkToOpen ->
            if (linkToOpen != null) {
                view?.openDeeplink(linkToOpen)
                DeeplinkBus.reset()
            }
        }
    }

    /**
     * Same pattern as the deeplink listener: non-null notifications go to the view, then
     * PushBus.reset() is called whether or not a view was there.
     */
    private suspend fun startPushListener() {
        PushBus.flow().collect { notification ->
            if (notification != null) {
                view?.showPush(notification)
                PushBus.reset()
            }
        }
    }

    /**
     * Events are acted on only while isAttached is true. LoggedIn shows the loading state, while
     * LoggedOut and SilentLogout hide it. The two GoTo content events pass their own title and
     * message on, and any other AuthEvent is ignored.
     */
    private suspend fun startGeneralEventListener() {
        AnalyticsTracker.authEvents().collect { event ->
            if (isAttached) {
                when (event) {
                    is AuthEvent.LoggedIn -> {
                        Logger2.logger.info("GeneralEvent -> collect: Login in MainPresenter")
                        view?.showLoading(true)
                    }

                    is AuthEvent.LoggedOut -> {
                        Logger2.logger.info("GeneralEvent -> collect: Logout in MainPresenter")
                        view?.showLoading(false)
                    }

                    is AuthEvent.SilentLogout -> {
                        Logger2.logger.info("GeneralEvent -> collect: SilentLogout in MainPresenter")
                        view?.showLoading(false)
                    }

                    is AuthEvent.GoToZalnoLor -> {
                        Logger2.logger.info("GeneralEvent -> collect: GoToZalnoLor in MainPresenter")
                        view?.showTitle("MAIN_PERSONAL")
                    }

                    is AuthEvent.GoToLiveContent -> {
                        Logger2.logger.info("GeneralEvent -> collect: GoToLiveContent in MainPresenter")
                        view?.showMessage(event.title, event.message)
                    }

                    is AuthEvent.GoToNewsTicker -> {
                        Logger2.logger.info("GeneralEvent -> collect: GoToNewsTicker in MainPresenter")
                        view?.showAlert(event.title, event.message)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * The issue count and disk usage are read up front so they can be logged and passed to the
     * bottom sheet. The disk usage is read on the IO dispatcher.
     */
    suspend fun showAutomaticDeletionGuidance() {
        val downloadedIssues = dataManager.databaseHelper.countIssues().toInt()
        val usedDiskSpace = withContext(Dispatchers.IO) {
            fileUtil.usedDiskSpace
        }
        val logger = Logger2.logger
        logger.debug("AutomaticDeletion -> user guidance: downloadedIssues=$downloadedIssues, usedDiskSpace=$usedDiskSpace")

        // Check if the AutomaticDeletion is enabled
        if (!preferencesHelper.isAutomaticDeletionEnabled) {
            // Check if the user should be inform about the automatic deletion
            val gate = 30L
            val lastGate = preferencesHelper.getAutomaticDeletionLastGate(gate)
            logger.debug(
                "AutomaticDeletion -> Check if automatic deletion user guidance needs to be shown: gate=$gate, lastGate=$lastGate, downloadedIssues=$downloadedIssues"
            )
            // This is the same as downloadedIssues >= lastGate. The Int count is compared with the
            // Long gate.
            if (downloadedIssues - lastGate >= 0) {
                // Update the gate
                val newGate = downloadedIssues + gate - downloadedIssues % gate
                // The new gate is stored before the view check, so if view is null the guidance
                // for this gate is not shown and is not retried until the next gate.
                preferencesHelper.setAutomaticDeletionLastGate(newGate)

                // Show the user info
                logger.debug("AutomaticDeletion -> newGate=$newGate")
                val activity = view as MainActivity?
                if (activity != null) {
                    val userGuidanceBottomSheetFragment = UserGuidanceBottomSheetFragment.newInstance(
                        UserGuidanceType.USERGUIDANCE_AUTOMATIC_DELETE,
                        downloadedIssues,
                        usedDiskSpace
                    )
                    userGuidanceBottomSheetFragment
                        .showIfNotShown(activity.supportFragmentManager, activity.currentFragmentTag)
                }
            }
        }
    }

    /**
     * The dialog is shown only if three conditions all hold. Rating must be enabled in branding,
     * the dialog must never have been shown (timestamp 0) or the interval must have passed, and
     * enough issues must have been downloaded.
     */
    fun maybeShowRatingDialog() {
        val logger = Logger2.logger
        logger.debug("checkForRatingDialog()")
        if (assetsHelper.isRatingEnabledInBranding) {
            logger.debug("checkForRatingDialog() - Is enabled in branding")
            // The interval is given in months of 30 days each
            if (preferencesHelper.shelfShowRatingDialogLastTimestamp == 0L ||
                System.currentTimeMillis() - preferencesHelper.shelfShowRatingDialogLastTimestamp >
                        assetsHelper.ratingIntervalMonths * 2592000000L
            ) {
                logger.debug("checkForRatingDialog() - Enough time passed")
                if (preferencesHelper.ratingDialogDownloadedIssuesCount >= assetsHelper.ratingMinDownloadedIssues) {
                    logger.debug("checkForRatingDialog() - Enough issue loaded")
                    // Returns when no view is set, before the timestamp is written, so the check
                    // runs again on the next call.
                    val activity = view.takeIf { mvp -> mvp != null } ?: return
                    // The timestamp is saved before showing, which restarts the interval from now.
                    preferencesHelper.shelfShowRatingDialogLastTimestamp = System.currentTimeMillis()
                    activity.showRatingDialog()
                }
            }
        }
    }

    /**
     * Shows nothing when there is no update info or its infoText is null or empty. The view call
     * switches to the main dispatcher because the caller's dispatcher is not fixed here.
     */
    suspend fun checkClientUpdate() {
        val updateInfo = dataManager.databaseHelper.getClientUpdateInfo()
        if (updateInfo != null && !updateInfo.infoText.isNullOrEmpty()) {
            withContext(Dispatchers.Main) {
                view?.showUpdate(updateInfo)
            }
        }
    }

    /**
     * Collects region, device and folder size, then opens the info dialog only if the view has a
     * context. If getDevice returns null, the device lines contain the text "null", because
     * Kotlin's nullable string concatenation prints it.
     */
    suspend fun showDeviceInfoFeedback() {
        // Add the region
        val region = dataManager.databaseHelper.getSelectedRegion()
        // A region named "North" with shortcut "N" becomes "North (N)". With no selected region
        // the line reads "Region: " with nothing after it.
        val regionString = region?.let {
            "${it.name} (${it.shortCut})"
        } ?: ""

        val device = dataManager.databaseHelper.getDevice()
        val folderSize = withContext(Dispatchers.IO) {
            FormatUtils.formatFileSize(fileUtil.usedDiskSpace)
        }
        val context = view?.context
        if (context != null) {
            DialogHelper.showInfoDialog(
                context,
                Toolbar.OnMenuItemClickListener { item ->
                    onShareMenuItemSelected(item)
                },
                device?.deviceModel + " - " + device?.osVersion,
                "Device-id: " + device?.id,
                "ClientVersion: " + device?.clientVersion,
                "Version: " + AppUtils.getVersionName(context) + " - Versionscode: " + AppUtils.getVersionCode(context),
                "Git-revision: " + AppUtils.getBuildId(),
                "Download-Directory size: $folderSize",
                "Region: $regionString",
                "DeviceType: ${device?.deviceType}"
            )
        }
    }

    /**
     * Only the share item starts sendFeedback, which runs on an IO coroutine. False is returned
     * for every item, so the toolbar is told the click was not handled.
     */
    private fun onShareMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_share) {
            CoroutineScope(Dispatchers.IO).launch {
                sendFeedback()
            }
        }
        return false
    }

    /**
     * Does nothing when there is no view or the view has no context.
     */
    suspend fun sendFeedback() {
        view?.context?.let {
            feedbackHelper.sendFeedbackMail(it)
        }
    }

    private fun resolveWebsiteTitle(url: String, placeholderResId: Int): String? {
        // Only an empty URL gives null.
        if (url.length <= 0) return null
        val stripped = url.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)".toRegex(), "")
        // Use the configured title unless it is still the placeholder
        val title = view?.context?.getString(placeholderResId)
        // The "!= false" test is true when the title contains the placeholder (ignoring case) and
        // also when it is null because there is no context. In both cases the stripped URL is
        // returned; otherwise the configured resource string is returned.
        return if (title?.contains("website_placeholder", ignoreCase = true) != false) {
            stripped
        } else {
            view?.context?.getString(placeholderResId)
        }
    }

    /**
     * The footer link and the main website link use the same rule with different URLs and string
     * resources.
     */
    fun getFooterWebsiteTitle(): String? =
        resolveWebsiteTitle(assetsHelper.footerWebsiteUrl, R.string.navigation_drawer_title_website2)

    fun getWebsiteTitle(): String? =
        resolveWebsiteTitle(assetsHelper.websiteUrl, R.string.navigation_drawer_title_website)

    fun isLoggedIn(): Boolean {
        return loginHelper.isLoggedIn
    }

    /**
     * Only calls logoutUserOnBackend on loginHelper; nothing else happens here.
     */
    suspend fun refreshSession() {
        loginHelper.logoutUserOnBackend()
    }

    /**
     * Produces up to two blocks. The first is a label line followed by the bold user name and a
     * newline. The second is a free-days line. The name is the display name unless it is null or
     * empty; otherwise it is the aboNumber, cut at the first "|" when the split option is on.
     */
    suspend fun buildDrawerUserInfo(showUserInfo: Boolean): SpannedString? {
        val builder = SpannableStringBuilder()
        if (showUserInfo) {
            var userName = preferencesHelper.aboUserDisplayName
            if (assetsHelper.isUserNameSplitEnabled) {
                // Use the split logic only if there's no displayname
                if (userName.isNullOrEmpty()) {
                    userName = preferencesHelper.aboNumber
                    // Keeps only the text before the first "|", e.g. "1234|x" gives "1234"; without
                    // a "|" the whole aboNumber is kept.
                    userName = userName.substringBefore("|")
                } else {
                    // DisplayName already set
                    userName = preferencesHelper.aboUserDisplayName
                }
            } else {
                // Without the split option the whole aboNumber is used as the fallback.
                if (userName.isNullOrEmpty()) {
                    // No displayName fetched
                    userName = preferencesHelper.aboNumber
                } else {
                    // DisplayName already set
                    userName = preferencesHelper.aboUserDisplayName
                }
            }

            view?.context?.let {
                // The user block is added only when a name was found and the view has a context.
                if (userName != null) {
                    builder.append(it.getString(R.string.navigation_drawer_logged_in_user))
                    builder.append("\n")
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    // pos marks where the name starts, so the bold span covers exactly the name.
                    // With SPAN_INCLUSIVE_EXCLUSIVE, the newline appended at the end falls outside
                    // the span and stays regular.
                    var pos = builder.length
                    builder.append(userName)
                    builder.setSpan(boldSpan, pos, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    builder.append("\n")
                }
            }
        }

        // Load free days if they're enabled
        if (assetsHelper.isFreeDaysEnabled) {
            val device = dataManager.databaseHelper.getDevice()
            // The expiry time may be null here. The free-days line is added only when
            // formatFreeDays returns non-null text and a context exists.
            val freeDaysText = dateUtil.formatFreeDays(device?.freedaysExpiredTime)
            view?.context?.let {
                if (freeDaysText != null) {
                    builder.append(it.getString(R.string.navigation_drawer_freedays, freeDaysText))
                }
            }
        }

        // Returns null when nothing was appended, for example when showUserInfo is false and free
        // days are disabled.
        return if (builder.isNotEmpty()) SpannedString(builder) else null
    }
}
