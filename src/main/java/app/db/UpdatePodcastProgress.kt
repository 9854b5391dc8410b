/*
 * Builds a PodcastProgress from the podcast id and progress value and upserts it through the
 * podcast progress DAO.
 */
package app.db

import at.apa.pdfwlclient.data.model.PodcastProgress
import logging.Logger

suspend fun RoomLocalRepository.UpdatePodcastProgress(podcastId: String, progress: Int) {
    Logger.log("DB -> updatePodcastProgress guid: $podcastId, progress: $progress")
    val podcastProgress = PodcastProgress(podcastId, progress)
    return podcastProgressDao.upsertProgress(podcastProgress)
}
