/*
 * Times the phases of processing an issue, keeping one MeasureItem per issue id in a single shared
 * map. startMeasure must come first: it creates the item and opens the Overall split, keyed by the
 * issue id itself. startSplit and endSplit then stamp wall-clock start and end times on a timer
 * per (itemId, type) pair. stopMeasure closes Overall, logs the summed time of each type with its
 * share of Overall, and drops the issue. Calls for an issue that was never started, or a split
 * that was never opened, only log through Timber.wtf.
 */
package app.support

import timber.log.Timber

object MeasureTracker {

    private var measures: MutableMap<String, MeasureItem> = mutableMapOf()

    /** first start Overall measurement */
    fun startMeasure(issueId: String) {
        // Calling this again for the same id replaces the item and discards every split recorded
        // so far.
        measures[issueId] = MeasureItem(issueId)
        startSplit(MeasureType.Overall, issueId, issueId)
    }

    fun startSplit(type: MeasureType, issueId: String, itemId: String) {
        if (measures[issueId] == null) {
            Timber.wtf("Measure -> Measurement for $issueId has not been started")
        } else {
            // A second start for the same itemId and type overwrites the earlier timer, so only
            // the latest start is kept.
            measures[issueId]?.splitList?.put(
                Pair(itemId, type),
                SplitTimer(type, itemId, System.currentTimeMillis())
            )
        }
    }

    fun endSplit(type: MeasureType, issueId: String, itemId: String) {
        val measureItem = measures[issueId]
        val currentSplit = measureItem?.splitList?.get(Pair(itemId, type))
        if (currentSplit == null) {
            Timber.wtf("Measure -> No split for $itemId/$type has been added")
        } else {
            // Only the end time is written; the split stays in the map so that logReport can sum
            // it later.
            measures[issueId]?.splitList?.get(Pair(itemId, type))?.endSplitInMs =
                System.currentTimeMillis()
        }
    }

    /** last command, stop measurement and eventually log */
    fun stopMeasure(issueId: String) {
        // Overall must be closed before the report is built; the entry is removed only after
        // logging.
        endSplit(MeasureType.Overall, issueId, issueId)
        logReport(issueId)
        measures.remove(issueId)
    }

    private fun logReport(issueId: String) {
        // Nothing is logged if the issue was never started.
        measures[issueId]?.let { measureItem ->
            // summarize times for Overall
            val overallTimeInMs = measureItem.splitList
                .filterKeys { it.second == MeasureType.Overall }
                .values.sumOf { it.endSplitInMs - it.startSplitInMs }
            // summarize times for Download
            val downloadTimeInMs = measureItem.splitList
                .filterKeys { it.second == MeasureType.Download }
                .values.sumOf { it.endSplitInMs - it.startSplitInMs }
            // Example: 300 ms of download against 1200 ms overall gives "25.00". If Overall sums
            // to 0 ms, the double division yields NaN or Infinity instead of throwing.
            // String.format uses the default locale, so the decimal separator can differ.
            val downloadPercent = String.format("%.2f", (downloadTimeInMs.toDouble() / overallTimeInMs) * 100)
            // summarize times for Zip
            val zipTimeInMs = measureItem.splitList
                .filterKeys { it.second == MeasureType.Zip }
                .values.sumOf { it.endSplitInMs - it.startSplitInMs }
            val zipPercent = String.format("%.2f", (zipTimeInMs.toDouble() / overallTimeInMs) * 100)
            // summarize times for Parsing
            val parsingTimeInMs = measureItem.splitList
                .filterKeys { it.second == MeasureType.Parsing }
                .values.sumOf { it.endSplitInMs - it.startSplitInMs }
            val parsingPercent = String.format("%.2f", (parsingTimeInMs.toDouble() / overallTimeInMs) * 100)
            // summarize times for Database
            val databaseTimeInMs = measureItem.splitList
                .filterKeys { it.second == MeasureType.Database }
                .values.sumOf { it.endSplitInMs - it.startSplitInMs }
            val databasePercent = String.format("%.2f", (databaseTimeInMs.toDouble() / overallTimeInMs) * 100)
            // log the time measurements for this specific issue
            val divider = "--------------------------------------------------------------"
            val text = "Measure -> time (in ms) for issue: $issueId \n" +
                "$divider\n" +
                "overall    $overallTimeInMs\n" +
                "download   $downloadTimeInMs\t\t\t$downloadPercent % of overallTimeInMs\n" +
                "zip        $zipTimeInMs\t\t\t$zipPercent % of overallTimeInMs\n" +
                "parsing    $parsingTimeInMs\t\t\t$parsingPercent % of overallTimeInMs\n" +
                "database   $databaseTimeInMs\t\t\t$databasePercent % of overallTimeInMs\n" +
                divider
            Timber.i("\n$text\n")
        }
    }
}
