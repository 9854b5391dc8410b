/*
 * Tells Dagger how to build an AuthWebViewClient from six graph dependencies. No Context is bound
 * in this module, so another module in the same component has to supply it.
 */
package app.di2

import android.content.Context
import app.webauth.AuthWebViewClient
import app.db.DataManager
import app.prefs.LoginManager
import app.stats.StatsManager
import app.support.DateUtil
import app.support.UrlHelper
import dagger.Module
import dagger.Provides

@Module
class DataModule {

    @Provides
    fun provideArticleRepository(
        context: Context,
        dataManager: DataManager,
        loginHelper: LoginManager,
        statsManager: StatsManager,
        dateUtil: DateUtil,
        urlHelper: UrlHelper
    ): AuthWebViewClient {
        // Unscoped, so every injection constructs a new client.
        return AuthWebViewClient(
            context,
            dataManager,
            loginHelper,
            statsManager,
            dateUtil,
            urlHelper
        )
    }

}
