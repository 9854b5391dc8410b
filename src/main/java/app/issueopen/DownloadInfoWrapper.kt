package app.issueopen

import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper

/**
 * The wrapper containing info about the download. It contains data needed
 * to start the download and a flag if it was triggered by a background
 * push.
 *
 * @param issueDetailsResponseWrapper The response wrapper needed for the download.
 * @param fromBackgroundPush true if invoked by a background push, otherwise false.
 */
data class DownloadInfoWrapper(val issueDetailsResponseWrapper: IssueDetailsResponseWrapper, val fromBackgroundPush: Boolean)
