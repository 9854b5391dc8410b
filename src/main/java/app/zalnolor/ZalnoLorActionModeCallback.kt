/*
 * Drives the contextual action bar for selecting issues: it inflates the delete and select-all
 * menu, tints their icons, shows the selection count as the title and forwards clicks and teardown
 * to the fragment. onCreateActionMode stores the mode and menu, and setSelectedCount and
 * setDeleteEnabled do nothing until it has run. With no fragment set, clicks and teardown reach no
 * one.
 */
package app.zalnolor

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.support.ViewHelper
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2

/**
 * Delete and select-all clicks go to the fragment through a cast to ZalnoLorFragment, so any other
 * fragment type throws here.
 */
class ZalnoLorActionModeCallback(
        private val context: Context,
        private val viewHelper: ViewHelper
) : ActionMode.Callback {

    private var actionMode: ActionMode? = null
    private var menu: Menu? = null
    private var fragment: Fragment? = null

    fun setFragment(fragment : Fragment?) {
        this.fragment = fragment
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        actionMode = mode
        this.menu = menu
        mode.menuInflater.inflate(R.menu.menu_zalnolor_actionmode, menu)
        // Both icons start with the enabled tint, and setDeleteEnabled later swaps the delete
        // icon's tint as the selection changes.
        val color = ContextCompat.getColor(context, R.color.toolbar_action_icon_tint)
        viewHelper.tintDrawable(menu.findItem(R.id.menu_edit_delete_issues).icon, color)
        viewHelper.tintDrawable(menu.findItem(R.id.menu_edit_selectall).icon, color)
        return true
    }

    fun setSelectedCount(count: Int) {
        actionMode?.let {
            // A count of zero clears the title and disables delete, so nothing can be deleted with
            // an empty selection.
            if (count == 0) {
                it.title = ""
                setDeleteEnabled(false)

            } else {
                // requireActivity throws if the fragment is not attached, so a nonzero count must
                // only be set while it is attached.
                val text = fragment?.requireActivity()?.resources?.getString(R.string.zalnolor_selected)
                // For example, a count of 3 shows "3 " followed by the zalnolor_selected string.
                it.title = "$count $text"
                setDeleteEnabled(true)
            }
        }
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_edit_delete_issues -> {
                (fragment as ZalnoLorFragment?)?.deleteSelectedIssues()
            }
            R.id.menu_edit_selectall -> {
                (fragment as ZalnoLorFragment?)?.selectAllIssues()
            }
        }
        // Returns false for every item, including the two it handles.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        Logger2.log("## onDestroyActionMode ZalnoLorActionModeCallback")
        (fragment as ZalnoLorFragment?)?.onActionModeDestroyed()
    }

    private fun setDeleteEnabled(enabled: Boolean) {
        // Picks the normal or disabled tint so the icon's look matches its enabled state.
        val color = if (enabled)
            ContextCompat.getColor(context, R.color.toolbar_action_icon_tint)
        else
            ContextCompat.getColor(context, R.color.toolbar_action_icon_tint_disabled)
        menu?.let {
            val deleteItem = it.findItem(R.id.menu_edit_delete_issues)
            deleteItem.isEnabled = enabled
            viewHelper.tintDrawable(deleteItem.icon, color)
        }
    }

}
