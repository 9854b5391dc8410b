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

		// Each view call below uses a nullable cast, so it is skipped when getMvpView() returns
		// null.
		checkViewAttached()
		(getMvpView() as StatsManager?)?.showLoading()

		val liveContentUrl=clientSettingsHelper.getSettings().getLiveContentUrl()
		val result=urlHelper.loadNewsTicker(liveContentUrl)

		/* success */
		if (result is RemoteResult.Success) {
			// Loading is hidden only after the ticker is shown. On failure it is hidden before the
			// toast appears.
			val newsTicker=result.value
			Logger2.logger.debug("LiveContent -> Loading live content successful")
			(getMvpView() as StatsManager?)?.showLiveContent(newsTicker)

			(getMvpView() as StatsManager?)?.hideLoading()
		}

		/* error */
		if (result is RemoteResult.Failure) {
			val remoteError=result.value

			Logger2.logger.error(remoteError, "LiveContent -> Loading live content failed")
			(getMvpView() as StatsManager?)?.hideLoading()
			(getMvpView() as StatsManager?)?.showToast(R.string.livecontent_update_not_possible_toastmessage)

		}
	}

}
