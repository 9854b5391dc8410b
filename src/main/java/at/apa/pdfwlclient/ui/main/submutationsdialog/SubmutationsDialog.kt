/*
 * A dialog fragment whose content and clicks come from the dialog_submutation layout binding. It
 * is dismissed from the close button or from the area around the content.
 */
package at.apa.pdfwlclient.ui.main.submutationsdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.binding.DialogSubmutationBinding

/**
 * Dialog with the shelf of a bundle's sub-issues (layout dialog_submutation); tapping outside the
 * content or the close button dismisses it.
 */
class SubmutationsDialog : DialogFragment() {

    private var binding: DialogSubmutationBinding? = null

    /**
     * The binding lives from here until onDestroyView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogSubmutationBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.dismissableView.setOnClickListener { dismiss() }
        binding.closeButton.setOnClickListener { dismiss() }
        return binding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** Whether the shelf of sub-issues is on screen (download progress is shown only then). */
    fun isShelfVisible(): Boolean = binding?.recyclerView?.isShown == true
}
