package content

/** The content loader's group with its items, as this package's users name it. */
typealias ContentGroup2 = at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithLoadableItems
