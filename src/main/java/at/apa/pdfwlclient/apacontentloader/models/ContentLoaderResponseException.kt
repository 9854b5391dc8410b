package at.apa.pdfwlclient.apacontentloader.models

import loadable.LoadableItem

/**
 * Content loading exception with additional properties.
 */
class ContentLoaderResponseException(
    override val message: String,
    val loadableItem: LoadableItem,
    val statusCode: Int
) : Exception(message)
