package at.apa.pdfwlclient.ui.dialog.offline

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import app.ui.binding.OfflineInfoBinding
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import logging.Logger2

/**
 * Bottom sheet shown when offline; its second button moves the main screen to the personal
 * section.
 */
class OfflineInfoBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private var binding: OfflineInfoBinding? = null

    /**
     * Helper field to cache the parentFragmentTag through the bundle
     */
    private var parentFragmentTag: String? = null

    /**
     * Prevents showing a second dialog while a previous one is being added or shown.
     */
    private var dialogShown = false

    /**
     * Valid only between setupDialog and onDestroyView; outside that window the binding is null
     * and this throws.
     */
    private fun getBinding() = binding!!

    override fun getLayoutId() = R.layout.dialog_bottomsheet_offlineinfo

    /**
     * Binds the views and click listeners when the dialog is created.
     *
     * @param dialog
     * @param view
     */
    override fun setupDialog(dialog: Dialog, view: View) {
        binding = OfflineInfoBinding.bind(view)
        dialog.setOnShowListener { di: DialogInterface? ->
            val bottomSheetDialog = view.parent as View
            val coordinatorLayout = bottomSheetDialog.parent as CoordinatorLayout
            val behavior =
                BottomSheetBehavior.from(bottomSheetDialog)
            // The sheet height is only known once the dialog is laid out, so it is read in the
            // show listener; using it as the peek height opens the sheet fully instead of at the
            // default peek.
            behavior.peekHeight = bottomSheetDialog.height
            coordinatorLayout.parent.requestLayout()
        }

        getBinding().positiveButton.setOnClickListener { dismissOnClick() }
        getBinding().goToIssuesButton.setOnClickListener { openPersonalOnClick() }
    }

    /**
     * Show the dialog only if it is not already shown.
     *
     * @param fragmentManager
     * @param parentFragmentTag
     */
    fun showIfNotShown(fragmentManager: FragmentManager, parentFragmentTag: String?) {
        this.parentFragmentTag = parentFragmentTag

        // The guard is per instance and is cleared in onDestroyView, so the same instance can be
        // shown again after it was dismissed.
        if (!dialogShown) {
            dialogShown = true
            show(fragmentManager, "OfflineInfoBottomSheetFragment")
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

        commitEmptyTransaction()
    }

    /**
     * Commits an empty transaction on the parent fragment manager.
     */
    private fun commitEmptyTransaction() {
        val emptyFragmentTransaction = parentFragmentManager.beginTransaction()
        emptyFragmentTransaction.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dialogShown = false
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate under the same key; both keys must stay equal.
        outState.putString("parentFragmentTag", parentFragmentTag)
    }

    /** Dismiss the dialog when the user clicks on the ok button */
    private fun dismissOnClick(){
        this.dismiss()
    }

    /** Opens the personal section of the MainActivity and dismisses the dialog */
    private fun openPersonalOnClick() {
        // Only a MainActivity host switches section; any other host just gets the dismiss.
        if (activity is MainActivity) {
            (activity as MainActivity?)?.showTitle("MAIN_PERSONAL")
        }
        this.dismiss()
    }

    companion object Factory {
        fun create() = OfflineInfoBottomSheetFragment()

        /** The names callers use for [create] and for this factory. */
        fun getInstance() = create()

        val factory: Factory get() = this
    }
}
