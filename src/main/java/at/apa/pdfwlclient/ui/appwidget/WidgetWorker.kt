package at.apa.pdfwlclient.ui.appwidget

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.newsticker.widget.NewsTickerWidgetUpdater
import at.apa.pdfwlclient.APAWlApp
import java.time.Duration
import javax.inject.Inject
import logging.Logger2

/**
 * This periodic worker updates all widgets.
 */
class WidgetWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    @Inject
    lateinit var widgetStateHelper: NewsTickerWidgetUpdater

    init {
        // Injection runs in the constructor, so widgetStateHelper is set before doWork reads it.
        APAWlApp.getInstance(applicationContext).applicationComponent.inject(this)
    }

    companion object {
        /**
         * Shared by schedule and cancel, so both refer to the same single periodic job.
         */
        private val UNIQUE_WORK_NAME = WidgetWorker::class.java.simpleName

        /**
         * Calling this again replaces any existing job under the same name and restarts its
         * interval, because of CANCEL_AND_REENQUEUE.
         */
        /** schedule and cancel under the names the widget receiver uses. */
        fun scheduleWork(context: Context) = schedule(context)

        fun cancelWork(context: Context) = cancel(context)

        fun schedule(context: Context) {
            val workManager = WorkManager.getInstance(context)

            // 15 minutes is the shortest interval WorkManager accepts for periodic work.
            val intervalMfMinutes = Duration.ofMinutes(15)

            // create the request
            val request = PeriodicWorkRequest.Builder(
                WidgetWorker::class.java, intervalMfMinutes
            )

            // enqueue
            workManager.enqueueUniquePeriodicWork(
                UNIQUE_WORK_NAME, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, request.build()
            )
        }

        fun cancel(context: Context) {
            val workManager = WorkManager.getInstance(context)
            workManager.cancelUniqueWork(UNIQUE_WORK_NAME)
        }
    }

    override suspend fun doWork(): Result {
        Logger2.logger.debug("WidgetWorker -> starting work...")

        widgetStateHelper.updateAllWidgets()

        return Result.success()
    }
}
