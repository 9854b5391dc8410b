package app.support

/**
 * Measurement Item
 */
data class MeasureItem(
    var issueId: String,
    var splitList: MutableMap<Pair<String, MeasureType>, SplitTimer> = mutableMapOf()
)
