/*
 * Gives the content loader's model classes short names inside this package.
 */
package app.content

/** The content loader's models, as this package's users name them. */
typealias LoadableItem = at.apa.pdfwlclient.apacontentloader.models.LoadableItem

typealias ContentGroup = at.apa.pdfwlclient.apacontentloader.models.ContentGroup
