package app.support

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import at.apa.pdfwlclient.whitelabel.R
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * Helper Class for Views
 */

class ViewHelper(private val context: Context) {

    /**
     * set visibility of view
     */
    private fun setVisible(visible: Boolean, view: View) {
        // Hidden means INVISIBLE, so the view keeps its layout space.
        if (visible) view.visibility = View.VISIBLE else view.visibility = View.INVISIBLE
    }

    /**
     * set visibility of a view delayed by {delay} ms
     */
    fun setVisibleDelayed(view: View?, visible: Boolean, delay: Int) {
        if (view != null) {
            // Posting to the main looper lets callers use any thread; a null view is ignored.
            Handler(Looper.getMainLooper()).postDelayed({
                setVisible(visible, view)
            }, delay.toLong())
        }
    }

    /**
     * set visibility of a MenuItem
     */
    fun setMenuItemVisible(item: MenuItem?, visible: Boolean) {
        // A null item is ignored.
        item?.let { if (visible) it.isVisible = true else it.isVisible = false }
    }

    /**
     * calculate the height of the actionbar
     */
    fun getActionBarHeight(): Int {
        val tv = TypedValue()
        // Returns 0 when the theme does not resolve actionBarSize.
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        } else 0
    }

    /**
     * convert Size in DP to Pixels
     */
    fun dpToPx(dp: Float): Int {
        // Uses the system density, not this context's, e.g. 16 dp at density 2.0 gives 32 px.
        return (dp * Resources.getSystem().displayMetrics.density).roundToInt()
    }

    /**
     * convert Size in pixels to DP
     */
    fun pxToDp(px: Float): Float {
        val logicalDensity = Resources.getSystem().displayMetrics.densityDpi
        // densityDpi / 160 equals the density factor, e.g. 96 px at 480 dpi gives 32 dp.
        return px / (logicalDensity / 160f)
    }

    /**
     * calculate padding for centering of content area in tablet landscape,
     * uses value of tabletWidth from resources
     * @return IntArray of paddings, left and right are set to the same value
     */
    fun calculateContentPadding() : IntArray {
        // Width of display 0 as a whole, not of the current window.
        val screenWidthPx = getScreenSize(context)[0] // get screen's width
        val tabletWidth = context.resources.getDimension(R.dimen.audioplayer_tablet_content_width).toInt()
        // calculate padding
        val padding = when (context.resources.getBoolean(R.bool.isTablet)) {
            // Centers a fixed-width content area, e.g. 1920 px screen and 1200 px content gives
            // 360 px per side; phones get no padding.
            true -> (screenWidthPx - tabletWidth) / 2
            else -> 0
        }
        Timber.v("Audio -> calculateContentPadding: mScreenWidth=$screenWidthPx, tabletWidth=$tabletWidth, leftPadding=$padding, rightPadding=$padding")
        val paddings = IntArray(2)
        paddings[0] = padding // paddingLeft
        paddings[1] = padding // paddingRight
        return paddings
    }

    /**
     * measures the height of an Android-conform textstring (using \n separators) for a given size and width
     */
    fun measureTextHeight(text: String, textSize: Int, width: Int): Int {
        val textW = TextView(context)
        textW.text = text
        textW.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        // AT_MOST lets the text wrap at the given width, and UNSPECIFIED height lets it report its
        // full wrapped height. textSize is taken in pixels.
        val widthMS = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
        val heightMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        textW.measure(widthMS, heightMS)
        return textW.measuredHeight
    }

    /**
     * tint MenuItems
     */
    fun tintMenuIcons(context: Context, menu: Menu, colorRes: Int) {
        val color = ContextCompat.getColor(context, colorRes)
        for (i in 0 until menu.size()) {
            // Items without an icon are skipped by tintDrawable.
            tintDrawable(menu.getItem(i).icon, color)
        }
    }

    /**
     * tint a given drawable with the given color
     */
    fun tintDrawable(drawable: Drawable?, color: Int) {
        if (drawable != null) {
            val wrapped: Drawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrapped, color)
        }
    }

    /**
     * update the icons for navigation WebView -> back + forward
     * and set them enabled or disabled
     */
    fun updateNavigationIcons(webView: WebView, menu: Menu){
        // The menu must contain menu_back and menu_forward, since findItem results are used
        // without a null check. Alpha 255 shows an enabled icon, 100 a dimmed disabled one.
        if (webView.canGoBack()) {
            menu.findItem(R.id.menu_back).icon?.alpha = 255
            menu.findItem(R.id.menu_back).setEnabled(true)
        } else {
            menu.findItem(R.id.menu_back).icon?.alpha = 100
            menu.findItem(R.id.menu_back).setEnabled(false)
        }
        if (webView.canGoForward()) {
            menu.findItem(R.id.menu_forward).icon?.alpha = 255
            menu.findItem(R.id.menu_forward).setEnabled(true)
        } else {
            menu.findItem(R.id.menu_forward).icon?.alpha = 100
            menu.findItem(R.id.menu_forward).setEnabled(false)
        }
    }

    /**
     * calculate the size of the screen in pixels
     * @return IntArray of screen size (Width and Height)
     */
    fun getScreenSize(context: Context): IntArray {
        val screenSize = IntArray(2)
        val dm = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // Display id 0 is the default display.
        val display = dm.getDisplay(0)
        val displayContext = context.createDisplayContext(display)
        val displayMetrics = displayContext.resources.displayMetrics
        screenSize[0] = displayMetrics.widthPixels
        screenSize[1] = displayMetrics.heightPixels
        return screenSize
    }

    /**
     * hide the VirtualKeyboard
     */
    fun hideKeyboard(activity: Activity) {
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The decor view token closes the keyboard whichever view has focus.
        inputManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /**
     * bind NoContent Layout
     */
    fun bindNoContent(type: String, noContentLayout: ConstraintLayout) {
        val contentHeader = noContentLayout.findViewById<TextView>(R.id.tv_nocontent_header)
        val contentSubheader = noContentLayout.findViewById<TextView>(R.id.tv_nocontent_subheader)
        val contentText = noContentLayout.findViewById<TextView>(R.id.tv_nocontent_text)
        val iconView = noContentLayout.findViewById<ImageView>(R.id.iv_nocontent_icon)
        // set the visibility of no-content icon
        iconView.visibility = View.VISIBLE
        // resolve which type of "nocontent" shall be bound
        when (type) {
            "NOCONTENT_TYPE_BOOKMARK" -> {
                iconView.setImageResource(R.drawable.ic_bookmark_24dp)
                contentHeader.setText(R.string.nocontent_bookmark_header)
                contentSubheader.setText(R.string.nocontent_bookmark_subheader)
                contentText.setText(R.string.nocontent_bookmark_text)
            }
            "NOCONTENT_TYPE_GRIDSHELF" -> {
                iconView.setImageResource(R.drawable.ic_import_contacts_black_24dp)
                contentHeader.setText(R.string.nocontent_gridshelf_header)
                contentSubheader.setText(R.string.nocontent_gridshelf_subheader)
                contentText.setText(R.string.nocontent_gridshelf_text)
            }
            "NOCONTENT_TYPE_ZALNOLOR" -> {
                iconView.setImageResource(R.drawable.ic_import_contacts_black_24dp)
                contentHeader.setText(R.string.nocontent_zalnolor_header)
                contentSubheader.setText(R.string.nocontent_zalnolor_subheader)
                contentText.setText(R.string.nocontent_zalnolor_text)
            }
            else -> { return } // unknown type -> nothing else todo here
        }
    }

    /**
     * bind NoConnection Layout
     */
    fun bindNoConnection(config: NoConnectionConfig, noConnectionLayout: ConstraintLayout) {
        val snHeader = noConnectionLayout.findViewById<TextView>(R.id.tv_noconnection_header)
        val snText = noConnectionLayout.findViewById<TextView>(R.id.tv_noconnection_text)
        val iconView = noConnectionLayout.findViewById<ImageView>(R.id.iv_noconnection_icon)
        // fill views with content
        iconView.setImageResource(config.iconRes)
        snHeader.setText(config.titleRes)
        snText.setText(config.textRes)
        // set colors from current style theme
        iconView.setColorFilter(ContextCompat.getColor(iconView.context, config.iconTint),
            PorterDuff.Mode.SRC_IN)
        snHeader.setTextColor(ContextCompat.getColor(snHeader.context, config.headerTint))
        snText.setTextColor(ContextCompat.getColor(snText.context, config.textTint))
    }
}
