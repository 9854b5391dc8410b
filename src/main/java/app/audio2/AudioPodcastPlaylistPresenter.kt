/*
 * Resolves a podcast link through UrlHelper and, on success, passes the resulting
 * AudioPlayerObject to the view. The progress indicator is hidden after a success or a failure.
 * checkViewAttached runs before anything else, and failures are only logged.
 */
package app.audio2

import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import app.support.UrlHelper
import timber.log.Timber

class AudioPodcastPlaylistPresenter(private val urlHelper: UrlHelper) : BasePresenter<AudioPlaylistListener>() {
    suspend fun openPodcast(url: String) {
        checkViewAttached()
        view?.showProgress()
        val result = urlHelper.getParamsUrl(url)
        if (result is RemoteResult.Success<*>) {
            // The success payload is cast without a check, so any other type throws here.
            val audioPlayerObject = result.data as AudioPlayerObject
            Timber.v("AudioPodcastPlaylistPresenter -> openPodcast onSuccess: $audioPlayerObject")
            view?.onAudioItemSelected(audioPlayerObject)
            view?.hideProgress()
        }
        if (result is RemoteResult.Failure) {
            val error = result.exception
            Timber.e(error, "openPodcast: error ${error.message}")
            view?.hideProgress()
        }
    }
}
