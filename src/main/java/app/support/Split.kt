package app.support

/**
 * Both times default to 0. Only the end time can change after creation.
 */
data class Split(val splitType: MeasureType, val itemId: String, val startSplitInMs: Long = 0, var endSplitInMs: Long = 0)

/** MeasureTracker's name for a Split. */
typealias SplitTimer = Split
