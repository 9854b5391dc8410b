/*
 * A card container that reads the WidgetView XML attributes once at construction, builds a
 * DashboardWidget from them, and binds that same instance into each WidgetView child as it is
 * added. Because the model is built in init, it exists before inflation adds children. The
 * widget's type decides which optional attributes are read at all; the rest keep the model's
 * defaults.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2
import kotlin.math.max
import kotlin.math.min

/**
 * Wrapper for all widgets; reads the widget attributes set in the XML layout and binds them to
 * any child [WidgetView]
 */
class WidgetWrapperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr) {

    companion object

    private lateinit var widget: DashboardWidget

    init {

        // A missing name becomes an empty string after trimming, and a missing type passes -1 to
        // WidgetType.fromId; the TypedArray is recycled in finally whether parsing succeeds or
        // throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.WidgetView, 0, 0).apply {

            try {
                var name = getString(R.styleable.WidgetView_widget_name)?.trim() ?: ""
                val type = getInt(R.styleable.WidgetView_widget_type, -1)
                val widgetType = WidgetType.fromId(type)
                widget = DashboardWidget(name, widgetType)
                applyAttributes(widgetType, this)

            } catch (e: Exception) {
                Logger2.logger.error("WidgetWrapperView (${widget.name}) -> Exception: ${e.message}")
            } finally {
                recycle()
            }
        }
    }

    /**
     * The attribute is read as a string resource id, not a literal; if it is missing, the id is 0
     * and the lookup exception propagates to init's catch.
     */
    private fun getWidgetUrl(obtainedAttrs: TypedArray): String {
        val url = obtainedAttrs.getResourceId(R.styleable.WidgetView_widget_url, 0)
        return context.getString(url)
    }

    /**
     * Logo and background drawable ids are set for every type, 0 when absent; every other field is
     * set only when its key appears in widgetType.keys, and unknown keys are ignored.
     */
    private fun applyAttributes(widgetType: WidgetType, obtainedAttrs: TypedArray) {
        widget.logoDrawable =
            obtainedAttrs.getResourceId(R.styleable.WidgetView_widget_logo_drawable, 0)
        widget.backgroundDrawable =
            obtainedAttrs.getResourceId(R.styleable.WidgetView_widget_background_drawable, 0)

        // updateIntervalInMinutes is clamped to 5..15: a value of 20 becomes 15, 2 becomes 5, and
        // a missing attribute gives 5.
        widgetType.keys.forEach { key ->
            when (key) {
                "url" -> widget.url = getWidgetUrl(obtainedAttrs)
                "key" -> {
                    // String attributes are trimmed and default to an empty string, except
                    // paidContentType, which is not trimmed, and authHeaderType, which stays null
                    // when absent.
                    val s = obtainedAttrs.getString(R.styleable.WidgetView_widget_key)?.trim() ?: ""
                    widget.key = s
                }
                "backgroundUrl" -> {
                    val b =
                        obtainedAttrs.getString(R.styleable.WidgetView_widget_background_url)?.trim()
                            ?: ""
                    widget.backgroundUrl = b
                }
                "logoUrl" -> {
                    val l = obtainedAttrs.getString(R.styleable.WidgetView_widget_logo_url)?.trim()
                        ?: ""
                    widget.logoUrl = l
                }
                "autoscrollEverySeconds" -> widget.autoscrollEverySeconds =
                    obtainedAttrs.getInteger(R.styleable.WidgetView_widget_autoscrollEverySeconds, 0)
                "isFullSizeImage" -> widget.isFullSizeImage =
                    obtainedAttrs.getBoolean(R.styleable.WidgetView_widget_fullsizeimage, false)
                "paidContentType" -> widget.paidContentType =
                    obtainedAttrs.getString(R.styleable.WidgetView_widget_paid_content_type) ?: ""
                "isWeekliWidget" -> widget.isWeekliWidget =
                    obtainedAttrs.getBoolean(R.styleable.WidgetView_widget_is_weekli, false)
                "updateIntervalInMinutes" -> widget.updateIntervalInMinutes =
                    max(
                        min(
                            obtainedAttrs.getInt(R.styleable.WidgetView_widget_update_interval_in_minutes, 5),
                            15
                        ),
                        5
                    )

                "issueStatusIconColor" -> widget.issueStatusIconColor =
                    obtainedAttrs.getInteger(R.styleable.WidgetView_widget_issue_statusicon_color, 0)

                "issueDateColor" -> widget.issueDateColor =
                    obtainedAttrs.getInteger(R.styleable.WidgetView_widget_issue_date_color, 0)

                "isNeedsLocation" -> widget.isNeedsLocation =
                    obtainedAttrs.getBoolean(R.styleable.WidgetView_widget_needsLocation, false)

                "authHeaderType" -> widget.authHeaderType = obtainedAttrs.getString(R.styleable.WidgetView_widget_authHeaderType)

            }
        }
    }

    /**
     * Performs initial binding of the widget attributes for any [WidgetView] child added to this
     * view group
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)

        // initial binding of widget attributes
        if (child is WidgetView) {
            // Every WidgetView child receives this same widget instance, so later changes to it
            // are visible to all of them; other child views are ignored.
            child.bindWidget(widget)
        }
    }
}
