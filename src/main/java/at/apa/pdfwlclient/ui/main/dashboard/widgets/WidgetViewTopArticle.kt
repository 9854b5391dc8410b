/*
 * Shows a dashboard widget with a paged list of top articles from the backend, reloads them on a
 * timer, and opens the issue behind a tapped article. bindWidget registers the page listener and
 * posts refreshOnAttach, which starts the timed task. That task calls loadTopArticles, which
 * fetches the articles, marks each one readable or not from the local database, rebuilds the
 * adapter on the main thread and stores the check time in preferences. repeatingTask is the one
 * shared job handle: starting is skipped while it is set, and visibility loss, reconnect and
 * reload cancel it first.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import app.db.DataManager
import app.events.IssueEvent
import app.events.IssueEventBus
import app.issueopen.ActivityIssueOpenNavigator
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import app.prefs.AppPreferences
import app.stats.StatsManager
import app.stats.StatsWrapperTopArticleWidget
import app.support.DateUtil
import app.support.launchPeriodic
import app.ui.binding.TopArticleWidgetBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.TopArticlesResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.zenvano.ZenvaNoFragment
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The dashboard fragment that owns this view must be its dashboardCallback, because
 * showZenvaNoFragment casts the callback to DashboardFragment.
 */
class WidgetViewTopArticle @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : WidgetView(context, attributeSet, defStyle) {


    /**
     * These lateinit services must be assigned before bindWidget's posted refresh runs; reading
     * any of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DataManager

    lateinit var issueOpenManager: IssueOpenManager

    lateinit var issueOpenActivityHandler: ActivityIssueOpenNavigator

    lateinit var prefsHelper: AppPreferences

    lateinit var dateUtil: DateUtil

    lateinit var statsManager: StatsManager

    /**
     * Each successful load replaces this adapter, and the issue event handlers read it.
     * onInternetConnected checks isInitialized because no load may have succeeded yet.
     */
    private lateinit var topArticlesAdapter: TopArticlesAdapter

    private lateinit var binding: TopArticleWidgetBinding

    /**
     * Null means no timed task is running. startTopArticlesTaskAfterDelay only launches when it is
     * null, so every restart path cancels it first to avoid running two loaders at once.
     */
    private var repeatingTask: Job? = null

    /**
     * Keeps the page indicator on the same page as the pager. It is registered in bindWidget and
     * removed in onDetachedFromWindow.
     */
    private val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Logger2.log("WidgetViewTopArticle (${widget.name}) -> OnPageChangeCallback onPageSelected: $position")
            binding.content.pageIndicator.setCurrentPage(position)
        }
    }

    /**
     * Returns how much of the update interval is left since the last stored check, clamped at
     * zero. Example: with a 15 minute interval (900000 ms) and a check 300000 ms ago, it returns
     * 600000. If 1000000 ms have passed, it returns 0 and the load runs at once.
     */
    private fun calculateDelayInMillis(): Long {
        val now = System.currentTimeMillis()

        val lastCall = prefsHelper.getLastCheckTopArticlesWidget()

        val timePast = now - lastCall

        Logger2.log("WidgetViewTopArticle (${widget.name}) -> calculateDelayInMillis: time past after last call: $timePast")

        //Make sure that we do not go below 0
        return if (timePast < (widget.updateIntervalInMinutes * 60000L)) {
            (widget.updateIntervalInMinutes * 60000L) - timePast
        } else {
            0L
        }
    }

    /**
     * Resetting the field to null lets the next start call launch a fresh task.
     */
    private fun cancelRepeatingTask() {
        repeatingTask?.cancel()
        repeatingTask = null
    }

    /**
     * Used for articles whose issue is not readable locally. It shows the loader, asks the backend
     * for the issue status, and on success shows the bottom sheet for that issue. On Failure it
     * only logs the exception.
     */
    private suspend fun loadIssueFromBackendById(
        topArticlesResponse: TopArticlesResponse
    ) {
        Logger2.log("WidgetViewTopArticle (${widget.name}) -> getIssueFromBackendById()")

        withContext(Dispatchers.Main) {
            setLoadingVisibility(true)
        }

        val result = dataManager.getIssueStatus(topArticlesResponse.issueId.toString())

        if (result is RemoteResult.Success) {
            val response = result.data

            Logger2.log("WidgetViewTopArticle (${widget.name}) -> getIssueFromBackendById response: $response")

            withContext(Dispatchers.Main) {
                showZenvaNoFragment(topArticlesResponse, response)
                setLoadingVisibility(false)
            }
        }

        if (result is RemoteResult.Failure) {
            val exception = result.exception

            Logger2.log("WidgetViewTopArticle (${widget.name}) -> getIssueFromBackendById Exception: ${exception.message}")
        }
    }


    /**
     * Articles with a null or empty title are dropped before display. isReadable is set on each
     * item before the adapter is built, so tap handling and the adapter start from the database
     * state. The check time is stored after both branches, so calculateDelayInMillis counts from
     * the last attempt, failed or not.
     */
    private suspend fun loadTopArticles() {
        Logger2.log("WidgetViewTopArticle (${widget.name}) -> getTopArticles()")

        val result = dataManager.getTopArticles()

        if(result is RemoteResult.Success) {
            val tarResponse = result.data.filter { !it.newsItemTitle.isNullOrEmpty() }

            // set isReadable
            tarResponse.forEach { response ->
                response.isReadable = dataManager.databaseHelper.isIssueReadable(response.issueId.toString())
            }

            withContext(Dispatchers.Main) {
                Logger2.log("WidgetViewTopArticle (${widget.name}) -> topArticlesResponse response: $tarResponse")
                initAdapter(tarResponse)
                updateLastUpdatedTextView()
            }
        }

        if(result is RemoteResult.Failure){
            val t = result.exception

            withContext(Dispatchers.Main) {
                Logger2.log("WidgetViewTopArticle (${widget.name}) -> TopArticles Response error: ${t.message}")
                setLoadingVisibility(false)
            }
        }

        prefsHelper.setLastCheckTopArticlesWidget(System.currentTimeMillis())
    }

    /**
     * The adapter is given the pager's current width and height, which are zero until layout. That
     * is why bindWidget defers its refresh with post and onVisibilityChanged waits for a non-zero
     * height.
     */
    private fun initAdapter(topArticlesResponse: List<TopArticlesResponse>) {
        Logger2.log("WidgetViewTopArticle (${widget.name}) -> initAdapter")
        val pageWidth: Int = binding.content.viewPager.width
        val pageHeight: Int = binding.content.viewPager.height

        topArticlesAdapter =
            TopArticlesAdapter(
                dateUtil,
                pageWidth,
                pageHeight,
                topArticlesResponse
            ) { article ->
                onArticleClicked(article)
            }

        binding.content.viewPager.adapter = topArticlesAdapter
        binding.content.pageIndicator.setAmountOfPages(topArticlesAdapter.itemCount)

        binding.content.loadingIndicator.visibility = View.GONE

        // Event observation is registered again for each new adapter, under the same "IssueEvent"
        // key.
        observeIssueEvents()
    }

    /**
     * The stats event is logged before any navigation. Readable issues open straight at the tapped
     * news item; otherwise loadIssueFromBackendById fetches the status and shows the bottom sheet.
     */
    private fun onArticleClicked(article: TopArticlesResponse) {
        Logger2.log("WidgetViewTopArticle (${widget.name}) -> Article: ${article.newsItemTitle} was clicked")

        statsManager.logEvent(
            StatsWrapperTopArticleWidget(
                StatsEvent.DashboardTopArticleWidgetOpenItem,
                widget.name,
                article.issueId.toString(),
                article.issueDate,
                article.issueMutation,
                article.newsItemId.toString(),
                article.newsItemCustomKey,
                article.newsItemTitle
            )
        )

        CoroutineScope(Dispatchers.Main).launch {
            if (article.isReadable) {
                val metaData = IssueOpenMetaData(newsItemId = article.newsItemId.toString())
                issueOpenManager.openIssue(
                    article.issueId.toString(),
                    metaData,
                    issueOpenActivityHandler,
                    null
                )
            } else {
                loadIssueFromBackendById(article)
            }
        }
    }

    /**
     * Runs initWidget from the base class, then loads with no delay.
     */
    private fun refreshOnAttach() {
        initWidget()

        startTopArticlesTaskAfterDelay(true)
    }

    /**
     * Keeps readability flags in step with issue changes made elsewhere. Deleted issues become
     * unreadable, newly readable issues become readable, and all other events are ignored, so
     * later taps pick the right path.
     */
    private fun observeIssueEvents() {
        registerJob("IssueEvent") {
            CoroutineScope(Dispatchers.Main).launch {
                IssueEventBus.events.collect { event ->
                    when (event) {
                        is IssueEvent.DeletedStatus -> {
                            Logger2.log("WidgetViewTopArticle (${widget.name}) -> IssueEvent.DeletedStatus issueIds: ${event.issueIds}")

                            event.issueIds.forEach { id ->
                                topArticlesAdapter.markIssueReadable(id, false)
                            }
                        }

                        is IssueEvent.IsReadable -> {
                            Logger2.log("WidgetViewTopArticle (${widget.name}) -> IssueEvent.IsReadable -> issueId=${event.issue.id}")

                            topArticlesAdapter.markIssueReadable(event.issue.id, true)
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Throws if dashboardCallback does not hold a DashboardFragment, because of the cast. The
     * sheet is shown through the fragment's childFragmentManager.
     */
    private fun showZenvaNoFragment(topArticlesResponse: TopArticlesResponse, issueResponse: IssueResponse) {
        Logger2.log("WidgetViewTopArticle (${widget.name}) -> showZenvaNoFragment")

        val callback = dashboardCallback?.get()
        val fm: FragmentManager = (callback as DashboardFragment).childFragmentManager

        val bottomSheet = ZenvaNoFragment.newInstance(
            ZenvaNoFragment.ZenvaNoCaller.OTHER,
            issueResponse,
            topArticlesResponse.newsItemTitle,
            null,
            topArticlesResponse.newsItemId.toString(),
            -1
        )

        bottomSheet.showDialog(fm)
    }

    private fun setLoadingVisibility(isLoading: Boolean) {
        if (isLoading) {
            binding.content.loadingIndicator.visibility = View.VISIBLE
        } else {
            binding.content.loadingIndicator.visibility = View.GONE
        }
    }

    /**
     * A true initialCall loads immediately. Otherwise the first run waits for the rest of the
     * interval. The repeat period converts minutes to milliseconds; for example, 15 becomes
     * 900000.
     */
    private fun startTopArticlesTaskAfterDelay(initialCall: Boolean) {
        if (repeatingTask == null) {
            val delay = if (initialCall) {
                0L
            } else {
                calculateDelayInMillis()
            }

            Logger2.log(
                "WidgetViewTopArticle (${widget.name}) -> startTopArticlesTaskAfterDelay: delay should be: $delay"
            )

            repeatingTask = launchPeriodic(
                delay,
                widget.updateIntervalInMinutes * 60000L
            ) {
                Logger2.log("WidgetViewTopArticle (${widget.name}) -> startTopArticlesTaskAfterDelay: Repeated task was called")
                loadTopArticles()
            }

            Logger2.log("WidgetViewTopArticle (${widget.name}) -> startTopArticlesTaskAfterDelay: task started")
        }
    }

    /**
     * Shows the current time as HH:mm, for example "14:05", inserted into the resource text. When
     * that resource text is empty, the label is hidden.
     */
    private fun updateLastUpdatedTextView() {
        val simpleDateFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        val lastUpdatesTime = simpleDateFormatter.format(System.currentTimeMillis())

        val lastUpdatesText = context.getString(R.string.top_articles_last_updated)
        if (lastUpdatesText.isNotEmpty()) {
            binding.content.lastUpdatedText.text = context.getString(R.string.top_articles_last_updated, lastUpdatesTime)
            binding.content.lastUpdatedText.visibility = View.VISIBLE
        } else {
            binding.content.lastUpdatedText.visibility = View.GONE
        }
    }

    /**
     * In edit mode (layout preview) it stops after the base binding, so no services are touched.
     * The refresh is posted so it runs after layout, when the pager has a real size.
     */
    override fun bindWidget(widget: DashboardWidget) {
        super.bindWidget(widget)

        if (isInEditMode) {
            return
        }

        binding.content.loadingIndicator.visibility = View.VISIBLE

        binding.content.viewPager.registerOnPageChangeCallback(pageChangeListener)

        post {
            refreshOnAttach()
        }
    }

    /**
     * Any running task is cancelled first. If articles are already shown, the next load waits for
     * the remaining interval; otherwise it loads at once.
     */
    override fun onInternetConnected() {
        super.onInternetConnected()

        binding.status.offlineIndicator.visibility = View.GONE

        Logger2.log("WidgetViewTopArticle (${widget.name}) -> onInternetConnected in TopArticleWidget")

        cancelRepeatingTask()
        if (::topArticlesAdapter.isInitialized && topArticlesAdapter.getArticles().isNotEmpty()) {
            startTopArticlesTaskAfterDelay(false)
        } else {
            startTopArticlesTaskAfterDelay(true)
        }
    }

    override fun onInternetDisconnected() {
        super.onInternetDisconnected()

        binding.status.offlineIndicator.visibility = View.VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        binding.content.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    /**
     * Every binding access elsewhere depends on inflation having finished before it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = TopArticleWidgetBinding.bind(this)
    }

    /**
     * On becoming visible, the task restarts with the remaining delay, but only once the pager has
     * been laid out. Any other visibility stops it, so hidden widgets do not keep loading.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        Logger2.log("WidgetViewTopArticle (${widget.name}) -> onVisibilityChanged $visibility")

        if (isInEditMode) {
            return
        }

        if (visibility == View.VISIBLE) {
            // only start once the pager has been laid out
            if (binding.content.viewPager.height > 0) {
                startTopArticlesTaskAfterDelay(false)
            }
        } else {
            cancelRepeatingTask()
        }
    }

    /**
     * A manual reload always restarts the task with zero delay and shows the loader until the load
     * finishes.
     */
    override fun onReloadWidget() {
        Logger2.log("WidgetViewTopArticle (${widget.name}) -> onReloadWidget")

        setLoadingVisibility(true)
        cancelRepeatingTask()
        startTopArticlesTaskAfterDelay(true)
    }

    companion object
}
