package at.apa.pdfwlclient.apacontentloader.models

import loadable.LoadableItem

/**
 * Content loading exception with additional properties.
 */
data class ContentLoaderZipException(
    override val message: String,
    override val cause: Exception,
    val loadableItem: LoadableItem
) : Exception(message, cause)
