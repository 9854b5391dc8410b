/*
 * Loads the live-content news ticker and reports progress and outcome to the attached view. The
 * URL is read from client settings on every call, and the fetch result decides the path: on
 * success the ticker is shown, on failure an error is logged and a toast is shown. Both paths hide
 * the loading indicator.
 */
package app.livecontent

import app.prefs.ClientSettingsHelper
import app.support.UrlHelper
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2

class LiveContentPresenter(
	private val urlHelper: UrlHelper, private val clientSettingsHelper: ClientSettingsHelper
) : BasePresenter<mvp.BaseView>() {

	suspend fun loadLiveContent() {
		Logger2.logger.debug("LiveContent -> parseLiveContent()")

		checkViewAttached()
		(getMvpView() as LiveContentView?)?.showLoading()

		val liveContentUrl=clientSettingsHelper.settings.liveContentUrl
		val result=urlHelper.loadNewsTicker(liveContentUrl)

		/* success */
		if (result is RemoteResult.Success) {
			// The view is looked up again after the suspending load, so if getMvpView returns null
			// the safe calls skip the update.
			val newsTicker=result.value
			Logger2.logger.debug("LiveContent -> Loading live content successful")
			(getMvpView() as LiveContentView?)?.showLiveContent(newsTicker)

			(getMvpView() as LiveContentView?)?.hideLoading()
		}

		/* error */
		if (result is RemoteResult.Failure) {
			val remoteError=result.exception

			// Loading is hidden before the toast, matching the success path.
			Logger2.logger.error(remoteError, "LiveContent -> Loading live content failed")
			(getMvpView() as LiveContentView?)?.hideLoading()
			(getMvpView() as LiveContentView?)?.showToast(R.string.livecontent_update_not_possible_toastmessage)

		}
	}

}
