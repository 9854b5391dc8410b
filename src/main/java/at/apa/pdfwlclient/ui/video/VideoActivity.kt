/*
 * Plays one video in a VideoView centred on a black full-screen FrameLayout built in code. The
 * intent either carries a direct URL, which plays at once, or an issue and add-on id, which the
 * presenter resolves and hands back in showAddOn. The window flags are changed on creation and the
 * saved value is restored on destroy, which also stops playback.
 */
package at.apa.pdfwlclient.ui.video

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import androidx.lifecycle.lifecycleScope
import app.support.DownloadStorage
import app.support.WindowFlagsHelper
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2
import ui.addon.AddOnPresenter
import ui.addon.AddOnView

/**
 * Plays a video full screen: the one at BUNDLE_VIDEO_URL (the video cast widget), or the video
 * add-on BUNLDE_ADDONID of the issue BUNDLE_ISSUE_ID (the article reader), from the issue's files
 * when it is stored with them, else from its URL.
 */
class VideoActivity : BaseActivity(), AddOnView {

    @Inject
    lateinit var addOnPresenter: AddOnPresenter

    @Inject
    lateinit var fileUtil: DownloadStorage

    private lateinit var videoView: VideoView
    /**
     * The flags as they were before clearWindowFlags; onDestroy restores them from this.
     */
    private var windowFlags = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)

        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        videoView = VideoView(this)
        root.addView(
            videoView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
        setContentView(root)
        // Stores the value returned here so that onDestroy can restore it.
        windowFlags = WindowFlagsHelper.clearWindowFlags(window)

        val mediaController = MediaController(this)
        mediaController.setAnchorView(videoView)
        videoView.setMediaController(mediaController)
        // Returning true marks the error as handled, so VideoView shows no dialog of its own; this
        // activity's error message is shown instead.
        videoView.setOnErrorListener { _, what, extra ->
            Logger2.logger.warn("Video -> playback error what=$what, extra=$extra")
            showErrorRes(R.string.addon_video_error)
            true
        }

        addOnPresenter.attachView(this)

        val videoUrl = intent.getStringExtra(BUNDLE_VIDEO_URL)
        val issueId = intent.getStringExtra("BUNDLE_ISSUE_ID")
        val addOnId = intent.getStringExtra("BUNLDE_ADDONID")
        Logger2.logger.debug("Video -> onCreate videoUrl=$videoUrl, issueId=$issueId, addOnId=$addOnId")
        // A direct URL takes priority; the issue and add-on ids are used only when the URL is null
        // or empty, and without both of them only the error is shown.
        if (!videoUrl.isNullOrEmpty()) {
            play(Uri.parse(videoUrl))
        } else if (!issueId.isNullOrEmpty() && !addOnId.isNullOrEmpty()) {
            lifecycleScope.launch {
                addOnPresenter.fetchAddOn(issueId, addOnId)
            }
        } else {
            showErrorRes(R.string.addon_video_error)
        }
    }

    override fun showAddOn(addOn: AddOn) {
        // The path is the owning issue's directory, then the add-on's directory and file name.
        val file = File(fileUtil.getIssuesDir(addOn.owningIssueId), "${addOn.directory}${File.separator}${addOn.filename}")
        when {
            // The stored file is played only when the add-on is marked offline, has a file name
            // and the file exists; otherwise the URL is used, and without a URL the error is
            // shown.
            addOn.isOffline == true && !addOn.filename.isNullOrEmpty() && file.isFile -> play(Uri.fromFile(file))
            !addOn.url.isNullOrEmpty() -> play(Uri.parse(addOn.url))
            else -> showErrorRes(R.string.addon_video_error)
        }
    }

    private fun play(uri: Uri) {
        Logger2.logger.debug("Video -> play $uri")
        videoView.setVideoURI(uri)
        videoView.start()
    }

    override fun showLoading() {
        showProgress()
    }

    override fun hideLoading() {
        hideProgress()
    }

    override fun showError(resId: Int) {
        showErrorRes(resId)
    }

    override fun onPause() {
        super.onPause()
        // Pauses when the activity leaves the foreground.
        videoView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the window flags saved in onCreate and detaches the presenter before playback
        // is stopped.
        WindowFlagsHelper.restoreWindowFlags(window, windowFlags)
        addOnPresenter.detachView()
        videoView.stopPlayback()
    }

    companion object {
        const val BUNDLE_VIDEO_URL = "BUNDLE_VIDEO_URL"
    }
}
