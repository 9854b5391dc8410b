/*
 * Shows a bottom sheet of user guidance whose layout and content depend on a UserGuidanceType
 * passed through the fragment arguments. create packs the type, an issue count and a disk size
 * into the arguments, and onCreate reads them back, so getLayoutId and setupDialog can choose
 * between a paged layout (article reader icons, PDF reader gestures) and a simple tooltip layout.
 * The buttons dismiss the sheet, open a maintenance URL, or turn on automatic deletion and open
 * the settings. The dialogShown flag is set in showIfNotShown and cleared in onDestroyView, which
 * keeps one instance from being shown twice.
 */
package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.ui.binding.TooltipBinding
import app.ui.binding.UserGuidanceBinding
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType.USERGUIDANCE_AUTOMATIC_DELETE
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType.USERGUIDANCE_MAINTENANCE
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType.USERGUIDANCE_SHOW_ARTICLEREADER_ICONS
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType.USERGUIDANCE_SHOW_PDFREADER_GESTURES
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import javax.inject.Inject
import logging.Logger2
import ui.userguidance.adapter.UserGuidanceAdapter
import app.support.FormatUtils
import app.support.UrlHelper

class UserGuidanceBottomSheetFragment : BaseBottomSheetDialogFragment() {

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var assetsHelper: AssetsHelper

    /**
     * Holds a UserGuidanceBinding or a TooltipBinding, depending on the type, so callers cast it.
     * It is null before setupDialog and after onDestroyView, and getBinding throws in those
     * states.
     */
    private var binding: ViewBinding? = null

    private var userGuidanceType: UserGuidanceType? = null

    /**
     * Used only in the body text of the automatic delete sheet; both stay 0 when the arguments
     * lack them.
     */
    private var numberOfIssues: Long = 0
    private var usedDiskSpace: Long = 0

    /**
     * Helper field to cache the parentFragmentTag through the bundle
     */
    private var parentFragmentTag: String? = null

    /**
     * Prevents showing a second dialog while a previous one is being added or shown.
     */
    private var dialogShown = false

    private fun getBinding(): ViewBinding = binding!!

    /**
     * Must agree with the branches in setupDialog. For example, PDF reader gestures gives the
     * pager layout, while maintenance or a null type gives the simple layout that TooltipBinding
     * binds.
     */
    override fun getLayoutId(): Int {
        return when (userGuidanceType) {
            USERGUIDANCE_SHOW_ARTICLEREADER_ICONS,
            USERGUIDANCE_SHOW_PDFREADER_GESTURES -> {
                R.layout.userguidance_viewpager_dialog
            }
            else -> {
                R.layout.userguidance_simple_dialog
            }
        }
    }

    /**
     * Binds the layout for the current user guidance type when the dialog is created.
     *
     * @param dialog
     * @param view
     */
    override fun setupDialog(dialog: Dialog, view: View) {
        // With a null type, no binding is created and no button listeners are set; only the show
        // listener below is attached.
        userGuidanceType?.let {
            when (it) {
                USERGUIDANCE_SHOW_ARTICLEREADER_ICONS,
                USERGUIDANCE_SHOW_PDFREADER_GESTURES -> {
                    binding = UserGuidanceBinding.bind(view)
                    bindViewPagerLayout(it, getBinding() as UserGuidanceBinding)
                }
                else -> {
                    binding = TooltipBinding.bind(view)
                    bindSimpleLayout(it, getBinding() as TooltipBinding)
                }
            }
        }

        // Setting the peek height to the full height of the sheet makes the collapsed state show
        // the whole content. requestLayout makes the new height take effect. The casts assume that
        // the view sits in a bottom sheet inside a CoordinatorLayout.
        dialog.setOnShowListener { _ ->
            val bottomSheetDialog = view.parent as View
            val coordinatorLayout = bottomSheetDialog.parent as CoordinatorLayout
            val behavior = BottomSheetBehavior.from(bottomSheetDialog)
            behavior.peekHeight = bottomSheetDialog.height
            coordinatorLayout.parent.requestLayout()
        }
    }

    private fun bindSimpleLayout(type: UserGuidanceType, binding: TooltipBinding) {
        val dialogData = UserGuidanceDialogData.forType(type)

        binding.positiveButton.isEnabled = true
        // These are the default listeners; the when below replaces the positive listener for the
        // maintenance and automatic delete types.
        binding.positiveButton.setOnClickListener { dismissSimpleDialog() }
        binding.negativeButton.setOnClickListener { dismissOnCloseClick() }

        binding.positiveButton.text = getString(dialogData.positiveBtnText)
        binding.headerText.text = getString(dialogData.header)
        // A sub header of 0 means there is no resource. The automatic delete preset leaves it at
        // 0, so its sub header is hidden.
        if (dialogData.subHeader != 0) {
            binding.subheaderText.text = getString(dialogData.subHeader)
        } else {
            binding.subheaderText.visibility = GONE
        }
        binding.tooltipIcon.setImageResource(dialogData.icon)

        when {
            type === USERGUIDANCE_MAINTENANCE -> {
                binding.negativeButton.visibility = VISIBLE
                binding.positiveButton.setOnClickListener { openUrlFromPreferences() }
            }
            type === USERGUIDANCE_AUTOMATIC_DELETE -> {
                binding.negativeButton.visibility = VISIBLE
                // The string gets two format arguments, for example numberOfIssues 12 becomes "12"
                // and usedDiskSpace goes through FormatUtils.formatFileSize.
                binding.bodyText.text =
                    resources.getString(dialogData.text, numberOfIssues.toString(), FormatUtils.formatFileSize(usedDiskSpace))
                binding.positiveButton.setOnClickListener { openSettingsFromAutomaticDelete() }
            }
            else -> {
                binding.bodyText.text = getString(dialogData.text)
                binding.negativeButton.visibility = GONE
            }
        }
    }

    private fun bindViewPagerLayout(type: UserGuidanceType, binding: UserGuidanceBinding) {
        // The PDF gestures sheet uses a fixed page list. The article reader pages are built from
        // asset feature flags and from whether the host shows the ePaper button.
        val pagerObjects: List<UserGuidancePagerObject> = if (type === USERGUIDANCE_SHOW_PDFREADER_GESTURES) {
            UserGuidancePagerObject.pages
        } else {
            val datepickerEnabled = assetsHelper.isDatePickerEnabled
            val bookmarkEnabled = assetsHelper.isBookmarksEnabled
            val audioEnabled = assetsHelper.isAudioEnabled
            val podcastEnabled = assetsHelper.isPodcastEnabled
            // The ePaper flag falls back to false when no activity is attached.
            val showEPaper = (activity as ArticleReaderActivity?)?.isShowEPaperButton() ?: false
            UserGuidancePagerObject.buildArticleReaderMenu(datepickerEnabled, bookmarkEnabled, audioEnabled, podcastEnabled, showEPaper)
        }

        val dialogData = UserGuidanceDialogData.forType(type)
        binding.header.text = getString(dialogData.header)

        binding.viewPager.adapter = UserGuidanceAdapter(pagerObjects)
        // The indicator gets the same page count as the adapter, and PageChangeCallback then moves
        // it as pages change.
        binding.viewPagerIndicator.setAmountOfPages(pagerObjects.size)
        binding.viewPager.registerOnPageChangeCallback(PageChangeCallback(binding))
        binding.positiveButton.setOnClickListener { dismissViewPagerDialog() }
    }

    /**
     * Show the dialog only if it is not already shown.
     *
     * @param fragmentManager
     * @param parentFragmentTag
     */
    fun showIfNotShown(fragmentManager: FragmentManager, parentFragmentTag: String?) {
        // The tag is stored even when the show is skipped, so onSaveInstanceState keeps the latest
        // value.
        this.parentFragmentTag = parentFragmentTag

        // The flag belongs to this instance, so it only blocks repeated calls on the same fragment
        // object.
        if (!dialogShown) {
            dialogShown = true
            show(fragmentManager, "UserGuidanceBottomSheetFragment")
        } else {
            Logger2.warning("initDialogFragment: already added, do not open second bottomsheet...")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)

        if (savedInstanceState != null) {
            parentFragmentTag = savedInstanceState.getString("parentFragmentTag")
        }
        // The sheet cannot be dismissed with back or an outside touch; only the buttons close it.
        isCancelable = false
        // BundleCompat reads the parcelable on every API level and returns null when the key is
        // absent, which leaves the type null.
        userGuidanceType = arguments?.let { BundleCompat.getParcelable(it, "BUNDLE_USERGUIDANCE_TYPE", UserGuidanceType::class.java) }
        usedDiskSpace = arguments?.getLong("BUNDLE_USERGUIDANCE_USED_DISK_SPACE", 0L) ?: 0L
        numberOfIssues = arguments?.getLong("BUNDLE_USERGUIDANCE_NUMBER_OF_ISSUES", 0L) ?: 0L
        Logger2.info("UserGuidance -> type: $userGuidanceType, usedDiskSpace: $usedDiskSpace, numberOfIssues: $numberOfIssues")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the flag lets this instance be shown again after its view is gone.
        dialogShown = false
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("parentFragmentTag", parentFragmentTag)
    }

    /**
     * Adds the dialog with a transaction that allows state loss.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // commitAllowingStateLoss lets the sheet be added after the host has saved its state,
        // where commit would throw IllegalStateException; the addition may then not survive a
        // state restore.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    private fun dismissSimpleDialog() {
        this.dismiss()
    }

    private fun dismissViewPagerDialog() {
        this.dismiss()
    }

    private fun dismissOnCloseClick() {
        this.dismiss()
    }

    /**
     * With an empty URL nothing happens and the sheet stays open. Because the sheet cannot be
     * cancelled, the negative button then closes it.
     */
    private fun openUrlFromPreferences() {
        if (preferencesHelper.getMaintenanceEmergencyUrl().isNotEmpty()) {
            urlHelper.openUrl(activity, preferencesHelper.getMaintenanceEmergencyUrl())
            this.dismiss()
        }
    }

    private fun openSettingsFromAutomaticDelete() {
        // Automatic deletion is turned on before the settings screen opens. The extra tells
        // PreferenceActivity that it was opened from this dialog.
        preferencesHelper.setAutomaticDeletionEnabled(true)

        val preferenceActivityIntent = Intent(activity, PreferenceActivity::class.java)
        preferenceActivityIntent.putExtra("BUNDLE_KEY_COMING_FROM_AUTOMATIC_DELETION_DIALOG", true)
        startActivity(preferenceActivityIntent)
        this.dismiss()
    }

    companion object Factory {
        /**
         * The Int issue count is widened to Long because onCreate reads it with getLong. The keys
         * must match the ones onCreate reads.
         */
        fun create(type: UserGuidanceType, numberOfIssues: Int = 0, usedDiskSpace: Long = 0) = UserGuidanceBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putParcelable("BUNDLE_USERGUIDANCE_TYPE", type)
                putLong("BUNDLE_USERGUIDANCE_NUMBER_OF_ISSUES", numberOfIssues.toLong())
                putLong("BUNDLE_USERGUIDANCE_USED_DISK_SPACE", usedDiskSpace)
            }
        }

        /** The names callers use for [create] and for this factory. */
        fun newInstance(type: UserGuidanceType, numberOfIssues: Int = 0, usedDiskSpace: Long = 0) =
            create(type, numberOfIssues, usedDiskSpace)

        /**
         * Returns the companion itself, so factory.create works the same as create.
         */
        val factory: Factory get() = this
    }
}
