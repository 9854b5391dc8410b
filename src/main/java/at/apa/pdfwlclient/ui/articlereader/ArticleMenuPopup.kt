/*
 * Builds and shows a drop-down popup menu for the article reader. A string-array resource decides
 * which entries appear and in what order, and every view is coloured for day or night mode. show
 * inflates the card and passes its container to addMenuItems, which sends each key to addMenuItem,
 * addFontSizeItem or addDividerItem, then anchors the window under a view. Clicks go to the
 * ArticleMenuListener stored by show; ordinary entries also close the popup after a short delay.
 * The font-size buttons leave it open so that updateFontSizeText can refresh the label held in
 * fontSizeView.
 */
package at.apa.pdfwlclient.ui.articlereader

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import app.articlereader.ArticleMenuAction
import app.prefs.AssetsHelper
import app.support.ViewHelper

import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.whitelabel.R

/**
 * context supplies the inflater, strings and colours; assetsHelper decides whether the optional
 * TTS, print, share and search entries are shown.
 */
class ArticleMenuPopup(
    private val context: Context,
    private val viewUtil: ViewHelper,
    private val assetsHelper: AssetsHelper,
) {
    /**
     * Holds the window from the latest show call; dismissPopup sets it to null, so a later dismiss
     * finds nothing to close.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Click lambdas read this field when they fire, so a click always reaches the listener set by
     * the most recent show.
     */
    private var listener: ArticleMenuListener? = null
    /**
     * Label of the font-size row, kept for updateFontSizeText; it stays null until a FONTSIZE
     * entry is built and is not cleared on dismiss.
     */
    private var fontSizeView: TextView? = null
    /**
     * Wait in milliseconds between a menu row's click callback and closing the popup.
     */
    private val dismissDelayMillis = 200L

    /**
     * The bookmark flag of currentNewsItem picks the bookmark wording and icon, hasPdf and
     * isPdfReader decide the PDF-reader entry, currentFontSize is the first label text, and
     * isNightMode picks every colour and the dark-mode wording.
     */
    fun show(
        listener: ArticleMenuListener,
        anchor: View,
        currentNewsItem: NewsItem,
        hasPdf: Boolean,
        isPdfReader: Boolean,
        currentFontSize: String,
        isNightMode: Boolean,
    ) {
        // Set before any row is built because the row click lambdas read this field.
        this.listener = listener

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.articlereader_menu_popupwindow, null)
        // The !! makes a layout without these ids fail here with an exception, not later.
        val card = view.findViewById<CardView>(R.id.popupwindow)!!
        val container = view.findViewById<LinearLayout>(R.id.popupwindow_container)!!

        applyCardBackground(card, isNightMode)

        // Rows are added inside apply before showAsDropDown, so the WRAP_CONTENT window already
        // holds all of its content when it is shown.
        popupWindow = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT).apply {
            addMenuItems(inflater, container, currentNewsItem, hasPdf, isPdfReader, currentFontSize, isNightMode)
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Zero horizontal offset and a vertical offset of -16 dp, converted to pixels by
            // viewUtil, which moves the menu up over the anchor's lower edge.
            showAsDropDown(anchor, 0, viewUtil.dpToPx(-16f))
        }
    }

    // Entries are added in the order configured by the ArticleReaderMenuOrder resource.
    private fun addMenuItems(
        inflater: LayoutInflater,
        container: LinearLayout,
        currentNewsItem: NewsItem,
        hasPdf: Boolean,
        isPdfReader: Boolean,
        currentFontSize: String,
        isNightMode: Boolean,
    ) {
        // Keys that match no branch are skipped, a key listed twice adds its row twice, and an
        // empty array leaves the card empty.
        val menuOrder = context.resources.getStringArray(R.array.ArticleReaderMenuOrder)
        menuOrder.forEach {
            when (it) {
                "TTS" -> if (assetsHelper.isTtsEnabled()) {
                    addMenuItem(inflater, container, R.string.articlereader_menu_audioreader, R.drawable.ic_articlereader_menu_tts, ArticleMenuAction.TTS, isNightMode)
                }
                "PRINT" -> if (assetsHelper.isPrintEnabled()) {
                    addMenuItem(inflater, container, R.string.articlereader_menu_print, R.drawable.ic_articlereader_menu_print, ArticleMenuAction.PRINT, isNightMode)
                }
                "SHARE" -> if (assetsHelper.isShareEnabled()) {
                    addMenuItem(inflater, container, R.string.articlereader_menu_share, R.drawable.ic_articlereader_menu_share, ArticleMenuAction.SHARE, isNightMode)
                }
                "SEARCH" -> if (assetsHelper.isSearchEnabled()) {
                    addMenuItem(inflater, container, R.string.articlereader_menu_search, R.drawable.ic_articlereader_menu_search, ArticleMenuAction.SEARCH, isNightMode)
                }
                "FONTSIZE" -> addFontSizeItem(inflater, container, currentFontSize, R.drawable.ic_articlereader_menu_decreasesize, R.drawable.ic_articlereader_menu_increasesize, isNightMode)
                "DIVIDER" -> addDividerItem(inflater, container, isNightMode)
                "BOOKMARK" -> addMenuItem(
                    inflater = inflater,
                    container = container,
                    titleResId = if (currentNewsItem.isBookmarked) R.string.articlereader_menu_bookmark_off else R.string.articlereader_menu_bookmark,
                    iconResId = if (currentNewsItem.isBookmarked) R.drawable.ic_articlereader_menu_bookmark_filled else R.drawable.ic_articlereader_menu_bookmark,
                    action = ArticleMenuAction.BOOKMARK,
                    isNightMode = isNightMode,
                )
                "DARKMODE" -> addMenuItem(
                    inflater = inflater,
                    container = container,
                    titleResId = if (isNightMode) R.string.articlereader_menu_darkmode_off else R.string.articlereader_menu_darkmode,
                    iconResId = if (isNightMode) R.drawable.ic_articlereader_menu_darkmode_off else R.drawable.ic_articlereader_menu_darkmode,
                    action = ArticleMenuAction.DARKMODE,
                    isNightMode = isNightMode,
                )
                "PDFREADER" -> if (hasPdf && !isPdfReader) {
                    addMenuItem(inflater, container, R.string.articlereader_menu_pdfreader, R.drawable.ic_articlereader_menu_pdfreader, ArticleMenuAction.PDFREADER, isNightMode)
                }
            }
        }
    }

    private fun addMenuItem(
        inflater: LayoutInflater,
        container: LinearLayout,
        titleResId: Int,
        iconResId: Int,
        action: ArticleMenuAction,
        isNightMode: Boolean,
    ) {
        // Inflated with container as parent so its layout params apply, but not attached until it
        // has been themed at the end.
        inflater.inflate(R.layout.articlereader_menu_item_single, container, false).apply {
            // The qualifier is needed because inside apply a bare context would resolve to the row
            // View's own context property.
            findViewById<TextView>(R.id.articlereader_menu_title).text = this@ArticleMenuPopup.context.getString(titleResId)
            findViewById<ImageView>(R.id.articlereader_menu_icon).setImageResource(iconResId)
            // The listener runs first and the dismissal is only scheduled afterwards, so the popup
            // stays visible for dismissDelayMillis after the action.
            findViewById<LinearLayout>(R.id.articlereader_menu_root).setOnClickListener {
                listener?.onMenuAction(action)
                dismissAfterDelay(dismissDelayMillis)
            }

            val textView = findViewById<TextView>(R.id.articlereader_menu_title)
            applyTextColor(textView, isNightMode)
            val iconView = findViewById<ImageView>(R.id.articlereader_menu_icon)
            applyIconColor(iconView, isNightMode)

            // Rows are appended in call order, so the on-screen order follows the resource array.
            container.addView(this)
        }
    }

    private fun addDividerItem(inflater: LayoutInflater, container: LinearLayout, isNightMode: Boolean) {
        inflater.inflate(R.layout.articlereader_menu_item_divider, container, false).apply {
            val divider = findViewById<View>(R.id.articlereader_menu_divider)
            applyDividerColor(divider, isNightMode)
            container.addView(this)
        }
    }

    /**
     * backwardIconResId goes on the decrease button and forwardIconResId on the increase button;
     * neither button closes the popup.
     */
    private fun addFontSizeItem(
        inflater: LayoutInflater,
        container: LinearLayout,
        currentSize: String,
        backwardIconResId: Int,
        forwardIconResId: Int,
        isNightMode: Boolean,
    ) {
        inflater.inflate(R.layout.articlereader_menu_item_fontsize, container, false).apply {
            // Overwritten each time this row is built, so if FONTSIZE is listed twice only the
            // last label is updated later.
            fontSizeView = findViewById<TextView>(R.id.articlereader_menu_fontsize).apply {
                text = currentSize
            }
            findViewById<ImageButton>(R.id.articlereader_menu_decreasesize).apply {
                setImageResource(backwardIconResId)
                setOnClickListener {
                    // Only the direction is reported; the label changes when the caller calls
                    // updateFontSizeText.
                    listener?.onFontSizeChanged(false)
                }
            }
            findViewById<ImageButton>(R.id.articlereader_menu_increasesize).apply {
                setImageResource(forwardIconResId)
                setOnClickListener {
                    listener?.onFontSizeChanged(true)
                }
            }

            val textView = findViewById<TextView>(R.id.articlereader_menu_fontsize)
            applyTextColor(textView, isNightMode)
            // The buttons are ImageButtons, which are ImageViews, so the same tint helper applies.
            val increaseIcon = findViewById<ImageView>(R.id.articlereader_menu_increasesize)
            applyIconColor(increaseIcon, isNightMode)
            val decreaseIcon = findViewById<ImageView>(R.id.articlereader_menu_decreasesize)
            applyIconColor(decreaseIcon, isNightMode)
            val increaseDivider = findViewById<View>(R.id.articlereader_menu_divider_increasesize)
            applyDividerColor(increaseDivider, isNightMode)
            val decreaseDivider = findViewById<View>(R.id.articlereader_menu_divider_decreasesize)
            applyDividerColor(decreaseDivider, isNightMode)

            container.addView(this)
        }
    }

    /**
     * This and the three helpers below each pick the dark-mode colour resource when isNightMode is
     * true, and the day resource otherwise.
     */
    private fun applyCardBackground(card: CardView, isNightMode: Boolean) {
        card.setCardBackgroundColor(
            if (isNightMode) {
                ContextCompat.getColor(context, R.color.articlereader_popupmenu_background_darkmode)
            } else {
                ContextCompat.getColor(context, R.color.articlereader_popupmenu_background)
            }
        )
    }

    private fun applyDividerColor(divider: View, isNightMode: Boolean) {
        divider.setBackgroundColor(
            if (isNightMode) {
                ContextCompat.getColor(context, R.color.articlereader_popupmenu_divider_darkmode)
            } else {
                ContextCompat.getColor(context, R.color.articlereader_popupmenu_divider)
            }
        )
    }

    private fun applyIconColor(icon: ImageView, isNightMode: Boolean) {
        // A colour filter tints the whole drawable, so the icon resources need no night variants.
        icon.setColorFilter(
            if (isNightMode) {
                ContextCompat.getColor(context, R.color.articlereader_popupmenu_icon_darkmode)
            } else {
                ContextCompat.getColor(context, R.color.articlereader_popupmenu_icon)
            }
        )
    }

    private fun applyTextColor(text: TextView, isNightMode: Boolean) {
        text.setTextColor(
            if (isNightMode) {
                ContextCompat.getColor(context, R.color.articlereader_popupmenu_text_darkmode)
            } else {
                ContextCompat.getColor(context, R.color.articlereader_popupmenu_text)
            }
        )
    }

    /**
     * Posts to the main looper, so the popup is closed on the UI thread whichever thread calls
     * this. The posted callback is never cancelled and acts on whatever popupWindow holds when it
     * runs.
     */
    fun dismissAfterDelay(delayMillis: Long) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            dismissPopup()
        }, delayMillis)
    }

    private fun dismissPopup() {
        popupWindow?.let {
            // The window may already be closed by an outside touch; in every case the field is
            // then set to null.
            if (it.isShowing) {
                it.dismiss()
            }
        }
        popupWindow = null
    }

    fun updateFontSizeText(scale: Int) {
        // Formats scale into the placeholder string; nothing happens if no font-size row has been
        // built.
        fontSizeView?.text = context.getString(R.string.articlereader_menu_fontsize_placeholder, scale)
    }

    /**
     * onMenuAction serves the single rows, and onFontSizeChanged receives true for increase and
     * false for decrease.
     */
    interface ArticleMenuListener {
        fun onMenuAction(action: ArticleMenuAction)
        fun onFontSizeChanged(increase: Boolean)
    }
}
