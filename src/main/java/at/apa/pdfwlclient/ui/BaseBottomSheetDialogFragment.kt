/*
 * Base class for bottom-sheet dialogs. It gives each sheet a dependency component that survives
 * configuration changes: each sheet gets an id, a static cache maps that id to a
 * ConfigPersistentComponent, and the id is saved in the instance state so a recreated sheet finds
 * its component again. The sheet's own component is created lazily from that cached component, so
 * it can be used only after onCreate.
 */
package at.apa.pdfwlclient.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.di2.DialogFragmentModule
import at.apa.pdfwlclient.APAWlApp
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import di.ConfigPersistentComponent
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * Base of the bottom sheets: the sheet shows the layout getLayoutId() names, and the subclass
 * sets it up in setupDialog (or onDialogSetup). Components as in BaseFragment.
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Key into componentCache. It is the same across recreations in one process and new otherwise.
     */
    private var fragmentId: Long = 0

    private lateinit var configPersistentComponent: ConfigPersistentComponent

    /** The component the fragment injects itself with: its own, which binds the fragment. */
    val activityComponent get() = fragmentComponent

    /**
     * Available from onCreate on.
     */
    val fragmentComponent by lazy { configPersistentComponent.plus(DialogFragmentModule(this)) }

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Called with the inflated layout; hands it to setupDialog unless a subclass takes over.
     */
    open fun onDialogSetup(dialog: Dialog, view: View) = setupDialog(dialog, view)

    /**
     * Does nothing by default; subclasses bind their views here.
     */
    open fun setupDialog(dialog: Dialog, view: View) {}

    /**
     * The sheet's view, set up once the fragment is created and injected (the dialog itself may be
     * made earlier: its layout inflater is asked for during the injection).
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container; the dialog places the returned view itself.
        val view = inflater.inflate(getLayoutId(), container, false)
        onDialogSetup(requireDialog(), view)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved id is reused only when the saved token matches this process's token. After
        // process death the counter restarts at 0, so an old saved id could otherwise match a
        // component that belongs to a new sheet.
        fragmentId = savedInstanceState?.takeIf { it.getString(KEY_PROCESS_TOKEN) == PROCESS_TOKEN }
            ?.getLong(KEY_FRAGMENT_ID) ?: FRAGMENT_ID_COUNTER.getAndIncrement()
        // For example, a sheet with id 3 that is rotated saves 3, keeps its cache entry, and its
        // new instance gets the same component back here.
        configPersistentComponent = componentCache.getOrPut(fragmentId) {
            APAWlApp.getInstance(requireContext()).applicationComponent.configPersistentComponent()
        }
    }

    /**
     * Stores what onCreate needs to find the cached component again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_FRAGMENT_ID, fragmentId)
        outState.putString(KEY_PROCESS_TOKEN, PROCESS_TOKEN)
    }

    override fun onDestroy() {
        // The entry is removed when the activity is null or is really finishing; it is kept only
        // across a configuration change.
        if (activity?.isChangingConfigurations != true) {
            componentCache.remove(fragmentId)
        }
        super.onDestroy()
    }

    companion object {
        private const val KEY_FRAGMENT_ID = "KEY_BOTTOMSHEET_ID"
        private const val KEY_PROCESS_TOKEN = "KEY_BOTTOMSHEET_PROCESS_TOKEN"
        /**
         * A new random value in each process; this is what marks saved state as coming from an
         * earlier process.
         */
        private val PROCESS_TOKEN = UUID.randomUUID().toString()
        private val FRAGMENT_ID_COUNTER = AtomicLong(0)
        /**
         * Shared by all bottom sheets and touched only from lifecycle callbacks.
         */
        private val componentCache = HashMap<Long, ConfigPersistentComponent>()
    }
}
