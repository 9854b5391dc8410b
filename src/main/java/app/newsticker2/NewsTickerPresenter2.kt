/*
 * Loads news ticker channels for the attached view after making sure premium content types exist
 * for a logged-in user. loadContentTypesAndParseNewsTicker first calls loadPremiumContentTypes2
 * and only parses channels from the client settings URL if that succeeds; otherwise it passes the
 * failure on. The view's progress indicator is shown before this work and hidden afterwards on
 * both outcomes. A successful load also records the fetch time in preferences and gives the
 * channels to the view.
 */
package app.newsticker2

import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import app.prefs.LoginManager
import app.db.DataManager
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.support.UrlHelper
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import timber.log.Timber
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel

class NewsTickerPresenter2(
    private val loginHelper: LoginManager,
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val urlHelper: UrlHelper,
    private val clientSettingsHelper: ClientSettingsHelper,
) : BasePresenter<mvp.BaseView>() {

    /**
     * Runs on the main dispatcher because it calls the view. It returns the result it acted on, so
     * callers also see failures that the view is never told about.
     */
    suspend fun loadContentTypesAndParseNewsTicker(): RemoteResult<List<NewsTickerChannel>> = withContext(Dispatchers.Main)  {
                Timber.v("NewsTicker -> loadContentTypesAndParseNewsTicker()")
                checkViewAttached()

                    @Suppress("UNCHECKED_CAST")
                    (mvpView as NewsTickerChannelsView?)?.showProgress()

                    val contentTypesResult = loadPremiumContentTypes2()
                    // Parsing is skipped when loading content types fails; that failure is rebuilt
                    // with the same exception, so both branches produce the channel-list result
                    // type.
                    val newsTickerResult = when (contentTypesResult) {
                        is RemoteResult.Success -> {
                            val urlString = clientSettingsHelper.settings.newsTickerUrl
                            urlHelper.parseNewsTickerChannels(urlString)
                        }
                        is RemoteResult.Failure -> RemoteResult.Failure(contentTypesResult.exception)
                    }
                    if (newsTickerResult is RemoteResult.Success) {
                        val contentGroups: List<NewsTickerChannel> = newsTickerResult.data

                        Timber.v("NewsTicker -> loadContentTypesAndParseNewsTicker successful, No. of channels: ${contentGroups.size}")

                        // The timestamp is written only on success, so a failed attempt keeps the
                        // previous fetch time.
                        preferencesHelper.setLastNewsTickerFetchTimestamp(System.currentTimeMillis())

                        @Suppress("UNCHECKED_CAST")
                        (mvpView as NewsTickerChannelsView?)?.showNewsTicker(contentGroups)
                    }

            if (newsTickerResult is RemoteResult.Failure) {
                val e = newsTickerResult.exception
                Timber.d("NewsTicker -> loadContentTypesAndParseNewsTicker: error ${e.message}")
            }

                // This is reached after both success and failure results.
                @Suppress("UNCHECKED_CAST")
                (mvpView as NewsTickerChannelsView?)?.hideProgress()

                newsTickerResult
    }

    /**
     * Succeeds without any fetch when the user is not logged in or premium content types are
     * already stored; only otherwise does it fetch and save them using credentials built from
     * preferences.
     */
    private suspend fun loadPremiumContentTypes2(): RemoteResult<Unit> {
        val logger = Timber
        logger.v("NewsTicker -> loadPremiumContentTypes()")

        if (!loginHelper.isLoggedIn()) {
            logger.v("NewsTicker -> Not logged in")
            return RemoteResult.Success(Unit)
        }

        logger.v("NewsTicker -> Logged in - Checking if premium content types exist")
        if (preferencesHelper.premiumContentTypes != null) {
            logger.v("NewsTicker -> Premium content types do exist")
            return RemoteResult.Success(Unit)
        }

        logger.v("NewsTicker -> Premium content types do not exist - Loading premium content types from API")

        val credentials = loginHelper.createAboCredentialsFromPreferences()
        val result = dataManager.fetchAndSavePremiumContentTypes(credentials, loginHelper)

        // The data is dropped in favour of Unit, and a failure's exception becomes the cause of a
        // new Exception.
        @Suppress("UNCHECKED_CAST")
        return when (result) {
            is RemoteResult.Success -> RemoteResult.Success(Unit)
            is RemoteResult.Failure -> RemoteResult.Failure(Exception(result.exception))
        }
    }
}
