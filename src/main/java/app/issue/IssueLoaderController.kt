/*
 * Routes loader commands to an IssueLoader through the shared IssueEventBus. Each public call
 * builds an IssueEvent.LoaderEvent and hands it to dispatch. When the loader reports it is not
 * running, dispatch first makes sure one subscription coroutine exists on Dispatchers.IO. That
 * coroutine filters the bus down to LoaderEvent, calls resetDataFromDb once as collection starts,
 * and then passes each event to postEvent. stop sends its event, cancels the subscription and
 * clears the job, so a later dispatch can launch a new one.
 */
package app.issue

import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithLoadableItems
import app.events.IssueEvent
import app.events.IssueEventBus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import logging.Logger

class IssueLoaderController(private val issueLoader: IssueLoader) {

    /**
     * A null value means no collector exists; prepareSubscription launches a new one only in that
     * case.
     */
    private var subscriptionJob: Job? = null
    private var scope: CoroutineDispatcher = Dispatchers.IO

    private fun prepareSubscription() {
        Logger.log("download -> IssueLoader -> prepareSubscription")

        // This guard keeps a second collector from starting, which would pass every event to
        // postEvent twice.
        if (subscriptionJob == null) {
            subscriptionJob = CoroutineScope(scope).launch {
                IssueEventBus.instance.events
                    .filterIsInstance(IssueEvent.LoaderEvent::class)
                    .onStart {
                        Logger.log("download -> IssueLoader -> IssueLoaderSubscription started")
                        // This runs once per new subscription, before any bus event reaches
                        // postEvent.
                        issueLoader.resetDataFromDb()
                    }.collect {
                        issueLoader.postEvent(it)
                    }
            }
        }
    }

    fun sendContentGroup(contentGroupWithLoadableItems: ContentGroupWithLoadableItems) {
        dispatch(IssueEvent.LoaderEvent(5, contentGroup = contentGroupWithLoadableItems))
    }

    fun removeGroup(groupId: String) {
        dispatch(IssueEvent.LoaderEvent(3, groupId = groupId))
    }

    fun loadItems(groupId: String, loadableItemIds: List<String>) {
        dispatch(
            IssueEvent.LoaderEvent(
                8, loadableItemIds = loadableItemIds, groupId = groupId
                )
        )
    }

    fun pauseGroup(groupId: String) {
        dispatch(IssueEvent.LoaderEvent(4, groupId = groupId))
    }

    /** The readers: the issue's download goes on (a paused one resumes) ahead of the others. */
    fun resumeDownload(groupId: String) {
        dispatch(IssueEvent.LoaderEvent(IssueEvent.LoaderEvent.RESUME_DOWNLOAD, groupId = groupId))
    }

    fun startDownload(groupId: String) = resumeDownload(groupId)

    /** The readers: these items of the issue (pages, sections) are loaded next. */
    fun prioritizeDownload(groupId: String, loadableItemIds: List<String?>) = loadItems(groupId, loadableItemIds.filterNotNull())

    fun downloadSections(groupId: String, sectionIds: List<String?>) = prioritizeDownload(groupId, sectionIds)

    fun dispatch(issueLoaderEvent: IssueEvent.LoaderEvent) {
        // The subscription is prepared only when the loader is not running, but the event is sent
        // in either case.
        if(!issueLoader.isRunning()) {
            prepareSubscription()
        }
        IssueEventBus.instance.sendEvent(issueLoaderEvent)
    }

    fun stop() {
        dispatch(IssueEvent.LoaderEvent(2))
        // Clearing the job after cancelling lets the next dispatch launch a fresh subscription.
        subscriptionJob?.cancel()
        subscriptionJob = null
    }

    fun start() {
        dispatch(IssueEvent.LoaderEvent(1))
    }

    companion object {
        /**
         * This only builds the event and sends nothing.
         */
        fun groupEvent(groupId: String): IssueEvent.LoaderEvent =
            IssueEvent.LoaderEvent(7, groupId = groupId)
    }

}
