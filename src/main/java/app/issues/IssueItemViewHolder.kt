/*
 * Binds one issue entry of a RecyclerView list: it sizes the cover card from the thumbnail's
 * aspect ratio, loads the cover and an optional banderole with Glide, fills the date and name
 * text, applies per-list colours, and shows download progress, status and debug icons. `bind` is
 * the full entry point; it finishes by calling `bindCenterSpinnerOnly`, `bindDownloadProgress` and
 * `changePlayIcon`. Those methods, plus `bindSelectionOnly` and `bindActiveIconOnly`, only touch
 * their own views, so they can be called alone for partial updates. The play/pause image's tag
 * holds the icon state between calls, and clicks are passed on to the hosting fragment when it
 * implements `IssueActionListener`.
 */
package app.issues

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment
import at.apa.pdfwlclient.whitelabel.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import app.issue.IssueLoaderController
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.ui.binding.IssueItemBinding
import kotlin.math.roundToInt
import logging.Logger2
import app.support.AppUtils
import app.support.DateUtil
import app.support.DeviceHelper

/**
 * `listener` is the hosting fragment. It supplies the context for the drawables and receives
 * clicks when it implements `IssueActionListener`. When `adapterType` is ZALNOLOR it must be a
 * `ZalnoLorFragment`, because `bind` casts it without a check.
 */
class IssueItemViewHolder(
    itemView: View,
    private val listener: Fragment,
    private val issueItemConfig: IssueItemConfig,
    private val deviceHelper: DeviceHelper,
    private val assetsHelper: AssetsHelper,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val issueDownloadManager: IssueLoaderController
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The binding is built from the `issue_item` child found inside the item view, not from the
     * item view itself.
     */
    private val binding: IssueItemBinding = IssueItemBinding.bind(itemView.findViewById<ConstraintLayout>(R.id.issue_item))
    /**
     * Reads `deviceHelper.hasPreferenceFlag()` once per holder. It shows debug info in `bind` and,
     * on its own, also decides whether `bindActiveIconOnly` shows its icon.
     */
    private val hasDeviceFeature by lazy { deviceHelper.hasPreferenceFlag() }
    /**
     * Reads the developer-mode preference once per holder; a later change takes effect only in
     * newly created holders.
     */
    private val hasPreferenceFlag by lazy { preferencesHelper.isDeveloperMode }
    private val titleAsIssueName by lazy { assetsHelper.isIssueNameAsTitle() }
    private val showIssueNameLabel by lazy { assetsHelper.isIssueNameVisible() }
    /**
     * Each drawable is created on first use from the fragment's context. `requireContext()` throws
     * if the fragment is not attached at that moment. Each holder then reuses its own instance.
     */
    private val playToPauseAnimation by lazy { AnimatedVectorDrawableCompat.create(listener.requireContext(), R.drawable.play_to_pause_animation) }
    private val pauseToPlayAnimation by lazy { AnimatedVectorDrawableCompat.create(listener.requireContext(), R.drawable.pause_to_play_animation) }
    private val cloudDownloadIcon by lazy { VectorDrawableCompat.create(listener.requireContext().resources, R.drawable.ic_cloud_download_24dp, null) }
    private val doneIcon by lazy { VectorDrawableCompat.create(listener.requireContext().resources, R.drawable.ic_done_24dp, null) }
    private val downloadedBundleIcon by lazy { VectorDrawableCompat.create(listener.requireContext().resources, R.drawable.ic_downloaded_bundle, null) }
    private val fileDownloadIcon by lazy { VectorDrawableCompat.create(listener.requireContext().resources, R.drawable.ic_file_download_black_24dp, null) }
    private val visibilityIcon by lazy { VectorDrawableCompat.create(listener.requireContext().resources, R.drawable.ic_visibility_black_24dp, null) }
    private val visibilityOffIcon by lazy { VectorDrawableCompat.create(listener.requireContext().resources, R.drawable.ic_visibility_off_24dp, null) }
    private val radioUncheckedIcon by lazy { VectorDrawableCompat.create(listener.requireContext().resources, R.drawable.ic_radio_button_unchecked_24dp, null) }
    private val checkCircleIcon by lazy { VectorDrawableCompat.create(listener.requireContext().resources, R.drawable.ic_check_circle_24dp, null) }

    /**
     * Picks the animation from `isDownloadPaused` and records the choice in the image tag.
     * `bindDownloadProgress` compares this tag so it can skip restarting the animation. A paused
     * item gets the "pause" tag and the pause-to-play animation; otherwise it gets "play" and
     * play-to-pause. The animation is started every time this runs.
     */
    private fun changePlayIcon(item: IssueResponse) {
        Logger2.logger.log("${getLogPrefix()} -> changePlayIcon item=${item.issueId}")
        val drawable = if (item.isDownloadPaused) {
            binding.imagePlayPause.tag = "pause"
            pauseToPlayAnimation
        } else {
            binding.imagePlayPause.tag = "play"
            playToPauseAnimation
        }
        drawable?.let {
            binding.imagePlayPause.setImageDrawable(it)
            it.start()
        }
    }

    /**
     * Log prefix shared by every log line of the holder; it includes the adapter type so lines
     * from different lists can be told apart.
     */
    private fun getLogPrefix(): String {
        return "IssueItemAdapter (${issueItemConfig.adapterType}) -> IssueItemViewHolder"
    }

    /**
     * The click flips the item's paused flag in place on the bound `IssueResponse`, then redraws
     * the icon. The new flag chooses the loader call: `removeGroup` when the item is now paused,
     * `pauseGroup` when it is not. Each `bind` replaces the listener, so it always acts on the
     * latest item.
     */
    private fun bindDownloadIconClickListener(item: IssueResponse) {
        binding.downloadProgressIconLayout.setOnClickListener {
            item.isDownloadPaused = !item.isDownloadPaused
            changePlayIcon(item)
            Logger2.logger.log("${getLogPrefix()} onPauseResumeClick issueId=${item.issueId}, isDownloadPaused=${item.isDownloadPaused}")
            if (item.isDownloadPaused) {
                issueDownloadManager.removeGroup(item.issueId)
            } else {
                issueDownloadManager.pauseGroup(item.issueId)
            }
        }
    }

    /**
     * Progress in [0, 100) shows the progress block, −99 takes the "not available" branch, and any
     * other value hides the block. The status icon below is set in every case, whatever the
     * progress value. `isPartial` selects the animated setter, for updates made outside a full
     * bind.
     */
    fun bindDownloadProgress(item: IssueResponse, isPartial: Boolean) {
        if (item.downloadProgress >= 0f && item.downloadProgress < 100f) {
            binding.downloadProgressMainLayout.visibility = View.VISIBLE
            // A progress of exactly 0 is raised to 0.5 so a bar still shows. 0.5 rounds to 1 and
            // the bar gets 100. Any value is rounded before scaling, so 42.6 becomes 43 and then
            // 4300.
            val progress = if (item.downloadProgress > 0f) item.downloadProgress else 0.5f
            if (isPartial) {
                binding.progressIssue.setAnimatedProgress(progress.roundToInt() * 100)
            } else {
                binding.progressIssue.setProgress(progress.roundToInt() * 100)
            }
            // Once real progress arrives, the centre spinner is hidden.
            if (binding.progressCenter.visibility == View.VISIBLE) {
                binding.progressCenter.visibility = View.GONE
            }
            // The tag checks restart the animation only when the shown state differs from
            // `isDownloadPaused`, so repeated progress updates do not replay it.
            if (binding.imagePlayPause.tag == null) {
                // first progress update: set the initial icon
                changePlayIcon(item)
            } else if (!item.isDownloadPaused && binding.imagePlayPause.tag.equals("pause")) {
                changePlayIcon(item)
            } else if (item.isDownloadPaused && binding.imagePlayPause.tag.equals("play")) {
                changePlayIcon(item)
            }
        } else if (item.downloadProgress == -99.0f) {
            // issue not available for download
            item.downloadProgress = -1f
            // `downloadProgress` was reset to −1 just above, so the next call with this item takes
            // the final else branch and the error is shown only once.
            binding.progressIssue.progress = 0
            binding.downloadProgressMainLayout.visibility = View.GONE
            if (listener is IssueActionListener) {
                listener.showError(R.string.error_issuenotavailable)
            }
        } else {
            binding.progressIssue.progress = 0
            binding.downloadProgressMainLayout.visibility = View.GONE
        }
        // Readable items get the done icon, or the bundle icon when they have sub-issues in a
        // ZALNOLOR list. Unreadable items get the cloud icon when already purchased, otherwise the
        // file-download icon.
        if (item.isReadable) {
            if (item.hasSubIssues && issueItemConfig.adapterType == IssueListType.ZALNOLOR) {
                binding.imageStatus.setImageDrawable(downloadedBundleIcon)
            } else {
                binding.imageStatus.setImageDrawable(doneIcon)
            }
        } else {
            if (item.isAlreadyPurchased) {
                binding.imageStatus.setImageDrawable(cloudDownloadIcon)
            } else {
                binding.imageStatus.setImageDrawable(fileDownloadIcon)
            }
        }
    }

    /**
     * Only swaps the selection icon; visibility of the selection views is set in `bind`.
     */
    fun bindSelectionOnly(position: Int, selected: Boolean) {
        Logger2.logger.log("${getLogPrefix()} -> bindSelectionOnly position=$position, selected=$selected")
        binding.imageSelection.setImageDrawable( if(selected) checkCircleIcon else radioUncheckedIcon )
    }

    fun getBinding(): IssueItemBinding {
        return binding
    }

    /**
     * Recomputes size, images, texts, styles and listeners for the item. The style blocks run in
     * order, so later list types override earlier settings; the SUBMUTATION_DIALOG block, for
     * example, replaces the date text set just before it.
     */
    fun bind(item: IssueResponse, position: Int) {
        Logger2.logger.log("${getLogPrefix()} -> bind position=$position")
        
        // use thumb info to manage aspect ratio
        val aspectRatio = if (item.thumbWidth != 0 && item.thumbHeight != 0) {
            // Width over height, e.g. a 600×900 thumbnail gives about 0.667. Either dimension
            // being 0 falls back to the constant below, which also avoids a division by zero.
            item.thumbWidth.toDouble() / item.thumbHeight
        } else {
            // default aspect ratio
            0.642
        }
        val height: Float
        val width: Float
        // FIXED_WIDTH derives height from the width: width 200 at ratio 0.667 gives height 300.
        // The hero branch applies only to position 0 and scales the configured height by a
        // resource factor. Later FIXED_WIDTH_HERO positions use the fixed width, and every other
        // case, FIXED_HEIGHT_HERO beyond position 0 included, uses the fixed height.
        if (issueItemConfig.layoutType == ItemSizeMode.FIXED_WIDTH) {
            // use fixed width
            width = issueItemConfig.width.toFloat()
            height = (width / aspectRatio).toFloat()
        } else if ((issueItemConfig.layoutType == ItemSizeMode.FIXED_HEIGHT_HERO ||
                    issueItemConfig.layoutType == ItemSizeMode.FIXED_WIDTH_HERO) && position == 0) {
            // hero item: scaled fixed height
            val factor = ResourcesCompat.getFloat(itemView.context.resources,
                    R.dimen.calvitra_heroissue_issue_factor)
            height = issueItemConfig.height * factor
            width = (height * aspectRatio).toFloat()
        } else if (issueItemConfig.layoutType == ItemSizeMode.FIXED_WIDTH_HERO &&
                position > 0) {
            // use fixed width
            width = issueItemConfig.width.toFloat()
            height = (width / aspectRatio).toFloat()
        } else {
            // use fixed height as default
            height = issueItemConfig.height.toFloat()
            width = (height * aspectRatio).toFloat()
        }
        
        // update layout
        val lp = binding.cardView.layoutParams
        // The float sizes are truncated to whole pixels. The same truncated values are passed to
        // Glide as the override size.
        lp.width = width.toInt()
        lp.height = height.toInt()
        binding.cardView.layoutParams = lp
        Logger2.logger.log("${getLogPrefix()} -> scaleFactor=$aspectRatio, width=$width, height=$height")

        // show cover
        if (AppUtils.isValidContextForGlide(binding.imageCover.context)) {
            // The cover request is center-cropped to exactly the card size. It is only made when
            // `AppUtils` accepts the view's context for Glide.
            Glide.with(binding.imageCover.context).load(item.firstPageThumbUrl)
                    .apply(RequestOptions().override(width.toInt(), height.toInt()).centerCrop())
                    .listener(ThumbnailListener())
                    .into(binding.imageCover)
        }

        // init icon banderole
        if (item.banderoleUrl.isNullOrEmpty()) {
            binding.imageBanderole.visibility = View.GONE
        } else {
            if (AppUtils.isValidContextForGlide(binding.imageBanderole.context)) {
                // The "deprecated/" segment is removed from the URL before loading.
                val bandUrl = item.banderoleUrl?.replace("deprecated/", "")
                Logger2.logger.log("${getLogPrefix()} -> show banderole: $bandUrl")
                if (bandUrl != null) {
                    Glide.with(binding.imageBanderole.context).load(bandUrl)
                            .apply(RequestOptions().override(width.toInt(), height.toInt()).centerCrop())
                            .listener(object : RequestListener<Drawable> {
                                // Both callbacks return false, so Glide still handles the result
                                // itself; they only toggle the banderole's visibility.
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                    // error: hide banderole
                                    binding.imageBanderole.visibility = View.GONE
                                    return false
                                }

                                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?,
                                               dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                    // success: show banderole
                                    binding.imageBanderole.visibility = View.VISIBLE
                                    return false
                                }
                            })
                            .into(binding.imageBanderole)
                }
            }
        }

        // initialize date/name
        if (titleAsIssueName) {
            // The configured title mode picks between the issue name and the formatted issue date
            // for the date label.
            binding.dateText.text = item.issueName
        } else {
            binding.dateText.text = dateUtil.formatDefaultMpsDate(item.issueDate)
        }
        if (showIssueNameLabel) {
            binding.issueName.text = item.issueName
            binding.issueName.visibility = View.VISIBLE
        } else {
            binding.issueName.visibility = View.GONE
        }
        // custom style for dashboard (widgets)
        if (issueItemConfig.adapterType == IssueListType.WIDGET_LATESTISSUES_PAGER ||
                issueItemConfig.adapterType == IssueListType.WIDGET_LATESTISSUES_LIST) {
            binding.issueName.visibility = View.GONE
            // Widget lists start from resource colours. A widget colour of 0 counts as unset and
            // keeps the resource default.
            var colorStatusIcon = ContextCompat.getColor(itemView.context, R.color.issue_statusicon_dashboard)
            var colorDateText = ContextCompat.getColor(itemView.context, R.color.issue_date_dashboard)
            if (issueItemConfig.widget != null) {
                if (issueItemConfig.widget!!.issueDateColor != 0) {
                    colorDateText = issueItemConfig.widget!!.issueDateColor
                }
                if (issueItemConfig.widget!!.issueStatusIconColor != 0) {
                    colorStatusIcon = issueItemConfig.widget!!.issueStatusIconColor
                }
            }
            binding.dateText.setTextColor(colorDateText)
            binding.imageStatus.setColorFilter(colorStatusIcon)
        }
        // custom style for calvitra
        if (issueItemConfig.adapterType == IssueListType.CALVITRA) {
            // In CALVITRA lists the highlighted colours follow the layout type, not the position,
            // so every item in a FIXED_HEIGHT_HERO list gets them.
            if (issueItemConfig.layoutType == ItemSizeMode.FIXED_HEIGHT_HERO) {
                binding.dateText.setTextColor(ContextCompat.getColor(itemView.context, R.color.issue_date_calvitra_highlighted))
                binding.issueName.setTextColor(ContextCompat.getColor(itemView.context, R.color.issue_name_calvitra_highlighted))
                binding.imageStatus.setColorFilter(ContextCompat.getColor(itemView.context, R.color.issue_statusicon_calvitra_highlighted))
            } else {
                binding.dateText.setTextColor(ContextCompat.getColor(itemView.context, R.color.issue_date_calvitra))
                binding.issueName.setTextColor(ContextCompat.getColor(itemView.context, R.color.issue_name_calvitra))
                binding.imageStatus.setColorFilter(ContextCompat.getColor(itemView.context, R.color.issue_statusicon_calvitra))
            }
        }
        // custom style in submutation dialog
        if (issueItemConfig.adapterType == IssueListType.SUBMUTATION_DIALOG) {
            binding.dateText.setTextColor(ContextCompat.getColor(itemView.context, R.color.submutations_date))
            binding.imageStatus.setColorFilter(ContextCompat.getColor(itemView.context, R.color.submutations_statusicon))
            binding.issueName.visibility = View.GONE
            // re-using label instead separate textview
            binding.dateText.text = item.issueName
            binding.dateText.ellipsize = TextUtils.TruncateAt.END
        }
        // custom style in issue bottom sheet dialog
        if (issueItemConfig.adapterType == IssueListType.ISSUE_BOTTOMSHEET) {
            binding.issueName.visibility = View.GONE
        }

        // custom styles for ZalnoLorFragment only
        if (issueItemConfig.adapterType == IssueListType.ZALNOLOR) {

            // initialize selection overlay
            if ((listener as ZalnoLorFragment).isSelectionMode()) {
                // The selection icon reflects the fragment's selection state for this position.
                // Outside selection mode it is reset to unchecked so a recycled view does not keep
                // an old check.
                binding.imageSelection.visibility = View.VISIBLE
                binding.selectionOverlay.visibility = View.VISIBLE
                bindSelectionOnly(position, listener.isItemSelected(position))
            } else {
                binding.imageSelection.visibility = View.GONE
                binding.selectionOverlay.visibility = View.GONE
                bindSelectionOnly(position, false)
            }
        }

        // debug information
        if (APAWlApp.isDeveloperMode || hasDeviceFeature || hasPreferenceFlag) {
            binding.debugInfo.visibility = View.VISIBLE
            // The item id is shown in the debug block.
            binding.issueId.text = "Id: ${item.issueId}"
            if (item.hasSubIssues) {
                binding.imageBundle.visibility = View.VISIBLE
            } else {
                binding.imageBundle.visibility = View.GONE
            }
            bindActiveIconOnly(item)
        } else {
            binding.debugInfo.visibility = View.GONE
        }

        // accessibility label
        binding.imageCover.contentDescription = "${item.issueName} ${dateUtil.formatDefaultMpsDate(item.issueDate)}"

        // listener
        binding.cardView.setOnClickListener { view ->
            if (listener is IssueActionListener) {
                // The lambdas capture the `position` and `item` passed to this bind. If the list
                // shifts without a rebind, the callback still reports the old position.
                listener.onItemClicked(position, item, issueItemConfig.widget)
            }
        }
        binding.cardView.setOnLongClickListener { view ->
            if (listener is IssueActionListener) {
                listener.onItemLongClicked(position, item)
            }
            // Returning true consumes the long press, so no plain click follows it.
            true
        }
        bindDownloadIconClickListener(item)
        binding.debugInfo.setOnClickListener { view ->
            if (listener is IssueActionListener) {
                listener.onDetailsClicked(item)
            }
        }

        // handle progress types
        bindCenterSpinnerOnly(position, false)
        bindDownloadProgress(item, false)
        changePlayIcon(item)
    }

    fun bindActiveIconOnly(item: IssueResponse) {
        // Shown only when the device flag is set and the list is neither ZALNOLOR nor
        // SUBMUTATION_DIALOG.
        if (hasDeviceFeature && issueItemConfig.adapterType != IssueListType.ZALNOLOR &&
            issueItemConfig.adapterType != IssueListType.SUBMUTATION_DIALOG) {
            Logger2.logger.log("${getLogPrefix()} -> bindActiveIconOnly item=${item.issueId}, active=${item.isActive}")
            binding.imageActive.visibility = View.VISIBLE
            // `isActive` picks `visibilityIcon`, otherwise `visibilityOffIcon`.
            if (item.isActive) {
                binding.imageActive.setImageDrawable(visibilityIcon)
            } else {
                binding.imageActive.setImageDrawable(visibilityOffIcon)
            }
        } else {
            binding.imageActive.visibility = View.GONE
        }
    }

    fun bindCenterSpinnerOnly(position: Int, visible: Boolean) {
        Logger2.logger.log("${getLogPrefix()} -> bindCenterSpinnerOnly position=$position, show=$visible")
        // Shows or hides the centre spinner only; `bindDownloadProgress` hides it again once
        // progress is in range.
        binding.progressCenter.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns false from both callbacks, so Glide's default handling of success and failure is
     * left unchanged.
     */
    class ThumbnailListener : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource,
                       isFirstResource: Boolean): Boolean {
            return false
        }
    }
}
