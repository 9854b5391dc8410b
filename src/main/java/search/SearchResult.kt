package search

data class SearchResult(
    val issueId: String,
    val issueTitle: String,
    val issueDate: String,
    val newsItemId: String,
    val searchHeader: String,
    val searchText: String
) {
    /**
     * Declared in the body, so it is not part of equals, hashCode, toString or copy.
     */
    var selected = false

    /** The name the search screen and presenter use for [selected]. */
    @set:JvmName("setIsSelected")
    var isSelected: Boolean
        get() = selected
        set(value) { selected = value }
}
