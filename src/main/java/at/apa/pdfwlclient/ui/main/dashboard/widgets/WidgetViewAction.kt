/*
 * Shows a dashboard widget as an image whose wrapper opens a URL action when tapped. The binding
 * is created in onFinishInflate, and the lateinit helpers must be assigned, before bindWidget
 * runs. bindWidget can stretch the image to fill its parent, wires the click, and loads the
 * background from the image cache by URL or from a drawable resource, while the image callbacks
 * toggle the placeholder. After layout, a posted call shows the measured size as an overlay in
 * developer mode.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.prefs.AppPreferences
import app.stats.StatsManager
import app.stats.StatsWrapperWidget
import app.support.ImageCache
import app.support.UrlHelper
import app.ui.binding.WidgetViewBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WidgetViewAction @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WidgetView(context, attrs, defStyleAttr), ImageCache.ImageCallback {

    companion object {}

    /**
     * None of these lateinit fields is assigned in this class; reading one before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var urlHelper: UrlHelper

    lateinit var statsManager: StatsManager

    lateinit var imageUtil: ImageCache

    lateinit var preferencesHelper: AppPreferences

    lateinit var binding: WidgetViewBinding

    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0

    /**
     * Hiding the placeholder uncovers the loaded image; a failure makes it visible again instead.
     */
    override fun onImageReady(view: ImageView) {
        Logger2.logger.debug("WidgetViewAction (${widget.name}) -> onImageLoaded")
        binding.widgetContent.placeholder.placeholderView.visibility = View.INVISIBLE
    }

    override fun onImageFailed(view: ImageView) {
        Logger2.logger.warn("WidgetViewAction (${widget.name}) -> onImageLoadFailed")
        binding.widgetContent.placeholder.placeholderView.visibility = View.VISIBLE
    }

    override fun bindWidget(widget: DashboardWidget) {
        super.bindWidget(widget)

        binding.widgetContent.widgetActionImage.clipToOutline = true

        // Full-size images get all four edges pinned to the parent ConstraintLayout with zero
        // margins, so the image fills it; a parent of any other type makes the cast throw
        // ClassCastException.
        if(widget.isFullSizeImage) {

            binding.widgetContent.widgetActionImage.run {
                val constraintLayout = parent as ConstraintLayout
                val set = ConstraintSet()
                set.clone(constraintLayout)

                set.connect(id, ConstraintSet.TOP, constraintLayout.id, ConstraintSet.TOP, 0)
                set.connect(id, ConstraintSet.BOTTOM, constraintLayout.id, ConstraintSet.BOTTOM, 0)
                set.connect(id, ConstraintSet.RIGHT, constraintLayout.id, ConstraintSet.RIGHT, 0)
                set.connect(id, ConstraintSet.LEFT, constraintLayout.id, ConstraintSet.LEFT, 0)

                set.applyTo(constraintLayout)

                val lp = layoutParams
                (lp as ConstraintLayout.LayoutParams).setMargins(0,0,0,0)
                layoutParams = lp
            }

        }

        val p = parent
        // The listener goes on the wrapper, so taps anywhere on it count; with any other parent,
        // no click is wired.
        if(p is WidgetWrapperView) {
            p.setOnClickListener {
                handleWidgetClick(widget.paidContentType)
            }
        }

        // Loading is skipped in the layout editor preview. A non-empty backgroundUrl takes
        // precedence over backgroundDrawable, and with neither the placeholder keeps its current
        // state.
        if(!isInEditMode) {
            if(widget.backgroundUrl.isNotEmpty()) {
                CoroutineScope(Dispatchers.Main).launch {
                    // This view is passed as the callback, so onImageReady or onImageFailed sets
                    // the placeholder.
                    imageUtil.loadImageFromCache(binding.widgetContent.widgetActionImage, widget.backgroundUrl, false, this@WidgetViewAction)
                }
            } else if (widget.backgroundDrawable != 0) {
                binding.widgetContent.placeholder.placeholderView.visibility = View.INVISIBLE
                binding.widgetContent.widgetActionImage.setImageResource(widget.backgroundDrawable)
            }
        }

        // Posted so it runs after the pending layout pass, by which time onMeasure has stored the
        // size.
        post { showMeasurement(widget) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = WidgetViewBinding.bind(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Remember the requested size for the measurement overlay
        measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        Logger2.logger.debug("WidgetViewAction (${widget.name}) -> onMeasure: w=$measuredWidth, h=$measuredHeight")
    }

    override fun onReloadWidget() {
        Logger2.logger.debug("WidgetViewAction (${widget.name}) -> onReloadWidget")
        if(widget.backgroundUrl.isNotEmpty()) {
            CoroutineScope(Dispatchers.Main).launch {
                // Same call as in bindWidget, except that the third argument is true here instead
                // of false.
                imageUtil.loadImageFromCache(binding.widgetContent.widgetActionImage, widget.backgroundUrl, true, this@WidgetViewAction)
            }
        } else if (widget.backgroundDrawable != 0) {
            binding.widgetContent.placeholder.placeholderView.visibility = View.INVISIBLE
            binding.widgetContent.widgetActionImage.setImageResource(widget.backgroundDrawable)
        }
    }

    override fun shouldOverrideUrlLoading() {
        val url = widget.url
        // A stats event is logged only when processUrlAction returns true. For links, the tracked
        // target is the url query parameter, which Uri returns as null when it is absent.
        if(urlHelper.processUrlAction(context, dashboardCallback, url)) {
            statsManager.logEvent(StatsWrapperWidget(StatsEvent.DashboardActionWidgetPerformURLAction, widget.name, url))

            if(urlHelper.isInternalOrExternalLink(url)) {
                urlHelper.trackDashboardWidgetOpenLink(Uri.parse(url).getQueryParameter("url"), widget.name)

            }
        } else {
            Logger2.logger.warn("WidgetViewAction (${widget.name}) -> shouldOverrideUrlLoading: no valid mps-action: $url")
        }
    }

    // Shows the measured size when developer mode is on
    private fun showMeasurement(widget: DashboardWidget) {
        // Runs the base post-bind hook first. The overlay appears when either the app flag or the
        // stored preference enables developer mode, and nothing here hides it again.
        onPostBind()
        Logger2.logger.debug("WidgetViewAction (${widget.name}) -> onMeasure POST: w=$measuredWidth, h=$measuredHeight")
        if(APAWlApp.developerMode || preferencesHelper.isDeveloperMode()) {
            findViewById<FrameLayout>(R.id.measurement).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_measurement).text =
                context.getString(R.string.dashboard_measurement, measuredWidth, measuredHeight)
        }
    }
}
