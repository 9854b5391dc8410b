/*
 * Binds one bookmark into a list row and sends taps on the row to a BookmarksCallback. bind fills
 * the texts and the readable icon and wires click listeners for the given position. It then asks
 * the callback whether selection mode is on, which decides whether the selection icon shows,
 * whether the card slides, and whether the icon is checked. updateSelectionIcon can also be called
 * on its own to swap only the icon. All selection state lives in the callback; the holder only
 * reads it.
 */
package app.bookmarks2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.ui.binding.BookmarkItemBinding
import at.apa.pdfwlclient.whitelabel.R
import at.apa.pdfwlclient.data.model.Bookmark
import logging.Logger2

class BookmarkViewHolder(itemView: View, private val callback: BookmarksCallback) : RecyclerView.ViewHolder(itemView) {

    private val binding: BookmarkItemBinding = BookmarkItemBinding.bind(itemView)

    private val checkedIcon: Drawable? = VectorDrawableCompat.create(itemView.context.resources, R.drawable.ic_check_circle_24dp, null)
    private val uncheckedIcon: Drawable? = VectorDrawableCompat.create(itemView.context.resources, R.drawable.ic_radio_button_unchecked_24dp, null)

    fun bind(bookmark: Bookmark, position: Int) {
        setDataFromDb(bookmark)
        addListeners(position, bookmark)
        setBookmarkStatusIcon(bookmark)

        // This branch runs on every bind, so a recycled row that was slid out returns to
        // translationX 0 and an unchecked icon once selection mode is off.
        if (callback.isSelectionMode()) {
            binding.selectionIcon.visibility = View.VISIBLE
            animateSelection(true)
            updateSelectionIcon(position, callback.isSelected(position))
        } else {
            binding.selectionIcon.visibility = View.GONE
            animateSelection(false)
            updateSelectionIcon(position, false)
        }
    }

    fun updateSelectionIcon(position: Int, selected: Boolean) {
        Logger2.logger.debug("bindSelectionOnly position=$position, visible=$selected")
        binding.selectionIcon.setImageDrawable(if (selected) checkedIcon else uncheckedIcon)
    }

    private fun animateSelection(selected: Boolean) {
        // In selection mode the card moves 105 pixels right over 50 ms, otherwise back to 0; the
        // animator starts from the current value, so rebinding an already shifted card shows no
        // jump.
        val translationX = if (selected) 105f else 0f
        AnimatorSet().apply {
            duration = 50L
            playTogether(ObjectAnimator.ofFloat(binding.bookmarkCard, "translationX", translationX))
            start()
        }
    }

    private fun addListeners(position: Int, bookmark: Any) {
        binding.bookmarkCard.apply {
            setOnClickListener {
                if (callback.isSelectionMode()) {
                    callback.toggleSelection(position)
                } else {
                    callback.openBookmark(bookmark as Bookmark)
                }
            }
            // Returning true consumes the long press so no click follows it; outside selection
            // mode the long press starts selection at this row.
            setOnLongClickListener {
                if (callback.isSelectionMode()) {
                    callback.toggleSelection(position)
                } else {
                    callback.startSelection(position)
                }
                true
            }
        }

        // Taps on the selection icon only toggle while selection mode is on; otherwise they do
        // nothing.
        binding.selectionIcon.apply {
            setOnClickListener {
                if (callback.isSelectionMode()) {
                    callback.toggleSelection(position)
                }
            }

            setOnLongClickListener {
                if (callback.isSelectionMode()) {
                    callback.toggleSelection(position)
                }
                true
            }
        }
    }

    private fun setDataFromDb(bookmark: Bookmark) {
        binding.apply {
            mutationName.text = bookmark.issueTitle
            header.text = bookmark.newsItemName
            date.text = bookmark.issueDate
            lead.text = bookmark.newsItemLead
        }
    }

    /**
     * INVISIBLE keeps the icon's space, so the row layout stays the same for readable and
     * unreadable bookmarks.
     */
    private fun setBookmarkStatusIcon(bookmark: Bookmark) {
        if (bookmark.isReadable) {
            binding.statusIcon.visibility = View.VISIBLE
        } else {
            binding.statusIcon.visibility = View.INVISIBLE
        }
    }

    companion object {
        /**
         * The adapter compares Int payloads with this value and then refreshes only the icon, as
         * checked.
         */
        const val SELECTED_PAYLOAD = 8
        private val TAG = BookmarkViewHolder::class.java.simpleName
    }
}
