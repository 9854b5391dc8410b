package app.stats

/**
 * Subclass copy() resets createdAtMillis and progress, and data-class equality ignores both.
 */
sealed class TimedStatsWrapper : StatsWrapper() {
    /** this is set to System.currentTimeMillis() */
    val createdAtMillis: Long = System.currentTimeMillis()

    var progress: Double = 0.0
}
