/*
 * Runs the contextual action bar shown while bookmarks are selected. onCreateActionMode keeps the
 * mode and menu and tints both action icons; after that, updateTitle shows the selected count and
 * enables or greys out the delete action. Menu clicks and the end of the mode go to the fragment
 * given through setFragment. That fragment is cast to BookmarksFragment and has to be set before
 * these callbacks run.
 */
package app.bookmarks2

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.support.ViewHelper
import at.apa.pdfwlclient.whitelabel.R
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import logging.Logger2

class BookmarksActionModeCallback(
    private val context: Context,
    private val viewUtil: ViewHelper
) : ActionMode.Callback {

    private var actionMode: ActionMode? = null
    private var menu: Menu? = null
    private var fragment: Fragment? = null

    /**
     * Only the delete item changes here; select-all keeps the tint from onCreateActionMode. Does
     * nothing until onCreateActionMode has stored the menu.
     */
    private fun updateIconTint(isEnabled: Boolean) {
        val menuColor =  if (isEnabled) {
            ContextCompat.getColor(context, R.color.toolbar_action_icon_tint)
        } else {
            ContextCompat.getColor(context, R.color.toolbar_action_icon_tint_disabled)
        }

        menu?.let {
            it.findItem(R.id.menu_edit_delete_bookmarks).apply {
                this.isEnabled = isEnabled
                viewUtil.tintDrawable(icon, menuColor)
            }
        }
    }


    /**
     * Does nothing before onCreateActionMode has stored the mode. A count of 3 gives the title "3
     * " followed by the string read from the fragment's activity; a count of 0 clears the title
     * and disables delete.
     */
    fun updateTitle(count: Int) {
        actionMode?.apply {
            if (count == 0) {
                title = "" // clear title
                updateIconTint(false)
            }
            else {
                val mySelectedText = fragment?.requireActivity()?.resources?.getString(R.string.zalnolor_selected)
                title = "$count $mySelectedText"
                updateIconTint(true)
            }
        }
    }

    fun setFragment(fragment: Fragment?) {
        this.fragment = fragment
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_edit_delete_bookmarks -> (fragment as BookmarksFragment?)?.deleteSelectedBookmarks()
            R.id.menu_edit_selectall -> (fragment as BookmarksFragment?)?.selectAllBookmarks()
        }
        return false
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        actionMode = mode
        this.menu = menu
        mode.menuInflater.inflate(R.menu.menu_bookmarks_actionmode, menu)

        val menuColor = ContextCompat.getColor(context, R.color.toolbar_action_icon_tint)

        menu.findItem(R.id.menu_edit_delete_bookmarks).apply {
            viewUtil.tintDrawable(icon, menuColor)
        }
        menu.findItem(R.id.menu_edit_selectall).apply{
            viewUtil.tintDrawable(icon, menuColor)
        }
        return true
    }

    /**
     * Clears the fragment's selection whenever the action mode ends, so the rows leave selection
     * mode together with the bar.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        Logger2.logger.info("## onDestroyActionMode BookmarksActionModeCallback")
        val bookmarksFragment = fragment as BookmarksFragment
        bookmarksFragment.clearSelection()
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }
}
