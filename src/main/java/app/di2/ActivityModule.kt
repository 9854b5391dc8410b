/*
 * Supplies a Dagger graph with the Activity it was built around, exposed both as Context and as
 * Activity, plus article-reader and issue-opening helpers built on that Activity. Each provider
 * takes its other dependencies as parameters, which Dagger resolves from the graph, so any Context
 * they receive is the same Activity held here.
 */
package app.di2

import android.app.Activity
import android.content.Context
import app.articlereader2.ArticleWebViewClient
import app.issueopen.ActivityIssueOpenNavigator
import app.issueopen.IssueOpenManager
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.stats.StatsManager
import app.support.UrlHelper
import app.support.ViewHelper
import at.apa.pdfwlclient.ui.articlereader.ArticleMenuPopup
import at.apa.pdfwlclient.ui.articlereader.ContentDrawerMenu
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import dagger.Module
import dagger.Provides

/**
 * The activity is fixed at construction, so each Activity needs its own module instance.
 */
@Module
class ActivityModule(private val activity: Activity) {

    @Provides
    fun getActivityContext(): Context = activity

    @Provides
    fun getActivity(): Activity = activity

    @Provides
    fun provideStatsDrawer(
        context: Context,
        preferencesHelper: AppPreferences,
        statsManager: StatsManager,
        urlHelper: UrlHelper
    ): ArticleWebViewClient {
        // No scope annotation is present, so Dagger calls this for every injection and each
        // consumer gets a fresh client.
        return ArticleWebViewClient(context, preferencesHelper, statsManager, urlHelper)
    }

    @Provides
    fun provideContentDrawerMenu(
        context: Context,
        viewUtil: ViewHelper,
        statsManager: StatsManager,
        preferencesHelper: AppPreferences
    ): ContentDrawerMenu {
        return ContentDrawerMenu(
            context,
            viewUtil,
            statsManager,
            preferencesHelper
        )
    }

    /**
     * The activity parameter resolves to this module's own Activity from getActivity, not to a
     * separate instance.
     */
    @Provides
    fun provideIssueOpener(
        activity: Activity,
        issueOpenManager: IssueOpenManager
    ): ActivityIssueOpenNavigator = ActivityIssueOpenNavigator(
        activity, issueOpenManager
    )

    @Provides
    fun provideArticleReader(
        context: Context,
        viewUtil: ViewHelper,
        assetsHelper: AssetsHelper
    ): ArticleMenuPopup {
        return ArticleMenuPopup(context, viewUtil, assetsHelper)
    }

    @Provides
    fun provideJavascriptInterface(): SynchronousJavascriptInterface {
        return SynchronousJavascriptInterface()
    }
}
