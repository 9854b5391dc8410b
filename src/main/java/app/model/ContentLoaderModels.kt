package app.model

/** The content loader's item, as this package's users name it. */
typealias LoadableItem = at.apa.pdfwlclient.apacontentloader.models.LoadableItem
