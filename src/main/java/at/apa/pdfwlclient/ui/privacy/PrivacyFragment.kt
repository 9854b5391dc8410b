/*
 * Shows the privacy consent screen and turns the user's switch choices into vendor states. On view
 * creation it attaches to the presenter, which supplies formatted info text through showText. It
 * sets each vendor switch from stored preferences and shows it only where the assets declare it or
 * the screen came from settings. The settings button works in two steps, tracked by
 * settingsVisible: the first press swaps the info text for the switches, and the second saves,
 * while accept all checks every switch and saves at once. Saving reads the switches into a
 * VendorState list, passes it to PrivacyManager and then hands navigation to the host
 * PrivacyActivity.
 */
package at.apa.pdfwlclient.ui.privacy

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.PrivacyNativeBinding
import javax.inject.Inject
import logging.Logger2
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.privacy2.PrivacyPresenter
import app.privacy2.PrivacyView
import app.privacy.PrivacyManager
import app.support.logVerbose
import vendor.Vendor
import vendor.VendorState
import vendor.setVendorActive
import vendor.vendorStatesFor

class PrivacyFragment : BaseFragment(), PrivacyView {

    @Inject lateinit var privacyPresenter: PrivacyPresenter
    @Inject lateinit var assetsHelper: AssetsHelper
    @Inject lateinit var privacyManager: PrivacyManager
    @Inject lateinit var preferencesHelper: AppPreferences

    /**
     * Held only between onCreateView and onDestroyView; every binding!! access throws if reached
     * outside that window, for example from a callback that arrives after the view is gone.
     */
    private var binding: PrivacyNativeBinding? = null

    /**
     * False while the info text is shown and true once the switches are shown; it decides whether
     * the settings button reveals the switches or saves them.
     */
    private var settingsVisible = false
    /**
     * Read from the fragment arguments in onCreateView; when true, each switch that passes its
     * init check is shown even if the assets do not declare it.
     */
    private var openedFromSettings: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here so all four injected fields are set before onCreateView and
        // onViewCreated use them.
        fragmentComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PrivacyNativeBinding.inflate(inflater, container, false)

        // Without arguments the flag keeps its previous value, which is false by default.
        arguments?.let { bundle ->
            openedFromSettings = bundle.getBoolean("BUNDLE_OPENED_FROM_SETTINGS")
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attached before linkifyPrivacyText so the presenter has this view available; showText is
        // the PrivacyView method that receives formatted text.
        privacyPresenter.attachView(this)

        privacyPresenter.linkifyPrivacyText()

        // Switch init must follow onCreateView, where openedFromSettings was read, because
        // visibility depends on it.
        initCrashlyticsSwitch()
        initFirebaseSwitch()

        initMappSwitch()
        initCxenseSwitch()
        initPianoAnalyticsSwitch()
        initOewaSwitch()
        initIvwSwitch()
        initMpsAnalyticsSwitch()

        // Checks every switch, including ones left hidden by their init, so the saved list marks
        // all eight vendors active and the screen closes without the user seeing the switches.
        binding!!.privacyAcceptAll.setOnClickListener {
            Logger2.logVerbose(
                "Privacy -> $TAG ->  acceptAll Button click"
            )

            setCrashlyticsSwitchState(true)

            setCxenseSwitchState(true)

            setFirebaseSwitchState(true)

            setMappSwitchState(true)

            setMpsAnalyticsSwitchState(true)

            setOewaSwitchState(true)

            setIvwSwitchState(true)

            setPianoAnalyticsSwitchState(true)

            saveSettings()
        }

        binding!!.privacySettings.setOnClickListener {
            Logger2.logVerbose(
                "Privacy -> $TAG ->  privacySettings Button click"
            )

            // Second press: the switches are visible, so the current choices are saved and the
            // screen is left.
            if (settingsVisible) {
                Logger2.logVerbose(
                    "Privacy -> $TAG ->  privacySettings Button click with settingsVisible=true -> Save Settings!"
                )

                saveSettings()
            } else {
                // First press: this only reveals the switches and relabels the button as save;
                // nothing is stored yet.
                setLoading(true)
            }
        }
    }

    // true shows the vendor switches in place of the info text
    override fun setLoading(isLoading: Boolean) {
        // Also records the mode so the settings button knows whether its next press saves.
        settingsVisible = isLoading
        if (isLoading) {
            binding!!.privacyInfo.visibility = View.GONE
            binding!!.privacySettingsLayout.visibility = View.VISIBLE
            binding!!.privacySettings.text = getString(R.string.privacy_save_button)
        } else {
            binding!!.privacyInfo.visibility = View.VISIBLE
            binding!!.privacySettingsLayout.visibility = View.GONE
            binding!!.privacySettings.text = getString(R.string.privacy_settings_button)
        }
    }

    override fun showText(formattedText: SpannableString) {
        binding!!.tvPrivacyInfoText.apply {
            text = formattedText
            // LinkMovementMethod is needed so that clickable spans in the text respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Order matters: the manager receives the states and the shown notice while the activity is
     * still running, and navigation, which finishes it, comes last. The cast needs the host to be
     * PrivacyActivity; any other host throws ClassCastException.
     */
    private fun saveSettings() {
        privacyManager.applyVendorStates(collectSelectedVendors())
        privacyManager.onPrivacyFragmentShown(requireActivity())
        (requireActivity() as PrivacyActivity).navigateToMainOrFinish()
    }

    private fun collectSelectedVendors(): List<VendorState> {
        // Starts from the list vendorStatesFor returns; each checked switch marks its vendor
        // active, while an unchecked switch leaves that vendor's entry as returned. For example,
        // with only Firebase and Ivw checked, exactly those two get setVendorActive(..., true).
        val result: List<VendorState> = vendorStatesFor()
        // A switch left hidden still counts here, with whatever checked state it holds.
        if (binding!!.switchPrivacyCxense.isChecked) result.setVendorActive(Vendor.Cxense, true)
        if (binding!!.switchPrivacyCrashlytics.isChecked) result.setVendorActive(Vendor.Crashlytics, true)
        if (binding!!.switchPrivacyFirebase.isChecked) result.setVendorActive(Vendor.Firebase, true)
        if (binding!!.switchPrivacyMapp.isChecked) result.setVendorActive(Vendor.Mapp, true)
        if (binding!!.switchPrivacyMpsAnalytics.isChecked) result.setVendorActive(Vendor.MpsAnalytics, true)
        if (binding!!.switchPrivacyOewa.isChecked) result.setVendorActive(Vendor.Oewa, true)
        if (binding!!.switchPrivacyIvw.isChecked) result.setVendorActive(Vendor.Ivw, true)
        if (binding!!.switchPrivacyPianoAnalytics.isChecked) result.setVendorActive(Vendor.PianoAnalytics, true)

        Logger2.logVerbose("Privacy -> $TAG -> getVendorListBySwitchState: $result")

        return result
    }

    private fun initCxenseSwitch() {
        // When the assets do not report this setting, the switch keeps the checked state and
        // visibility the layout gives it and is still read on save.
        if (assetsHelper.isCxenseLoggingSetting()) {
            setCxenseSwitchState(preferencesHelper.isCxenseLoggingEnabled())

            // only show the switch if the assets declare the setting or if opened from settings
            if (assetsHelper.hasCxenseLoggingSetting() || openedFromSettings) {
                binding!!.tvPrivacyCxense.visibility = View.VISIBLE
                binding!!.switchPrivacyCxense.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Setting isChecked only changes the switch; nothing is stored until saveSettings runs.
     */
    private fun setCxenseSwitchState(isActive: Boolean) {
        Logger2.logVerbose("Privacy -> $TAG -> setCXenseSwitchState(isActive=$isActive)")
        binding!!.switchPrivacyCxense.isChecked = isActive
    }

    private fun initCrashlyticsSwitch() {
        // Unlike the other vendors, Crashlytics has no outer assets check, so its switch is always
        // loaded from preferences.
        setCrashlyticsSwitchState(preferencesHelper.isCrashlyticsLoggingEnabled())

        // only show the switch if the assets declare the setting or if opened from settings
        if (assetsHelper.hasCrashlyticsLoggingSetting() || openedFromSettings) {
            binding!!.tvPrivacyCrashlytics.visibility = View.VISIBLE
            binding!!.switchPrivacyCrashlytics.visibility = View.VISIBLE
        }
    }

    private fun setCrashlyticsSwitchState(isActive: Boolean) {
        Logger2.logVerbose("Privacy -> $TAG -> setCrashlyticsSwitchState(isActive=$isActive)")
        binding!!.switchPrivacyCrashlytics.isChecked = isActive
    }

    private fun initFirebaseSwitch() {
        if (assetsHelper.isFirebaseLoggingSetting()) {
            setFirebaseSwitchState(preferencesHelper.isFirebaseLoggingEnabled())

            // only show the switch if the assets declare the setting or if opened from settings
            if (assetsHelper.hasFirebaseLoggingSetting() || openedFromSettings) {
                binding!!.tvPrivacyFirebase.visibility = View.VISIBLE
                binding!!.switchPrivacyFirebase.visibility = View.VISIBLE
            }
        }
    }

    private fun setFirebaseSwitchState(isActive: Boolean) {
        Logger2.logVerbose("Privacy -> $TAG -> setFirebaseSwitchState(isActive=$isActive)")
        binding!!.switchPrivacyFirebase.isChecked = isActive
    }

    private fun initMappSwitch() {
        if (assetsHelper.isMappLoggingSetting()) {
            setMappSwitchState(preferencesHelper.isMappLoggingEnabled())

            // only show the switch if the assets declare the setting or if opened from settings
            if (assetsHelper.hasMappLoggingSetting() || openedFromSettings) {
                binding!!.tvPrivacyMapp.visibility = View.VISIBLE
                binding!!.switchPrivacyMapp.visibility = View.VISIBLE
            }
        }
    }

    private fun setMappSwitchState(isActive: Boolean) {
        Logger2.logVerbose("Privacy -> $TAG -> setMappSwitchState(isActive=$isActive)")
        binding!!.switchPrivacyMapp.isChecked = isActive
    }

    private fun initIvwSwitch() {
        // Same pattern as Cxense: the stored preference is loaded first, and the row is shown only
        // when declared or opened from settings.
        if (assetsHelper.isIvwLoggingSetting()) {
            setIvwSwitchState(preferencesHelper.isIvwLoggingEnabled())

            // only show the switch if the assets declare the setting or if opened from settings
            if (assetsHelper.hasIvwLoggingSetting() || openedFromSettings) {
                binding!!.tvPrivacyIvw.visibility = View.VISIBLE
                binding!!.switchPrivacyIvw.visibility = View.VISIBLE
            }
        }
    }

    private fun setIvwSwitchState(isActive: Boolean) {
        Logger2.logVerbose("Privacy -> $TAG -> setIvwSwitchState(isActive=$isActive)")
        binding!!.switchPrivacyIvw.isChecked = isActive
    }

    private fun initOewaSwitch() {
        if (assetsHelper.isOewaLoggingSetting()) {
            setOewaSwitchState(preferencesHelper.isOewaLoggingEnabled())

            // only show the switch if the assets declare the setting or if opened from settings
            if (assetsHelper.hasOewaLoggingSetting() || openedFromSettings) {
                binding!!.tvPrivacyOewa.visibility = View.VISIBLE
                binding!!.switchPrivacyOewa.visibility = View.VISIBLE
            }
        }
    }

    private fun setOewaSwitchState(isActive: Boolean) {
        Logger2.logVerbose("Privacy -> $TAG -> setOewaSwitchState(isActive=$isActive)")
        binding!!.switchPrivacyOewa.isChecked = isActive
    }

    private fun initMpsAnalyticsSwitch() {
        if (assetsHelper.isMpsAnalyticsLoggingSetting()) {
            setMpsAnalyticsSwitchState(preferencesHelper.isMpsAnalyticsLoggingEnabled())

            // only show the switch if the assets declare the setting or if opened from settings
            if (assetsHelper.hasMpsAnalyticsLoggingSetting() || openedFromSettings) {
                binding!!.tvPrivacyMpsAnalytics.visibility = View.VISIBLE
                binding!!.switchPrivacyMpsAnalytics.visibility = View.VISIBLE
            }
        }
    }

    private fun setMpsAnalyticsSwitchState(isActive: Boolean) {
        Logger2.logVerbose("Privacy -> $TAG -> setMpsAnalyticsSwitchState(isActive=$isActive)")
        binding!!.switchPrivacyMpsAnalytics.isChecked = isActive
    }

    private fun initPianoAnalyticsSwitch() {
        if (assetsHelper.isPianoAnalyticsLoggingSetting()) {
            setPianoAnalyticsSwitchState(preferencesHelper.isPianoAnalyticsLoggingEnabled())

            // only show the switch if the assets declare the setting or if opened from settings
            if (assetsHelper.hasPianoAnalyticsLoggingSetting() || openedFromSettings) {
                binding!!.tvPrivacyPianoAnalytics.visibility = View.VISIBLE
                binding!!.switchPrivacyPianoAnalytics.visibility = View.VISIBLE
            }
        }
    }

    private fun setPianoAnalyticsSwitchState(isActive: Boolean) {
        Logger2.logVerbose("Privacy -> $TAG -> setPianoAnalyticsSwitchState(isActive=%s)", isActive)
        binding!!.switchPrivacyPianoAnalytics.isChecked = isActive
    }

    companion object {

        private val TAG: String = PrivacyFragment::class.java.simpleName
        /**
         * Public accessor for the private TAG; PrivacyActivity uses it as the fragment tag when
         * replacing the content container.
         */
        val tag: String
            get() = TAG

        /**
         * Stores the flag under the same key that onCreateView reads and PrivacyActivity.launch
         * writes, so the value is kept in arguments across fragment recreation.
         */
        fun newInstance(openedFromSettings: Boolean): PrivacyFragment {
            val bundle = Bundle().apply {
                putBoolean("BUNDLE_OPENED_FROM_SETTINGS", openedFromSettings)
            }

            return PrivacyFragment().apply {
                arguments = bundle
            }
        }
    }
}
