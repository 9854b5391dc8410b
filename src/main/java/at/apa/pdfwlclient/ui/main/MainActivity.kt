/*
 * Runs the app's main screen: a bottom navigation bar whose tabs swap fragments inside one content
 * container, and a navigation drawer whose entries open other screens, websites or dialogs. The
 * presenter drives the screen through the MainView callbacks (showLoading, showTitle, showAlert,
 * showMessage, showPush, showUpdate, showRatingDialog, openDeeplink). Several parts share
 * currentFragmentTag. The switching methods set it before they build a transaction.
 * commitFragmentTransaction uses it as the back-stack entry name, the back-stack listener restores
 * it after a pop, and onSaveInstanceState keeps it across recreation. onCreate must build both
 * menus before the first showTitle, because showTitle checks bottom items by id. Accessibility
 * changes, from the touch-exploration listener or from onResume, can remove every fragment and
 * rebuild both menus.
 */
package at.apa.pdfwlclient.ui.main

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Consumer
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.Deeplink
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker
import at.apa.pdfwlclient.ui.LocationActivity
import at.apa.pdfwlclient.ui.abocode.AboCodeActivity
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorMinifiedView
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.dialog.offline.OfflineInfoBottomSheetFragment
import at.apa.pdfwlclient.ui.gridshelf.GridShelfFragment
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityShelfFragment
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentFragment
import at.apa.pdfwlclient.ui.main.calvitra.CalviTraFragment
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerFragment
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.util.dev.AuthenticationDebugActivity
import at.apa.pdfwlclient.util.dev.ClientSettingsTestActivity
import at.apa.pdfwlclient.util.dev.NotificationTestActivity
import at.apa.pdfwlclient.views.fullscreenvideowebview.FullScreenVideoWebView
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewManagerFactory
import app.presenter2.MainPresenter
import app.presenter2.MainView
import app.prefs.ClientSettingsHelper
import app.stats.StatsManager
import app.stats.StatsWrapperPush
import app.db.AuthViewLauncher
import app.db.DataManager
import app.support.AppUtils
import app.support.DialogHelper
import app.support.DeviceHelper
import app.support.DownloadStorage
import app.support.UrlHelper
import app.support.ViewHelper
import app.support.addBackPressedCallback
import app.support.setMargins
import app.support.showToast
import app.ui.binding.MainActivityBinding
import logging.Logger2
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Builds on LocationActivity, which supplies preferencesHelper, assetsHelper, loginHelper,
 * isInternetConnected, activityComponent and the minified-player setup used below. As MainView, it
 * receives the presenter's UI callbacks.
 */
class MainActivity : LocationActivity(), MainView {
    /**
     * The injected fields are filled by activityComponent.inject in onCreate, so no member may
     * touch them before that call.
     */
    @Inject
    lateinit var mainPresenter: MainPresenter
    @Inject
    lateinit var statsManager: StatsManager
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var viewUtil: ViewHelper
    @Inject
    lateinit var urlHelper: UrlHelper
    @Inject
    lateinit var fileUtil: DownloadStorage
    @Inject
    lateinit var authViewManager: AuthViewLauncher
    @Inject
    lateinit var deviceHelper: DeviceHelper
    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper
    /**
     * Assigned in onCreate before setContentView. Every menu and view access below goes through
     * it.
     */
    private lateinit var binding: MainActivityBinding
    /**
     * Holds only the most recent dialog opened by showPush, so that onDestroy can dismiss it. A
     * newer push dialog replaces the reference.
     */
    private var pushDialog: AlertDialog? = null
    /**
     * Kept so that checkAccessibilityMode can see whether its dialog is already on screen and not
     * open a second one.
     */
    private var accessibilityDialog: AlertDialog? = null
    /**
     * Kept after registration so that onDestroy can unregister the same instance from the
     * AccessibilityManager and then null it.
     */
    private var touchExplorationListener: AccessibilityManager.TouchExplorationStateChangeListener? = null
    /**
     * Set in setupNavigationDrawer. It is also registered as a drawer listener, so the toolbar
     * icon follows the drawer state.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * Set when a drawer entry is tapped and read in onDrawerClosed, then reset to 0. The action
     * therefore runs after the drawer has closed and only once. Closing the drawer without a tap
     * matches no case.
     */
    private var selectedNavItemId = 0
    /**
     * Tag of the fragment that is meant to be visible. It is empty before the start fragment is
     * chosen and after onDestroy. It may be "GridShelfFragment" instead of "MAIN_CALVITRA". Only
     * this class can write it.
     */
    var currentFragmentTag: String = ""
        private set

    /**
     * Result launchers must be registered while the activity is being constructed, before it
     * starts, which is why all three are field initializers. The voucher result is handled by
     * VoucherAuthResultCallback.
     */
    private val abocodeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            VoucherAuthResultCallback()
        )

    /**
     * Used by both the initial login offer and the drawer login entry. The result is only logged.
     */
    private val loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Logger2.getLogger().debug("onActivityResult (activityResultForLoginOnlyAuthView) in MainActivity: ${result.resultCode}, ${result.data}")
        }

    /**
     * Runs after the region screen returns, whatever its result code. The one-time login offer
     * therefore follows the region selection instead of appearing on top of it.
     */
    private val regionsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Logger2.getLogger().debug("onActivityResult (activityResultForInitialRegionOpening) in MainActivity: ${result.resultCode}, ${result.data}")
            // Refers to initialStartAction, which is declared further down. This works because the
            // lambda runs only when a result arrives, long after construction.
            initialStartAction.invoke()
        }

    // offers the login once after the first start
    private val initialStartAction: () -> Unit = {
        if (!preferencesHelper.isInitialLoginShown()) {
            // The flag is stored before the login check. The offer is made at most once, even when
            // login is unavailable or the user is already logged in at that moment.
            preferencesHelper.setInitialLoginShown(true)
            // Opens the default auth view only when the client settings allow login and nobody is
            // logged in yet.
            if (clientSettingsHelper.getClientSettings().loginAvailable && !loginHelper.isLoggedIn()) {
                authViewManager.openAuthViewDefault(this, loginLauncher)
            }
        }
    }

    /**
     * Chooses the first tab on a fresh start or after an accessibility switch, checking candidates
     * in a fixed priority order. Accessibility mode with an active screen reader wins without any
     * position check. The other candidates must sit at position 1 and have their feature on.
     * Example: phone, dashboard order 2, newsticker order 1 with a non-empty newsTickerUrl: the
     * dashboard fails isFragmentEnabled, so the result is "MAIN_NEWSTICKER".
     */
    private fun getStartFragmentTag(): String {
        return if (preferencesHelper.isAccessibilityModeEnabled() && deviceHelper.isScreenReaderActive(this)) {
            Logger2.getLogger()
                .info("AccessibilityMode -> is active, so use AccessibilityShelfFragment as starting Fragment")
            "MAIN_ACCESSIBILITYSHELF"
        } else if (isFragmentEnabled("MAIN_DASHBOARD") && assetsHelper.isDashboardEnabled) {
            "MAIN_DASHBOARD"
        } else if (isFragmentEnabled("MAIN_NEWSTICKER") && clientSettingsHelper.getClientSettings().newsTickerUrl.isNotEmpty()) {
            "MAIN_NEWSTICKER"
        } else if (isFragmentEnabled("MAIN_CALVITRA") && assetsHelper.isCalvitraEnabled) {
            "MAIN_CALVITRA"
        } else if (isFragmentEnabled("MAIN_PERSONAL")) {
            "MAIN_PERSONAL"
        } else if (isFragmentEnabled("MAIN_LIVECONTENT") && clientSettingsHelper.getClientSettings().liveContentUrl.isNotEmpty()) {
            "MAIN_LIVECONTENT"
        } else {
            // Reached when no enabled tab is configured at bottom position 1. The activity then
            // fails during creation with this branding message instead of showing an empty
            // container.
            throw IllegalStateException("Fehler beim Branding! Es wurde im res/values/menu_bottomnvagtion.xml kein Menüpunkt mit Position 1 gesetzt oder der Menüpunkt für Position 1 ist in default.properties deaktiviert")
        }
    }

    /**
     * Picks the tablet or the phone map by the isTablet resource. The map holds integer resource
     * ids, not positions; the position is read from resources afterwards.
     */
    private fun isFragmentEnabled(tag: String): Boolean {
        val id = if (resources.getBoolean(R.bool.isTablet)) {
            TABLET_ORDER_BY_TAG.get(tag)
        } else {
            PHONE_ORDER_BY_TAG.get(tag)
        }
        // Only the five tags put into the maps in the companion init are valid here. Passing
        // "MAIN_ACCESSIBILITYSHELF" or "GridShelfFragment" would throw.
        val position = id ?: throw IllegalStateException("No fragment with tag: $tag found")
        // a fragment is a start candidate only at position 1 of the bottom navigation
        return resources.getInteger(position) == 1
    }

    /**
     * When offline, or when no imprint URL is configured, it shows the stored imprint file in the
     * in-app web view; otherwise it opens the online imprint URL. Because it is a suspend
     * function, callers launch it in lifecycleScope.
     */
    private suspend fun openImprintUrl() {
        if (!isInternetConnected || clientSettingsHelper.getClientSettings().imprintUrl.isEmpty()) {
            startActivity(
                InAppWebViewActivity.createIntent(
                    this,
                    true,
                    true,
                    fileUtil.imprintFile.toString()
                )
            )
        } else {
            urlHelper.openUrl(this, urlHelper.getImprintUrl2())
        }
    }

    /**
     * Plain string equality. While the grid shelf replaces the calvitra tab, asking for
     * "MAIN_CALVITRA" returns false.
     */
    fun isCurrentFragment(tag: String): Boolean {
        return tag == currentFragmentTag
    }

    /**
     * Rebuilds the whole main UI, but only when the requested mode differs from the stored
     * preference. Repeated calls with the same value only log a warning. The preference is written
     * first because getStartFragmentTag and setupBottomNavigation both read it.
     */
    private fun setAccessibilityMode(activate: Boolean) {
        if (preferencesHelper.isAccessibilityModeEnabled() != activate) {
            Logger2.getLogger().info("AccessibilityMode -> prepareAccessibilityModeUi")
            preferencesHelper.setAccessibilityModeEnabled(activate)
            // remove all Fragments
            for (f in supportFragmentManager.fragments) {
                if (f != null) {
                    supportFragmentManager.beginTransaction().remove(f).commitNowAllowingStateLoss()
                }
            }
            // The new start tag is set directly, without hiding anything. showTitle then finds no
            // fragment under the old tag, because all fragments were just removed.
            currentFragmentTag = getStartFragmentTag()
            setupBottomNavigation()
            setupNavigationDrawer()
            showTitle(currentFragmentTag)
        } else {
            Logger2.getLogger()
                .warn("AccessibilityMode -> prepareAccessibilityModeUi not happening, already triggered")
        }
    }

    /**
     * When TalkBack is switched on or off while this activity is alive, the accessibility mode is
     * re-evaluated through checkAccessibilityMode.
     */
    private fun registerTouchExplorationListener() {
        val am = getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager
        touchExplorationListener =
            AccessibilityManager.TouchExplorationStateChangeListener { isEnabled ->
                Logger2.getLogger().info("AccessibilityMode -> state changed to $isEnabled")
                checkAccessibilityMode()
            }
        // The listener was assigned on the previous line, so the non-null assertion holds here.
        am.addTouchExplorationStateChangeListener(touchExplorationListener!!)
    }

    /**
     * Removes the notification of the push the user opened. It removes the notification with id
     * 1000 only when no other notification of this app's group remains. Example: active ids 1000,
     * 7 and 8 in "group_"+packageName, opening 7: id 8 is counted, so 1000 stays. Opening 8 later
     * counts none, so 1000 is also cancelled.
     */
    private fun cancelPushNotifications(notificationManagerId: Int) {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        var countOfOtherNotifications = 0

        // entferne die letzte neue notification
        val activeNotifications = notificationManager.activeNotifications
        for (statusBarNotification in activeNotifications) {
            // Skips id 1000 and the notification being opened, so that neither adds to the count.
            if (statusBarNotification.id != 1000 && statusBarNotification.id != notificationManagerId) {
                // Only notifications whose group equals "group_" plus this package name are
                // counted. Notifications without a group or with another group are ignored.
                if (statusBarNotification.notification != null && statusBarNotification.notification.group != null && statusBarNotification.notification.group == "group_" + packageName) {
                    Logger2.getLogger()
                        .info("Push -> cancelNotifications - statusBarNotification: $statusBarNotification")
                    countOfOtherNotifications++
                }
            }
        }
        Logger2.getLogger()
            .info("Push -> cancelNotifications - countOfOtherNotifications: $countOfOtherNotifications")
        notificationManager.cancel(notificationManagerId)
        // The count is an integer, so a comparison against 0.5 is true only when the count is 0.
        if (countOfOtherNotifications < .5) {
            notificationManager.cancel(1000)
        }
    }


    /**
     * Clears the bottom menu and fills it again. Each item's order comes from a tablet or phone
     * integer resource, and the menu sorts items by that value. The accessibility shelf replaces
     * the calvitra item when a screen reader is active in accessibility mode. The personal item is
     * always present.
     */
    private fun setupBottomNavigation() {
        binding.bottomNavigation.menu.clear()
        if (preferencesHelper.isAccessibilityModeEnabled() && deviceHelper.isScreenReaderActive(this)) {
            Logger2.getLogger().info("AccessibilityMode -> active")
            binding.bottomNavigation.menu.add(
                Menu.NONE,
                R.id.action_accessibilityshelf,
                Menu.NONE,
                R.string.bottombar_menu_accessibilityshelf
            )
                .setIcon(R.drawable.ic_bottombar_accessibilityshelf)
        } else if (assetsHelper.isCalvitraEnabled) {
            val orderRes = if (resources.getBoolean(R.bool.isTablet))
                R.integer.menu_bottomnavigation_calvitra_order_tablet else R.integer.menu_bottomnavigation_calvitra_order_phone
            val order = resources.getInteger(orderRes)
            binding.bottomNavigation.menu.add(
                Menu.NONE,
                R.id.action_calvitra,
                order,
                R.string.bottombar_menu_calvitra
            )
                .setIcon(R.drawable.ic_import_contacts_black_24dp)
        }
        // Added in every mode, which is why isFragmentEnabled("MAIN_PERSONAL") needs no feature
        // check in getStartFragmentTag.
        val personalOrderRes = if (resources.getBoolean(R.bool.isTablet))
            R.integer.menu_bottomnavigation_personal_order_tablet else R.integer.menu_bottomnavigation_personal_order_phone
        val personalOrder = resources.getInteger(personalOrderRes)
        binding.bottomNavigation.menu.add(
            Menu.NONE,
            R.id.action_personal,
            personalOrder,
            R.string.bottombar_menu_personal
        )
            .setIcon(R.drawable.ic_person_black_24dp)
        if (assetsHelper.isDashboardEnabled) {
            val orderRes = if (resources.getBoolean(R.bool.isTablet))
                R.integer.menu_bottomnavigation_dashboard_order_tablet else R.integer.menu_bottomnavigation_dashboard_order_phone
            val order = resources.getInteger(orderRes)
            binding.bottomNavigation.menu.add(
                Menu.NONE,
                R.id.action_dashboard,
                order,
                R.string.bottombar_menu_dashboard
            )
                .setIcon(R.drawable.ic_dashboard_black_24dp)
        }
        if (clientSettingsHelper.getClientSettings().newsTickerUrl.isNotEmpty()) {
            val orderRes = if (resources.getBoolean(R.bool.isTablet))
                R.integer.menu_bottomnavigation_newsticker_order_tablet else R.integer.menu_bottomnavigation_newsticker_order_phone
            val order = resources.getInteger(orderRes)
            binding.bottomNavigation.menu.add(
                Menu.NONE, R.id.action_newsticker,
                order, R.string.bottombar_menu_newsticker
            )
                .setIcon(R.drawable.ic_newsticker)
        }
        if (clientSettingsHelper.getClientSettings().liveContentUrl.isNotEmpty()) {
            val orderRes = if (resources.getBoolean(R.bool.isTablet))
                R.integer.menu_bottomnavigation_livecontent_order_tablet else R.integer.menu_bottomnavigation_livecontent_order_phone
            val order = resources.getInteger(orderRes)
            binding.bottomNavigation.menu.add(
                Menu.NONE, R.id.action_livecontent,
                order, R.string.bottombar_menu_livecontent
            )
                .setIcon(R.drawable.ic_language_black_24dp)
        }
        // The switch-app item is optional. At most five items can exist before it: one of
        // accessibility shelf or calvitra, plus personal, dashboard, newsticker and live content.
        if (assetsHelper.switchAppPackage.isNotEmpty()) {
            val count = binding.bottomNavigation.menu.size()
            // The material bottom navigation holds at most five items, so a full menu gets a
            // warning dialog and no app link.
            if (count == 5) {
                DialogHelper.createMessageDialog(
                    this@MainActivity,
                    "Branding ist fehlerhaft. In der Bottombar koennen nur 5 items dargestellt werden. Applink wird ausgeblendet",
                    "Zu viele BottomBar-Items"
                ).show()
            } else {
                val orderRes = if (resources.getBoolean(R.bool.isTablet))
                    R.integer.menu_bottomnavigation_applinks_order_tablet else R.integer.menu_bottomnavigation_applinks_order_phone
                val order = resources.getInteger(orderRes)
                binding.bottomNavigation.menu.add(
                    Menu.NONE, R.id.action_switch_app, order, R.string.bottombar_menu_switch_app
                ).setIcon(R.drawable.ic_open_in_new_black_24dp)
            }
        }
        // Maps a tapped item to its fragment tag. Re-tapping the current tab does nothing. Tapping
        // calvitra while the grid shelf is shown calls showTitle again, which resolves back to the
        // grid shelf.
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            var fragmentTag: String
            when (item.itemId) {
                R.id.action_dashboard -> {
                    fragmentTag = "MAIN_DASHBOARD"
                }

                R.id.action_newsticker -> {
                    fragmentTag = "MAIN_NEWSTICKER"
                }

                R.id.action_calvitra -> {
                    fragmentTag = "MAIN_CALVITRA"
                }

                R.id.action_accessibilityshelf -> {
                    fragmentTag = "MAIN_ACCESSIBILITYSHELF"
                }

                R.id.action_personal -> {
                    fragmentTag = "MAIN_PERSONAL"
                }

                R.id.action_livecontent -> {
                    fragmentTag = "MAIN_LIVECONTENT"
                }

                // The switch-app item starts another app and never changes the visible fragment.
                R.id.action_switch_app -> {
                    switchApp2()
                    return@setOnItemSelectedListener false
                }

                else -> return@setOnItemSelectedListener false
            }
            if (fragmentTag != currentFragmentTag) {
                showTitle(fragmentTag)
            }
            // The listener returns false in every case, so a tap does not mark the item itself.
            // showTitle marks the item through setChecked.
            false
        }
        // isBottomLabelsShown selects LABEL_VISIBILITY_SELECTED; otherwise every item keeps its
        // label (LABEL_VISIBILITY_LABELED).
        if (assetsHelper.isBottomLabelsShown()) {
            binding.bottomNavigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_SELECTED)
        } else {
            binding.bottomNavigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED)
        }
        // Every tab switch is pushed to the back stack under its tag by commitFragmentTransaction.
        // After Back pops an entry, the top entry's name becomes the current tag again and its
        // bottom item is checked.
        supportFragmentManager.addOnBackStackChangedListener {
            Logger2.getLogger().debug("## Fragment-Transaction: backstackchange!")
            if (supportFragmentManager.backStackEntryCount > 0) {
                val backStackEntry =
                    supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
                // An unnamed entry yields "", which has no entry in MENU_ITEM_BY_TAG, so no item
                // is checked.
                currentFragmentTag = backStackEntry.name ?: ""
                Logger2.getLogger()
                    .debug("## Fragment-Transaction: onBackStackChanged CURRENT_FRAGMENT_TAG=$currentFragmentTag")
                val menuItemId = MENU_ITEM_BY_TAG[currentFragmentTag]
                if (menuItemId != null) {
                    val menuItem = binding.bottomNavigation.menu.findItem(menuItemId)
                    menuItem?.let { item ->
                        item.isChecked = true
                    }
                }
            } else {
                Logger2.getLogger()
                    .info("Fragment-Transaction: getBackStackEntryCount == 0")
                // When Back pops the last entry, the activity finishes instead of staying on an
                // empty container.
                finish()
            }
        }
    }

    /**
     * Builds the drawer entries through showLoading, wires the toolbar toggle and sets the drawer
     * layout for screen-reader or normal use. The work for a tapped entry is deferred to
     * onDrawerClosed.
     */
    private fun setupNavigationDrawer() {
        showLoading(mainPresenter.isLoggedIn())
        val _drawerToggle = ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            binding.toolbarInclude.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        binding.drawerLayout.addDrawerListener(_drawerToggle)
        // syncState aligns the toolbar icon with the drawer's current open or closed state.
        _drawerToggle.syncState()
        drawerToggle = _drawerToggle
        binding.drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                ((drawerView as NavigationView).getChildAt(0) as RecyclerView).scrollToPosition(0)
                when (selectedNavItemId) {
                    R.id.nav_search -> {
                        SearchActivity.Companion.start(this@MainActivity, null, null, null)
                    }

                    // The archive, imprint, website-with-auth, feedback, abouser-with-auth, logout
                    // and device-info entries call suspending helpers. They run in lifecycleScope,
                    // so they are cancelled when the activity is destroyed.
                    R.id.nav_archive -> {
                        this@MainActivity.lifecycleScope.launch(
                            block = {
                                archiveShelfOpenContinuation()
                            }
                        )
                    }

                    R.id.nav_regions -> {
                        val i = Intent(this@MainActivity, RegionsActivity::class.java)
                        startActivity(i)
                    }

                    R.id.nav_settings -> {
                        val i = Intent(this@MainActivity, PreferenceActivity::class.java)
                        startActivity(i)
                    }

                    R.id.nav_imprint -> {
                        this@MainActivity.lifecycleScope.launch {
                            openImprintUrl()
                        }
                    }

                    // When the branding requires authentication for the website, a suspending
                    // dialog helper runs instead of opening websiteUrl directly.
                    R.id.nav_website -> if (assetsHelper.isWebsiteAuthRequired()) {
                        this@MainActivity.lifecycleScope.launch(
                            block = {
                                showDialogContinuation()
                            }
                        )
                    } else {
                        urlHelper.openUrl(
                            this@MainActivity,
                            assetsHelper.websiteUrl
                        )
                    }

                    // Same choice as nav_website, for the second website entry and website2Url.
                    R.id.nav_website2 -> if (assetsHelper.isWebsiteAuthRequired()) {
                        this@MainActivity.lifecycleScope.launch(
                            block = {
                                showAlternateDialogContinuation()
                            }
                        )
                    } else {
                        urlHelper.openUrl(
                            this@MainActivity,
                            assetsHelper.website2Url
                        )
                    }

                    R.id.nav_feedback -> this@MainActivity.lifecycleScope.launch(
                        block = { refreshContinuation() }
                    )

                    // Opens NativeAuthActivity with every optional argument null and the boolean
                    // flags false, true, false.
                    R.id.nav_showsubscriptions -> startActivity(
                        NativeAuthActivity.Companion.createIntent(
                            this@MainActivity,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            false,
                            true,
                            false
                        )
                    )

                    // When vouchers are enabled, the voucher auth view is opened with an empty
                    // code, and its result goes to abocodeLauncher. Otherwise the separate
                    // AboCodeActivity is started.
                    R.id.nav_abocode -> if (assetsHelper.isVoucherEnabled()) {
                        authViewManager.openVoucherAuth(
                            this@MainActivity,
                            abocodeLauncher,
                            ""
                        )
                    } else {
                        AboCodeActivity.start(this@MainActivity)
                    }

                    R.id.nav_login -> authViewManager.openAuthViewDefault(
                        this@MainActivity,
                        loginLauncher
                    )

                    // Same choice between an auth dialog and a direct URL as the website entries,
                    // for the abouser website.
                    R.id.nav_abouser_website -> if (assetsHelper.isAbouserAuthRequired()) {
                        this@MainActivity.lifecycleScope.launch(
                            block = { showDialogWithFlagContinuation() }
                        )
                    } else {
                        urlHelper.openUrl(
                            this@MainActivity,
                            assetsHelper.abouserWebsiteUrl
                        )
                    }

                    R.id.nav_logout -> this@MainActivity.lifecycleScope.launch(
                        block = { clearContinuation() }
                    )

                    // The dev_menu ids exist only when addDeveloperMenu has added them to the
                    // drawer.
                    R.id.dev_menu_deviceinfos -> {
                        this@MainActivity.lifecycleScope.launch(
                            block = { syncContinuation() }
                        )
                    }

                    R.id.dev_menu_oauthdebug -> startActivity(
                        Intent(
                            this@MainActivity,
                            AuthenticationDebugActivity::class.java
                        )
                    )

                    R.id.dev_menu_notification -> startActivity(
                        Intent(
                            this@MainActivity,
                            NotificationTestActivity::class.java
                        )
                    )

                    R.id.dev_menu_client_settings -> {
                        startActivity(
                            Intent(this@MainActivity, ClientSettingsTestActivity::class.java)
                        )
                    }
                }
                // Reset after every close, so a later close by swipe or Back does not repeat the
                // last action.
                selectedNavItemId = 0
            }
        })
        // Closing the drawer starts the close animation. The stored id is handled in
        // onDrawerClosed. Returning true shows the entry as selected.
        binding.navView.setNavigationItemSelectedListener { item ->
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            selectedNavItemId = item.itemId
            true
        }
        // With a screen reader active, the drawer gets a negative end margin of 65 dp so it is
        // wider, the logo is moved down by 32 dp, and a visible back arrow in the header closes
        // the drawer. The else branch restores margin, padding and visibility, so switching modes
        // in either direction leaves no leftovers.
        if (deviceHelper.isScreenReaderActive(this)) {
            Logger2.getLogger().info("AccessibilityMode -> change secondary menu")
            var params: DrawerLayout.LayoutParams =
                binding.navView.getLayoutParams() as DrawerLayout.LayoutParams
            params.setMarginEnd(viewUtil.dpToPx(-65f))
            binding.navView.setLayoutParams(params)
            var image =
                binding.navView.getHeaderView(0).findViewById<ImageView>(R.id.logo)
            image.setPadding(0, viewUtil.dpToPx(32f), 0, 0)
            val backarrow =
                binding.navView.getHeaderView(0)
                    .findViewById<ImageView>(R.id.accessibility_backarrow)
            backarrow.setVisibility(View.VISIBLE)
            backarrow.setOnClickListener { v ->
                binding.drawerLayout.closeDrawer(
                    GravityCompat.START
                )
            }
        } else {
            var params: DrawerLayout.LayoutParams =
                binding.navView.getLayoutParams() as DrawerLayout.LayoutParams
            params.setMarginEnd(0)
            binding.navView.setLayoutParams(params)
            val image =
                binding.navView.getHeaderView(0).findViewById<ImageView>(R.id.logo)
            image.setPadding(0, 0, 0, 0)
            val backarrow =
                binding.navView.getHeaderView(0)
                    .findViewById<ImageView>(R.id.accessibility_backarrow)
            backarrow.setVisibility(View.GONE)
        }
    }

    /**
     * Starts the installed app named by switchAppPackage, with the launcher category added. If the
     * package has no launch intent, a dialog offers the store page instead.
     */
    private fun switchApp2() {
        val otherAppPackage = assetsHelper.switchAppPackage
        val otherAppIntent = packageManager.getLaunchIntentForPackage(otherAppPackage)
        if (otherAppIntent != null) {
            otherAppIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            startActivity(otherAppIntent)
            Logger2.getLogger()
                .debug("switchApp() - Opening the other app with package name: $otherAppPackage")
        } else {
            Logger2.getLogger().warn("switchApp, package not found: $otherAppPackage")
            // The market: scheme is tried first. If no activity handles it,
            // ActivityNotFoundException leads to the same page as an https URL.
            DialogHelper.showPlayStoreDialog(this@MainActivity) {
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$otherAppPackage")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$otherAppPackage")
                        )
                    )
                }
            }
        }
    }

    /**
     * Appends a "DEVELOPMENT" submenu to the drawer. It is called only at the end of showLoading,
     * after the menu was cleared and inflated, so it is never added twice.
     */
    private fun addDeveloperMenu() {
        val developerGroupId: Int = 9990
        val developerMenuId: Int = 9990
        val developerSubMenu = binding.navView.getMenu().addSubMenu(
            developerGroupId,
            developerMenuId,
            developerMenuId,
            "DEVELOPMENT"
        )
        // The four items get orders 9991 to 9994, after the submenu's own order of 9990, and keep
        // their listed sequence.
        var order = 9991
        developerSubMenu.add(developerGroupId, R.id.dev_menu_deviceinfos, order++, "Show Device-Infos")
        developerSubMenu.add(developerGroupId, R.id.dev_menu_oauthdebug, order++, "OAuth2 Debug")
        developerSubMenu.add(developerGroupId, R.id.dev_menu_client_settings, order++, "Client Settings Test")
        developerSubMenu.add(developerGroupId, R.id.dev_menu_notification, order++, "Notification Test")
    }


    /**
     * Sets the content container's bottom margin so that content is not hidden behind the bottom
     * bar and, when visible, the minified player. Example: a player height of 64 and a bar height
     * of 56 give a margin of 120 while visible and 56 once hidden. Hiding also removes the
     * player's views.
     */
    private fun setMinifiedPlayerVisible(visible: Boolean) {
        if (visible) {
            var height =
                resources.getDimension(R.dimen.audioplayer_bottomoverlay_height) + resources.getDimension(
                    R.dimen.bottombar_height
                )
            binding.contentContainer.setMargins(null, null, null, height)
        } else {
            binding.minifiedPlayerContainer.removeAllViews()
            val height = resources.getDimension(R.dimen.bottombar_height)
            binding.contentContainer.setMargins(null, null, null, height)
        }
    }

    /**
     * Decides whether the accessibility UI is on, in this order: no screen reader means off; a
     * branding without the mode stops here; a dialog already showing stops here; stored choices
     * apply without a dialog; otherwise the choice dialog is shown. It runs on every onResume and
     * on every touch-exploration change.
     */
    private fun checkAccessibilityMode() {
        Logger2.getLogger().info("AccessibilityMode -> checkForAccessibilityMode")
        // only proceed if TalkBack is active
        if (!deviceHelper.isScreenReaderActive(this)) {
            Logger2.getLogger()
                .warn("AccessibilityMode -> checkForAccessibilityMode -> talkback not active")
            setAccessibilityMode(false)
            return
        }

        // only proceed if TalkBack is active and if branding supports it
        if (!assetsHelper.isAccessibilityModeAvailable()) {
            Logger2.getLogger()
                .warn("AccessibilityMode -> checkForAccessibilityMode -> checkForAccessibilityMode not available in this branding")
            return
        }
        if (accessibilityDialog != null && accessibilityDialog!!.isShowing) {
            Logger2.getLogger()
                .warn("AccessibilityMode -> checkForAccessibilityMode -> dialog already showing")
            return
        } else if (!preferencesHelper.shouldShowAccessibilityDialog() || preferencesHelper.isAccessibilityDialogDismissed()) {
            Logger2.getLogger()
                .info("AccessibilityMode -> checkForAccessibilityMode -> shouldAccessibilityModeShowDialogAgain is false, so no dialog is shown")
            if (preferencesHelper.shouldAccessibilityModeNeverBeUsed()) {
                Logger2.getLogger()
                    .info("AccessibilityMode -> checkForAccessibilityMode -> shouldAccessibilityModeNeverBeUsed is true")
                setAccessibilityMode(false)
            } else {
                Logger2.getLogger()
                    .info("AccessibilityMode -> checkForAccessibilityMode -> shouldAccessibilityModeNeverBeUsed is false, so activate Accessibility-UI")
                setAccessibilityMode(true)
            }
        } else {
            // The dialog is not cancelable, so it ends only through one of its four list entries.
            // Their indices 0 to 3 mean now, always, never and cancel, in the order of arr.
            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            builder.setMessage(R.string.accessibility_talkback_dialog_text)
            builder.setCancelable(false)
            val arr = arrayOf<String>(
                getString(R.string.accessibility_talkback_dialog_now),
                getString(R.string.accessibility_talkback_dialog_always),
                getString(R.string.accessibility_talkback_dialog_never),
                getString(R.string.accessibility_talkback_dialog_cancel)
            )
            // The options are rows of a ListView in a custom layout. Each row uses R.id.button for
            // its text.
            val layout = (getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_accessibility_list, null)
            val listView = layout.findViewById<ListView>(R.id.list_view)
            val adapter = ArrayAdapter<String>(
                this,
                R.layout.dialog_accessibility_listitem,
                R.id.button, arr
            )
            listView.setAdapter(adapter)
            listView.divider = null
            builder.setView(layout)
            // The dialog is stored before show, so a check that arrives while it is open sees
            // isShowing and returns early.
            accessibilityDialog = builder.create()
            accessibilityDialog!!.show()
            listView.onItemClickListener =
                AdapterView.OnItemClickListener { adapterView, view, i, l ->
                    preferencesHelper.setAccessibilityDialogDisplayed(true)
                    when (i) {
                        0 -> {
                            Logger2.getLogger()
                                .info("AccessibilityMode -> dialog -> only use now")
                            // "Now" does nothing when the mode is already on, so it cannot turn an
                            // earlier "always" into a "now only" setting.
                            if (!preferencesHelper.isAccessibilityModeEnabled()) {
                                preferencesHelper.setAccessibilityModeOnlyNow(true)
                                preferencesHelper.setAccessibilityNeverBeUsed(false)
                                setAccessibilityMode(true)
                                showToast(R.string.accessibility_talkback_dialog_activated)
                            }
                        }

                        1 -> {
                            Logger2.getLogger()
                                .info("AccessibilityMode -> dialog -> use always")
                            preferencesHelper.setAccessibilityModeOnlyNow(false)
                            preferencesHelper.setAccessibilityNeverBeUsed(false)
                            setAccessibilityMode(true)
                            showToast(R.string.accessibility_talkback_dialog_activated)
                        }

                        2 -> {
                            Logger2.getLogger().info("AccessibilityMode -> dialog -> use never")
                            preferencesHelper.setAccessibilityModeOnlyNow(false)
                            preferencesHelper.setAccessibilityNeverBeUsed(true)
                            setAccessibilityMode(false)
                        }

                        3 -> {
                            Logger2.getLogger().info("AccessibilityMode -> dialog -> cancel")
                            setAccessibilityMode(false)
                        }
                    }
                    // The dialog is dismissed after every choice. No other button closes it.
                    if (accessibilityDialog != null) {
                        accessibilityDialog!!.dismiss()
                    }
                }
        }
    }

    /**
     * Shared end of every tab switch. The transaction goes on the back stack under
     * currentFragmentTag, which callers have already set to the new tag. commitAllowingStateLoss
     * tolerates commits after state saving. executePendingTransactions runs the transaction right
     * away, so the fragment is attached before onFragmentShown.
     */
    private fun commitFragmentTransaction(active: Fragment?, transaction: FragmentTransaction) {
        transaction.addToBackStack(currentFragmentTag)
        transaction.commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
        // The shown fragment must be a MainBaseFragment. Any other type fails at this cast.
        if (active != null) {
            (active as MainBaseFragment).onFragmentShown()
        }
    }

    /**
     * Rebuilds the drawer menu for the login state. The logged-in or logged-out menu is inflated
     * into a cleared menu, and entries are hidden when their setting is empty or off.
     * Subscriptions, voucher and the header info text depend on stored application features and
     * presenter data, so they are set afterwards in a coroutine. Until then, subscriptions and the
     * info text stay hidden.
     */
    override fun showLoading(isLoggedIn: Boolean) {
        binding.navView.menu.clear()
        if (isLoggedIn) {
            binding.navView.inflateMenu(R.menu.navigation_maindrawer_loggedin)
        } else {
            binding.navView.inflateMenu(R.menu.navigation_maindrawer_loggedout)
        }
        // Login and logout follow loginAvailable. findItem returns null for an entry that the
        // inflated menu lacks, and the safe call then skips it.
        binding.navView.menu.findItem(R.id.nav_login)
            ?.setVisible(clientSettingsHelper.getClientSettings().loginAvailable)
        binding.navView.menu.findItem(R.id.nav_logout)
            ?.setVisible(clientSettingsHelper.getClientSettings().loginAvailable)
        val infoText = binding.navView.getHeaderView(0).findViewById<TextView>(R.id.textView_info)
        infoText.setVisibility(View.GONE)
        // Only the logged-in menu's abouser entry is adjusted; it stays hidden while
        // abouserWebsiteUrl is empty.
        if (isLoggedIn) {
            binding.navView.menu.findItem(R.id.nav_abouser_website)
                ?.setVisible(!assetsHelper.abouserWebsiteUrl.isEmpty())
        }
        binding.navView.menu.findItem(R.id.nav_regions)
            ?.setVisible(clientSettingsHelper.getClientSettings().regionsAvailable)
        binding.navView.menu.findItem(R.id.nav_feedback)
            ?.setVisible(!clientSettingsHelper.getClientSettings().feedbackEmail.isEmpty())
        binding.navView.menu.findItem(R.id.nav_archive)
            ?.setVisible(!clientSettingsHelper.getClientSettings().menuArchiveCategoryKey.isEmpty())
        binding.navView.menu.findItem(R.id.nav_showsubscriptions)
            ?.setVisible(false)
        // subscriptions and voucher entries depend on the stored application features
        this@MainActivity.lifecycleScope.launch {
            val appfeatures = dataManager.databaseHelper.getApplicationFeatures()
            // Missing application features count as false, which hides subscriptions and the
            // voucher entry.
            val shouldBeVisible = appfeatures?.isNativeIAPEnabled ?: false
            binding.navView.menu.findItem(R.id.nav_showsubscriptions)
                .setVisible(shouldBeVisible && clientSettingsHelper.getClientSettings().menuShowsSubscriptions)
            val voucherEnabled = appfeatures?.isVoucherEnabled ?: false
            binding.navView.menu.findItem(R.id.nav_abocode).setVisible(voucherEnabled)

            // login info
            val info = mainPresenter.buildDrawerUserInfo(isLoggedIn)
            // The header text becomes visible only when the presenter returns some info. Otherwise
            // it stays gone from the earlier step.
            if (info != null) {
                infoText.setText(info)
                infoText.setVisibility(View.VISIBLE)
            }
        }
        // The imprint entry is shown when either the online or the offline imprint URL is set,
        // matching the two paths in openImprintUrl.
        binding.navView.menu.findItem(R.id.nav_imprint)
            ?.setVisible(!clientSettingsHelper.getClientSettings().imprintUrl.isEmpty() || !clientSettingsHelper.getClientSettings().offlineImprintUrl.isEmpty())
        // A null title from the presenter hides the website entry; otherwise the entry takes that
        // title.
        val websiteTitle = mainPresenter.getWebsiteTitle()
        if (websiteTitle != null) {
            binding.navView.menu.findItem(R.id.nav_website).setTitle(websiteTitle)
        } else {
            binding.navView.menu.findItem(R.id.nav_website)?.setVisible(false)
        }
        val footerWebsiteTitle = mainPresenter.getFooterWebsiteTitle()
        if (footerWebsiteTitle != null) {
            binding.navView.menu.findItem(R.id.nav_website2).setTitle(footerWebsiteTitle)
        } else {
            binding.navView.menu.findItem(R.id.nav_website2)?.setVisible(false)
        }
        // The developer submenu appears in developer builds or when dev mode is enabled in
        // preferences.
        if (APAWlApp.isDeveloperMode() || preferencesHelper.isDevModeEnabled()) {
            addDeveloperMenu()
        }
    }

    /**
     * Switches to the newsticker tab and passes a channel id and item id, which may be null. An
     * already added NewsTickerFragment is shown and receives the ids. Otherwise a new instance is
     * created with them. Nothing happens while the activity is finishing.
     */
    override fun showAlert(newsTickerChannelId: String?, newsTickerItemId: String?) {
        if (!this.isFinishing) {
            Logger2.getLogger().info(
                "MainActivity -> changeToNewsTickerWithParameters current fragment tag: "
                        + currentFragmentTag
                        + ", channelId: "
                        + newsTickerChannelId
                        + ", newsTickerItemId: "
                        + newsTickerItemId
            )

            // fast switching
            val fm = supportFragmentManager
            // The old tag is kept because currentFragmentTag is overwritten before the old
            // fragment is looked up and hidden.
            val lastTag = currentFragmentTag
            currentFragmentTag = "MAIN_NEWSTICKER"
            val ft = fm.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

            // hide current fragment
            val currentFragment = fm.findFragmentByTag(lastTag)
            if (currentFragment != null && currentFragment.isAdded) {
                ft.hide(currentFragment)
            }
            var active = fm.findFragmentByTag(currentFragmentTag)
            if (active is NewsTickerFragment && active.isAdded) {
                ft.show(active)

                // update newsticker fragment with channel id and item id
                active.showNewsTickerItem(newsTickerChannelId, newsTickerItemId)
            } else {
                // create new fragment...
                active =
                    NewsTickerFragment.newInstance(newsTickerChannelId, newsTickerItemId)
                ft.add(R.id.contentContainer, active, "MAIN_NEWSTICKER")
            }
            // The newsticker item is checked directly, since this path bypasses showTitle.
            binding.bottomNavigation.menu.findItem(R.id.action_newsticker).setChecked(true)
            commitFragmentTransaction(active, ft)
        }
    }

    /**
     * Every handled push type first logs a StatsWrapperPush event and cancels its notification,
     * then acts. Unknown types return without logging or cancelling anything.
     */
    override fun showPush(push: Push) {
        Logger2.getLogger().info("Push -> onPushMessage=$push")
        when (push.pushType) {
            "PUSHTYPE_ISSUEPUSH" -> {
                statsManager.logEvent(StatsWrapperPush(StatsEvent.PushUserClickedFGDownload, push.message, push.issueId, push.image.isNotEmpty()))
                cancelPushNotifications(push.notificationManagerId)
                // Issue pushes are handed to the visible fragment. If no fragment carries the
                // current tag, the push is dropped.
                val fragment =
                    supportFragmentManager.findFragmentByTag(currentFragmentTag) as MainBaseFragment?
                fragment?.handlePush(push)
                return
            }

            "PUSHTYPE_NEWS" -> {
                statsManager.logEvent(StatsWrapperPush(StatsEvent.PushUserClickedOnNewsNotification, push.message, imagePush = push.image.isNotEmpty()))
                cancelPushNotifications(push.notificationManagerId)
                showAlert(push.newsTickerChannelId, push.newsTickerItemId)
                return
            }

            "PUSHTYPE_BACKGROUNDPUSH" -> {
                statsManager.logEvent(StatsWrapperPush(StatsEvent.PushReceivedBGDownload, push.message, push.issueId))
                cancelPushNotifications(push.notificationManagerId)
                // Opens the issue by id in the visible fragment, with both optional arguments null
                // and -1 as the last argument.
                val fragment =
                    supportFragmentManager.findFragmentByTag(currentFragmentTag) as MainBaseFragment?
                fragment?.openIssueById(push.issueId, null, null, -1)
                return
            }

            "PUSHTYPE_LIVECONTENT" -> {
                statsManager.logEvent(StatsWrapperPush(StatsEvent.PushUserClickedOnLivecontentNotification, push.message, imagePush = push.image.isNotEmpty()))
                cancelPushNotifications(push.notificationManagerId)
                // Confirming switches to the live content tab through showTitle. Cancel only
                // closes the dialog.
                val pushLivecontentDialogBuilder =
                    AlertDialog.Builder(this)
                        .setMessage(getText(R.string.push_changeto_livecontent))
                        .setCancelable(false)
                        .setPositiveButton(
                            R.string.ok
                        ) { dialog: DialogInterface, id: Int ->
                            dialog.dismiss()
                            showTitle(
                                "MAIN_LIVECONTENT"
                            )
                        }
                        .setNegativeButton(
                            R.string.cancel
                        ) { dialog: DialogInterface, id: Int ->
                            dialog.dismiss()
                        }
                // Replaces any earlier push dialog reference without dismissing that dialog.
                pushDialog = pushLivecontentDialogBuilder.create()
                pushDialog!!.show()
                return
            }

            "PUSHTYPE_CLEVERPUSH", "PUSHTYPE_WEBLINK" -> {
                // Both push types open push.weblinkUrl through openWeblink with false as the last
                // argument.
                statsManager.logEvent(StatsWrapperPush(StatsEvent.PushUserClickedOnWebLinkNotification, push.message, imagePush = push.image.isNotEmpty(), url = push.weblinkUrl))
                cancelPushNotifications(push.notificationManagerId)
                urlHelper.openWeblink(this, push.weblinkUrl, false)
                return
            }

            "PUSHTYPE_ALERT" -> {
                statsManager.logEvent(StatsWrapperPush(StatsEvent.PushUserClickedOnMessageNotification, push.message, imagePush = push.image.isNotEmpty()))
                cancelPushNotifications(push.notificationManagerId)
                val pushAlertOnlyDialogBuilder =
                    AlertDialog.Builder(this)
                        .setMessage(push.message).setCancelable(false)
                        .setPositiveButton(
                            R.string.ok
                        ) { dialog: DialogInterface, id: Int -> dialog.dismiss() }
                pushDialog = pushAlertOnlyDialogBuilder.create()
                pushDialog!!.show()
                return
            }

            else ->
                return
        }
    }

    /**
     * true keeps the drawer closed and blocks opening it by swipe; false unlocks it.
     */
    fun setDrawerLockEnabled(enabled: Boolean) {
        if (enabled) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    /**
     * When the connection drops, an offline info sheet appears on every tab except personal. The
     * "MainActivity" tag is passed to showIfNotShown.
     */
    override fun onInternetConnectionChanged(isConnected: Boolean, serverReachable: Boolean) {
        super.onInternetConnectionChanged(isConnected, serverReachable)
        if (!isConnected && currentFragmentTag != "MAIN_PERSONAL") {
            val bottomSheetFragment = OfflineInfoBottomSheetFragment.factory.create()
            bottomSheetFragment.showIfNotShown(supportFragmentManager, "MainActivity")
        }
    }

    /**
     * The update button opens a view intent. A null or empty updateUrl falls back to the store URI
     * string followed by the app name; otherwise updateUrl is used as given. Example: a store
     * prefix string followed by the name returned by AppUtils.getAppName forms the URI.
     */
    override fun showUpdate(clientUpdateInfo: ClientUpdateInfo) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.update_version_info_dialog_header)
        builder.setMessage(clientUpdateInfo.infoText)
        builder.setPositiveButton(R.string.update_version_info_dialog_text) { dialog: DialogInterface?, which: Int ->
            var uri: Uri
            if (clientUpdateInfo.updateUrl.isNullOrEmpty()) {
                uri = Uri.parse(
                    (builder.context.getString(R.string.update_version_info_app_store_uri)
                            + AppUtils.getAppName(builder.context))
                )
            } else {
                uri = Uri.parse(clientUpdateInfo.updateUrl)
            }
            val browserIntent = Intent(Intent.ACTION_VIEW, uri)
            builder.context.startActivity(browserIntent)
        }
        builder.setNegativeButton(
            R.string.cancel
        ) { dialog: DialogInterface?, which: Int -> dialog?.dismiss() }
        builder.show()
    }

    /**
     * Order matters: inject before any injected field is used, attach the presenter before its
     * listeners start, and build both menus before showTitle checks items. On a fresh start the
     * start tag is chosen and shown. After recreation the fragment manager restores the fragments,
     * so only the saved tag is read back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainActivityBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")
        mainPresenter.attachView(this)
        mainPresenter.startEventListeners()
        setupBottomNavigation()
        setupNavigationDrawer()
        if (savedInstanceState == null) {
            currentFragmentTag = getStartFragmentTag()
            showTitle(currentFragmentTag)
        } else {
            // The key must match the one written in onSaveInstanceState. A missing key yields "".
            currentFragmentTag =
                savedInstanceState.getString("SHELF_OUTSTATE_CURRENT_FRAGMENT_TAG", "")
        }
        mainPresenter.maybeShowRatingDialog()
        // The update check is suspending and runs in lifecycleScope.
        this@MainActivity.lifecycleScope.launch { mainPresenter.checkClientUpdate() }

        // KEEP leaves an already scheduled periodic deletion job in place, so each launch does not
        // reset its schedule.
        if (preferencesHelper.isAutomaticDeletionEnabled()) {
            WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork(
                    "StartAutomaticDeletionWorker", ExistingPeriodicWorkPolicy.KEEP,
                    StartAutomaticDeletionWorker.buildRequest()
                )
        }
        // The flag is cleared before the region screen opens, so it is shown once. The login offer
        // then runs from the regionsLauncher callback, not here.
        if (preferencesHelper.isRegionSelectionRequired()) {
            preferencesHelper.setRegionSelectionRequired(false)
            val intent = Intent(this, RegionsActivity::class.java)
            regionsLauncher.launch(intent)
        } else {
            initialStartAction.invoke()
        }
        ensureLocationAccess()
        // Registered on every creation and removed in onDestroy, so recreated activities do not
        // keep stale listeners.
        registerTouchExplorationListener()
        // returns true when the back press was consumed
        addBackPressedCallback {
            Logger2.getLogger().debug("onBackPressed " + this@MainActivity.javaClass.getSimpleName())
            if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
                true
            } else {
                val fullScreenView =
                    getWindow().getDecorView().findViewWithTag<View?>("FullScreenVideoWebView")
                val customView =
                    getWindow().getDecorView()
                        .findViewWithTag<View?>("FullScreenVideoWebView_CustomView")
                // Full-screen video counts as active only when both tagged views are present. Then
                // every FullScreenVideoWebView under the root view exits full screen.
                if (fullScreenView != null && customView != null) {
                    Logger2.getLogger()
                        .debug("found view FullScreenVideoWebView")
                    val rootView: View = getWindow().getDecorView().getRootView()
                    val views = AppUtils.findViewsByTag(
                        rootView as ViewGroup,
                        "FullScreenVideoWebView"
                    )
                    for (view in views) {
                        (view as FullScreenVideoWebView).exitFullScreen()
                    }
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * Clears the current tag, dismisses the last push dialog, unregisters the touch-exploration
     * listener and detaches the view from the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        currentFragmentTag = ""
        if (pushDialog != null) {
            pushDialog!!.dismiss()
        }
        if (touchExplorationListener != null) {
            val am = getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager
            am.removeTouchExplorationStateChangeListener(touchExplorationListener!!)
            touchExplorationListener = null
        }
        mainPresenter.detachView()
    }

    override fun onPause() {
        super.onPause()
        // Hides the minified player while paused. onResume sets it up again.
        setMinifiedPlayerVisible(false)
    }


    /**
     * Runs the automatic-deletion guidance, sets up the minified player and re-checks
     * accessibility each time the activity returns to the foreground. The player callbacks attach
     * it to the bottom bar and set the content margin when it appears, and reset the margin when
     * it goes away.
     */
    override fun onResume() {
        super.onResume()
        this@MainActivity.lifecycleScope.launch {
            mainPresenter.showAutomaticDeletionGuidance()
        }
        setupMinifiedPlayer(
            binding.minifiedPlayerContainer,
            Consumer<ObsaLorMinifiedView> {
                it.attachToBottomNavigation(binding.bottomNavigation)
                setMinifiedPlayerVisible(true)
            },
            { setMinifiedPlayerVisible(false) }
        )
        // Also covers TalkBack changes made while the activity was in the background.
        checkAccessibilityMode()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The tag is stored as a Serializable. A String is read back by getString with the same
        // key in onCreate.
        outState.putSerializable("SHELF_OUTSTATE_CURRENT_FRAGMENT_TAG", currentFragmentTag)
    }

    /**
     * Switches to the live content tab with a content URL and title, which may be null. An already
     * added LiveContentFragment is shown and updated. Otherwise a new instance is created with
     * those values. Nothing happens while the activity is finishing.
     */
    override fun showMessage(contentUrl: String?, contentTitle: String?) {
        if (!this.isFinishing) {
            val lastTag = currentFragmentTag
            currentFragmentTag = "MAIN_LIVECONTENT"

            // fast switching
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

            // hide current fragment
            val currentFragment = fm.findFragmentByTag(lastTag)
            if (currentFragment != null && currentFragment.isAdded) {
                ft.hide(currentFragment)
            }
            var active = fm.findFragmentByTag(currentFragmentTag)
            if (active is LiveContentFragment && active.isAdded) {
                ft.show(active)

                // update live content fragment with the given content
                active.updateContent(contentUrl, contentTitle)
            } else {
                // create new fragment...
                active =
                    LiveContentFragment.newInstance(contentUrl, contentTitle)
                ft.add(R.id.contentContainer, active, "MAIN_LIVECONTENT")
            }
            // The live content item is checked directly, since this path bypasses showTitle.
            binding.bottomNavigation.menu.findItem(R.id.action_livecontent).setChecked(true)
            commitFragmentTransaction(active, ft)
        }
    }

    /**
     * Central tab switch. It hides the fragment under the previous tag, then shows the already
     * added fragment for the new tag or creates and adds one under that tag, checks the matching
     * bottom item and commits through commitFragmentTransaction. Example: "MAIN_CALVITRA" with a
     * stored grid shelf id of 5 becomes "GridShelfFragment", and a new GridShelfFragment is built
     * with id 5.
     */
    override fun showTitle(fragmentTag: String) {
        Logger2.getLogger().info("Fragment-Transaction: changeToFragment: $fragmentTag")
        if (!this.isFinishing) {
            val lastTag = currentFragmentTag
            currentFragmentTag = fragmentTag
            // A stored grid shelf id other than -1 replaces the calvitra tab with a
            // GridShelfFragment. Its tag is still mapped to the calvitra menu item in
            // MENU_ITEM_BY_TAG.
            if (fragmentTag == "MAIN_CALVITRA" && preferencesHelper.getGridShelfId() != -1) {
                currentFragmentTag = "GridShelfFragment"
            }

            // fast switching
            val fm = supportFragmentManager
            // Each switch uses one transaction with an open transition, so hiding the old fragment
            // and showing or adding the new one happen together.
            val ft = fm.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

            // hide current fragment
            val currentFragment = fm.findFragmentByTag(lastTag)
            if (currentFragment != null && currentFragment.isAdded) {
                ft.hide(currentFragment)
            }
            // The lookup uses the possibly replaced tag, so the grid shelf and the calvitra are
            // looked up separately.
            var active = fm.findFragmentByTag(currentFragmentTag)
            // Each case reuses a fragment only if it has the expected type and is still added. A
            // fragment found under the tag but removed is replaced by a new instance.
            when (currentFragmentTag) {
                "MAIN_DASHBOARD" -> {
                    if (active is DashboardFragment && active.isAdded) {
                        ft.show(active)
                    } else {
                        // create new fragment...
                        active = DashboardFragment.newInstance()
                        ft.add(R.id.contentContainer, active, "MAIN_DASHBOARD")
                    }
                    binding.bottomNavigation.menu.findItem(R.id.action_dashboard).setChecked(true)
                }

                "MAIN_NEWSTICKER" -> {
                    if (active is NewsTickerFragment && active.isAdded) {
                        ft.show(active)
                    } else {
                        // create new fragment...
                        active = NewsTickerFragment.newInstance()
                        ft.add(R.id.contentContainer, active, "MAIN_NEWSTICKER")
                    }
                    binding.bottomNavigation.menu.findItem(R.id.action_newsticker).setChecked(true)
                }

                "MAIN_CALVITRA" -> {
                    if (active is CalviTraFragment && active.isAdded) {
                        ft.show(active)
                    } else {
                        // create new fragment...
                        active = CalviTraFragment.newInstance()
                        ft.add(R.id.contentContainer, active, "MAIN_CALVITRA")
                    }
                    binding.bottomNavigation.menu.findItem(R.id.action_calvitra).setChecked(true)
                }

                "GridShelfFragment" -> {
                    // A new GridShelfFragment receives the stored grid shelf id with fixed
                    // arguments false, "", true and false.
                    if (active is GridShelfFragment && active.isAdded) {
                        ft.show(active)
                    } else {
                        // create new fragment...
                        active = GridShelfFragment.newInstance(
                            preferencesHelper.getGridShelfId(),
                            false,
                            "",
                            true,
                            false
                        )
                        ft.add(R.id.contentContainer, active, "GridShelfFragment")
                    }
                    // The grid shelf checks the calvitra item, because it takes that tab's place
                    // in the bottom bar.
                    binding.bottomNavigation.menu.findItem(R.id.action_calvitra).setChecked(true)
                }

                "MAIN_ACCESSIBILITYSHELF" -> {
                    if (active is AccessibilityShelfFragment && active.isAdded) {
                        ft.show(active)
                    } else {
                        // create new fragment...
                        active = AccessibilityShelfFragment.newInstance()
                        ft.add(R.id.contentContainer, active, "MAIN_ACCESSIBILITYSHELF")
                    }
                    binding.bottomNavigation.menu.findItem(R.id.action_accessibilityshelf)
                        .setChecked(true)
                }

                "MAIN_PERSONAL" -> {
                    if (active is PersonalFragment && active.isAdded) {
                        ft.show(active)
                    } else {
                        // create new fragment...
                        active = PersonalFragment.newInstance()
                        ft.add(R.id.contentContainer, active, "MAIN_PERSONAL")
                    }
                    binding.bottomNavigation.menu.findItem(R.id.action_personal).setChecked(true)
                }

                "MAIN_LIVECONTENT" -> {
                    if (active is LiveContentFragment && active.isAdded) {
                        ft.show(active)
                    } else {
                        // create new fragment...
                        active = LiveContentFragment.newInstance(null, null)
                        ft.add(R.id.contentContainer, active, "MAIN_LIVECONTENT")
                    }
                    binding.bottomNavigation.menu.findItem(R.id.action_livecontent).setChecked(true)
                }
            }
            commitFragmentTransaction(active, ft)
        }
    }

    /**
     * Requests a review flow from the Play review manager. If the request succeeds, it launches
     * the flow on this activity. Completion is only logged, and a failed request logs its
     * exception.
     */
    override fun showRatingDialog() {
        Logger2.getLogger().info("showRatingDialog()")
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {
                    Logger2.getLogger().info("showRatingDialog() - App Review successful shown")
                }
            } else {
                Logger2.getLogger().error(
                    task.exception,
                    "showRatingDialog() - App review dialog failed with error code. Error code 0 = NO_ERROR = 0, -1 = PLAY_STORE_NOT_FOUND, -2 = INVALID_REQUEST"
                )
            }
        }
    }

    /**
     * Forwards the deeplink to the visible fragment. If no fragment carries the current tag, the
     * deeplink is dropped.
     */
    override fun openDeeplink(deeplink: Deeplink) {
        val fragment = supportFragmentManager.findFragmentByTag(currentFragmentTag) as MainBaseFragment?
        fragment?.handleDeeplink(deeplink)
    }

    /**
     * Holds the tag lookup tables shared by every instance, plus intent helpers for other screens.
     */
    companion object {
        /**
         * Each map goes from a fragment tag to the id of an integer resource that holds that tab's
         * bottom position. isFragmentEnabled resolves the id through resources.
         */
        private val TABLET_ORDER_BY_TAG: MutableMap<String?, Int?> = java.util.HashMap<String?, Int?>(
            8
        )
        private val PHONE_ORDER_BY_TAG: MutableMap<String?, Int?> = java.util.HashMap<String?, Int?>(8)
        /**
         * Maps fragment tags to bottom items for the back-stack listener. The grid shelf shares
         * the calvitra item because it replaces that tab.
         */
        private val MENU_ITEM_BY_TAG: Map<String, Int> = mapOf(
            "MAIN_DASHBOARD" to R.id.action_dashboard,
            "MAIN_NEWSTICKER" to R.id.action_newsticker,
            "MAIN_CALVITRA" to R.id.action_calvitra,
            "GridShelfFragment" to R.id.action_calvitra,
            "MAIN_PERSONAL" to R.id.action_personal,
            "MAIN_LIVECONTENT" to R.id.action_livecontent,
            "MAIN_ACCESSIBILITYSHELF" to R.id.action_accessibilityshelf
        )

        /**
         * Fills both maps with the same five tags. The accessibility shelf and grid shelf tags are
         * not included.
         */
        init {
            TABLET_ORDER_BY_TAG.put("MAIN_DASHBOARD", R.integer.menu_bottomnavigation_dashboard_order_tablet)
            TABLET_ORDER_BY_TAG.put("MAIN_NEWSTICKER", R.integer.menu_bottomnavigation_newsticker_order_tablet)
            TABLET_ORDER_BY_TAG.put("MAIN_CALVITRA", R.integer.menu_bottomnavigation_calvitra_order_tablet)
            TABLET_ORDER_BY_TAG.put("MAIN_PERSONAL", R.integer.menu_bottomnavigation_personal_order_tablet)
            TABLET_ORDER_BY_TAG.put("MAIN_LIVECONTENT", R.integer.menu_bottomnavigation_livecontent_order_tablet)

            PHONE_ORDER_BY_TAG.put("MAIN_DASHBOARD", R.integer.menu_bottomnavigation_dashboard_order_phone)
            PHONE_ORDER_BY_TAG.put("MAIN_NEWSTICKER", R.integer.menu_bottomnavigation_newsticker_order_phone)
            PHONE_ORDER_BY_TAG.put("MAIN_CALVITRA", R.integer.menu_bottomnavigation_calvitra_order_phone)
            PHONE_ORDER_BY_TAG.put("MAIN_PERSONAL", R.integer.menu_bottomnavigation_personal_order_phone)
            PHONE_ORDER_BY_TAG.put("MAIN_LIVECONTENT", R.integer.menu_bottomnavigation_livecontent_order_phone)
        }

        /**
         * Plain explicit intent with no extras. The start fragment is chosen in onCreate.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }

        /**
         * Lets callers write MainActivity[context] and get the same intent as createIntent.
         */
        operator fun get(context: Context): Intent = createIntent(context)

        /** Opens the imprint (online, or the stored offline page) from outside the activity. */
        suspend fun openImprintUrlBridge(activity: MainActivity) = activity.openImprintUrl()
    }
}
