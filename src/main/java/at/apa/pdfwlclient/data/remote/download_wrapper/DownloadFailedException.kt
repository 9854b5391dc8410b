/*
 * Signals a failed download, keeping a message and its underlying cause.
 */
package at.apa.pdfwlclient.data.remote.download_wrapper

class DownloadFailedException(message: String, cause: Throwable) : Exception(message, cause)
