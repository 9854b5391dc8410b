/*
 * Base class for the app's fragments. It gives each fragment a dependency component that survives
 * configuration changes, using a process-wide id, a static component cache and the saved instance
 * state. While the fragment's view exists, it reacts to changes in connectivity. It has no UI of
 * its own: the BaseView calls for progress, messages and errors are passed to the hosting activity
 * when that activity is itself a BaseView, and are silently ignored otherwise. Subclasses override
 * onFirstLoad, showContent and showNoConnection.
 */
package at.apa.pdfwlclient.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.di2.FragmentModule
import app.events.ConnectionEvents
import app.support.ViewHelper
import at.apa.pdfwlclient.APAWlApp
import di.ConfigPersistentComponent
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mvp.BaseView

/**
 * Base of the app's fragments. Like BaseActivity, each fragment keeps its
 * ConfigPersistentComponent across configuration changes and takes its FragmentComponent from it.
 * Progress, messages and errors are shown by the activity. While its view exists the fragment
 * follows the connection state: onFirstLoad() each time the device is online (again),
 * showNoConnection() when it goes offline.
 */
abstract class BaseFragment : Fragment(), BaseView {

    /**
     * Injected by the subclass through fragmentComponent; reading it before injection throws.
     */
    @Inject
    lateinit var viewHelper: ViewHelper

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
    val fragmentComponent by lazy { configPersistentComponent.plus(FragmentModule(this)) }

    /**
     * The functions that follow are accessors for the properties above.
     */
    fun activityComponent() = activityComponent

    fun fragmentComponent() = fragmentComponent

    fun viewHelper(): ViewHelper = viewHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment recreated in the same process gets back the id it saved, and with it its component.
        fragmentId = savedInstanceState?.takeIf { it.getString(KEY_PROCESS_TOKEN) == PROCESS_TOKEN }
            ?.getLong(KEY_FRAGMENT_ID) ?: FRAGMENT_ID_COUNTER.getAndIncrement()
        // The first onCreate creates the component; a fragment recreated after rotation gets back
        // the one it had before.
        configPersistentComponent = componentCache.getOrPut(fragmentId) {
            APAWlApp.getInstance(requireContext()).applicationComponent.configPersistentComponent()
        }
    }

    /**
     * The collection is tied to the view's lifecycle, so it stops in onDestroyView and starts
     * again with each new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dispatched (not immediate): the subclass's onViewCreated has set up its views before onFirstLoad runs.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Null, which means the state is not yet known, is skipped. distinctUntilChanged
            // passes only real changes, so the sequence online, online, offline, online calls
            // onFirstLoad, then showNoConnection, then onFirstLoad. Because each new view starts
            // collecting afresh, the first known state always produces a call.
            ConnectionEvents.connectionStateFlow()
                .filterNotNull()
                .map { it.hasInternet }
                .distinctUntilChanged()
                .collect { online ->
                    if (online) onFirstLoad() else showNoConnection()
                }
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
        // The component outlives a configuration change only.
        if (activity?.isChangingConfigurations != true) {
            // Reached when the activity is null or is really finishing, which releases the
            // component.
            componentCache.remove(fragmentId)
        }
        super.onDestroy()
    }

    /**
     * The device is online: the content can be loaded and shown.
     */
    open fun onFirstLoad() {
        // By default the content is shown straight away; subclasses that load data override this.
        showContent()
    }

    open fun showContent() {}

    open fun showNoConnection() {}

    /**
     * Reads the current state without waiting; an unknown (null) state counts as offline.
     */
    fun isConnected(): Boolean = ConnectionEvents.connectionStateFlow().value?.hasInternet == true

    /**
     * Whether the user sees this fragment, so download progress is worth showing: added and not hidden (tabs switch
     * by hide/show, and at the first load the view is not yet in the window, where isVisible would say no).
     */
    fun isIssueOpenVisible(): Boolean = isAdded && !isHidden

    /**
     * Progress is shown by the activity; see showProgress.
     */
    open fun showLoading() = showProgress()

    open fun hideLoading() = hideProgress()

    /**
     * Null when the host activity does not implement BaseView, and then every call below does
     * nothing.
     */
    private val activityView: BaseView? get() = activity as? BaseView

    override fun showProgress() {
        activityView?.showProgress()
    }

    override fun hideProgress() {
        activityView?.hideProgress()
    }

    /**
     * Throws while the fragment is not attached.
     */
    override fun getViewContext(): Context = requireContext()

    /**
     * Both Fragment and BaseView declare getContext. Fragment's version is used, so this returns
     * null while the fragment is detached.
     */
    override fun getContext(): Context? = super<Fragment>.getContext()

    override fun showMessageRes(resId: Int) {
        activityView?.showMessageRes(resId)
    }

    override fun showMessage(message: String) {
        activityView?.showMessage(message)
    }

    /**
     * These overloads take a string resource and pass it on to the Res methods.
     */
    fun showMessage(resId: Int) = showMessageRes(resId)

    override fun showErrorRes(resId: Int) {
        activityView?.showErrorRes(resId)
    }

    override fun showError(message: String) {
        activityView?.showError(message)
    }

    open fun showError(resId: Int) = showErrorRes(resId)

    fun showErrorMessage(message: String) = showError(message)

    override fun showActivityMessage(message: String) {
        activityView?.showActivityMessage(message)
    }

    companion object {
        private const val KEY_FRAGMENT_ID = "KEY_FRAGMENT_ID"
        private const val KEY_PROCESS_TOKEN = "KEY_PROCESS_TOKEN"
        /**
         * A new random value in each process; this is what marks saved state as coming from an
         * earlier process.
         */
        private val PROCESS_TOKEN = UUID.randomUUID().toString()
        private val FRAGMENT_ID_COUNTER = AtomicLong(0)
        private val componentCache = HashMap<Long, ConfigPersistentComponent>()
    }
}
