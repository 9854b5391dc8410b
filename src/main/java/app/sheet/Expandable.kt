package app.sheet

/**
 * A view with an expanded and a collapsed state, kept (and saved) by [ExpandableHelper].
 */
interface Expandable
