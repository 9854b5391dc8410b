package app.issue

/** The loader's name for the progress cache of the content groups. */
typealias ItemGroupLoadTracker = DataManager
