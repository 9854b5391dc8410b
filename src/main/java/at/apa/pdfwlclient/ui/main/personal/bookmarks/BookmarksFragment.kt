/*
 * Shows the locally stored bookmarks and keeps them in step with the server through BookmarkSync:
 * the view first shows the database's list, then starts a sync and reads the database again once
 * it is done. The presenter loads and deletes bookmarks and calls back through BookmarkView; the
 * adapter asks this fragment through BookmarksCallback whether selection mode is on and which rows
 * are selected. Selection mode exists while actionMode is non-null; selectedPositions holds
 * adapter positions and is cleared when the action bar closes.
 */
package at.apa.pdfwlclient.ui.main.personal.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.bookmarks.BookmarkSync
import app.bookmarks2.BookmarkPresenter
import app.bookmarks2.BookmarkView
import app.bookmarks2.BookmarkViewHolder
import app.bookmarks2.BookmarksActionModeCallback
import app.bookmarks2.BookmarksAdapter
import app.bookmarks2.BookmarksCallback
import app.issueopen.IssueOpenMetaData
import app.ui.binding.BookmarksBinding
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.zenvano.ZenvaNoFragment
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The bookmarked articles (first page of the personal tab). A tap opens the article's issue (its
 * sheet when the issue is not downloaded); a long press starts the selection mode, whose action
 * bar deletes the selected bookmarks. Shown and pulled to refresh, the list is synced with the
 * server's bookmark list (BookmarkSync does it only when the user turned it on and a list is
 * registered).
 */
class BookmarksFragment : MainBaseFragment(), BookmarkView, BookmarksCallback, BookmarkSync.SyncListener {

    /**
     * Attached and subscribed in onViewCreated, detached in onDestroyView.
     */
    @Inject
    lateinit var bookmarkPresenter: BookmarkPresenter

    @Inject
    lateinit var bookmarksAdapter: BookmarksAdapter

    /**
     * Its buttons call deleteSelectedBookmarks and selectAllBookmarks, and closing it calls
     * clearSelection.
     */
    @Inject
    lateinit var actionModeCallback: BookmarksActionModeCallback

    @Inject
    lateinit var bookmarkSync: BookmarkSync

    private var binding: BookmarksBinding? = null
    private var actionMode: ActionMode? = null
    /**
     * Adapter positions, not bookmark ids; positions are turned into bookmarks only when deleting,
     * so a list change during selection mode would select other rows.
     */
    private val selectedPositions = sortedSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BookmarksBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // The adapter and action bar are told about this fragment before the list is bound, so the
        // first rows already ask it about selection.
        bookmarksAdapter.setCallback(this)
        actionModeCallback.setFragment(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = bookmarksAdapter
        binding.noContentLayout.header.setText(R.string.nocontent_bookmark_header)
        binding.noContentLayout.subheader.setText(R.string.nocontent_bookmark_subheader)
        binding.noContentLayout.text.setText(R.string.nocontent_bookmark_text)
        binding.swipeToRefresh.setOnRefreshListener { sync() }
        bookmarkPresenter.attachView(this)
        bookmarkPresenter.subscribeEvents()
        bookmarkSync.setSyncListener(this)
        // Shows the database's list at once, then sync replaces it with the synced one.
        load(false)
        sync()
    }

    override fun onDestroyView() {
        // Ends selection mode so the action bar does not outlive the list it acts on.
        actionMode?.finish()
        bookmarkPresenter.detachView()
        binding = null
        super.onDestroyView()
    }

    /** The tab is shown again: bookmarks set meanwhile in a reader show. */
    override fun onShelfVisible() {
        // Does nothing while there is no view, because the presenter would have nothing to show
        // on.
        if (view != null) load(false)
    }

    private fun load(forceFresh: Boolean) {
        // Runs on the fragment's lifecycle scope, so loading stops when the fragment is destroyed.
        lifecycleScope.launch { bookmarkPresenter.loadLocalBookmarks(forceFresh) }
    }

    /** Syncs (or does nothing, as BookmarkSync decides), then shows the bookmarks of the database. */
    private fun sync() {
        lifecycleScope.launch {
            bookmarkSync.startBookmarkSync()
            // true is passed so the list is read again after the sync wrote to the database.
            bookmarkPresenter.loadLocalBookmarks(true)
        }
    }

    // region BookmarkSync.SyncListener: a sync that another screen started ends, the list is read again

    override fun onBookmarksSynced(bookmarksSorted: List<Bookmark>?) {
        // Every outcome reloads the list; the view check drops callbacks that arrive after the
        // view is destroyed.
        if (view != null) load(true)
    }

    override fun onNoSyncNeeded() {
        if (view != null) load(true)
    }

    override fun onSyncFailed() {
        if (view != null) load(true)
    }

    // endregion

    // region BookmarkView

    override fun showBookmarks(bookmarks: List<Bookmark>) {
        bookmarksAdapter.setBookmarks(bookmarks)
        // Rebinds every row, because the new list can differ anywhere.
        bookmarksAdapter.notifyDataSetChanged()
        val empty = bookmarks.isEmpty()
        // An empty list shows the no-content layout instead of the list, and the other way round.
        binding?.noContentLayout?.root?.visibility = if (empty) View.VISIBLE else View.GONE
        binding?.recyclerView?.visibility = if (empty) View.GONE else View.VISIBLE
    }

    /** The bookmark list was registered (login) or the app opened: synced, then shown again. */
    override fun refresh() = sync()

    override fun onIssueReadable(issueId: String) = bookmarksAdapter.markIssueReadable(issueId)

    override fun showIssue(issueResponse: IssueResponse, bookmark: Bookmark) =
        ZenvaNoFragment.newInstance(
            ZenvaNoFragment.ZenvaNoCaller.BOOKMARK, issueResponse, bookmark.newsItemName, bookmark.pageId, bookmark.newsItemId, -1
        ).showDialog(childFragmentManager)

    override fun showLoading() {
        binding?.progressLoading?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding?.progressLoading?.visibility = View.GONE
    }

    override fun hideRefreshing() {
        binding?.swipeToRefresh?.isRefreshing = false
    }

    // endregion

    // region BookmarksCallback

    override fun isSelectionMode(): Boolean = actionMode != null

    override fun isSelected(position: Int): Boolean = position in selectedPositions

    override fun startSelection(position: Int) {
        // The action bar is started before the rows rebind, so isSelectionMode is already true
        // while they redraw; the pressed row is then selected.
        actionMode = (requireActivity() as AppCompatActivity).startSupportActionMode(actionModeCallback)
        bookmarksAdapter.notifyDataSetChanged()
        toggleSelection(position)
    }

    override fun toggleSelection(position: Int) {
        // add returns false when the position is already in the set; then it is removed, and
        // !remove gives false. So a new position gives true and a selected one gives false.
        val selected = selectedPositions.add(position) || !selectedPositions.remove(position)
        bookmarksAdapter.notifyItemChanged(position, if (selected) BookmarkViewHolder.SELECTED_PAYLOAD else 9)
        actionModeCallback.updateTitle(selectedPositions.size)
    }

    /** A stored, readable issue opens at the article; any other is fetched and shown in its sheet. */
    override fun openBookmark(bookmark: Bookmark) {
        // A bookmark without an issue id does nothing.
        val issueId = bookmark.issueId ?: return
        lifecycleScope.launch {
            // A readable bookmark opens its stored issue at the article's page and item; any other
            // bookmark has its issue fetched, and the result comes back through showIssue.
            if (bookmark.isReadable) {
                val metaData = IssueOpenMetaData(newsItemId = bookmark.newsItemId, pageId = bookmark.pageId)
                issueOpenManager.openIssue(issueId, metaData, issueOpenNavigator, null)
            } else {
                bookmarkPresenter.getIssueFromBackend(issueId, bookmark)
            }
        }
    }

    // endregion

    /** Action bar: delete the selected bookmarks. */
    fun deleteSelectedBookmarks() {
        // The bookmarks are read from the adapter before anything is removed, while the positions
        // still point at them.
        val bookmarks = selectedPositions.map { bookmarksAdapter.getBookmark(it) }
        lifecycleScope.launch {
            bookmarkPresenter.deleteBookmarks(bookmarks)
            // The rows are removed from the adapter directly, without reading the database again.
            bookmarksAdapter.removeBookmarks(bookmarks.map { it.newsItemId }.toMutableList())
            actionMode?.finish()
            // The sync runs after the local deletion so that it reflects the deleted bookmarks.
            bookmarkSync.startBookmarkSync()
        }
    }

    /** Action bar: select every bookmark. */
    fun selectAllBookmarks() {
        // Adds every row position; with 5 rows the set becomes {0, 1, 2, 3, 4}, and rows already
        // selected stay selected.
        selectedPositions.addAll(0 until bookmarksAdapter.itemCount)
        bookmarksAdapter.notifyItemRangeChanged(0, bookmarksAdapter.itemCount, BookmarkViewHolder.SELECTED_PAYLOAD)
        actionModeCallback.updateTitle(selectedPositions.size)
    }

    /** The action bar closed: the selection mode ends. */
    fun clearSelection() {
        // With actionMode null, isSelectionMode is false again; the full rebind redraws every row
        // without selection.
        actionMode = null
        selectedPositions.clear()
        bookmarksAdapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance() = BookmarksFragment()
    }
}
