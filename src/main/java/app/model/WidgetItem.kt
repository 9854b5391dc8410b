package app.model

/** An item of a dashboard widget's carousel: the video cast's item. */
typealias WidgetItem = videocast.VideoItem
