/*
 * Passed to IssueItemAdapterFactory.create to choose which of these lists an adapter serves.
 */
package app.issues

/**
 * The lists that show issues through [IssueItemAdapter]; each has its own item layout and sizing.
 */
enum class IssueListType {
    CALVITRA,
    GRIDSHELF,
    ZALNOLOR,
    ISSUE_BOTTOMSHEET,
    SUBMUTATION_DIALOG,
    WIDGET_LATESTISSUES_LIST,
    WIDGET_LATESTISSUES_PAGER
}
