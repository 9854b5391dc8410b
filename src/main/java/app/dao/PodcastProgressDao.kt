package app.dao

import at.apa.pdfwlclient.data.model.PodcastProgress

/**
 * Room DAO of the PodcastProgress table (implemented by PodcastProgressDaoImpl), by episode guid.
 */
interface PodcastProgressDao {
    suspend fun upsert3(entity: Any)
    /** Deletes the progress of one episode. */
    suspend fun findByUrl(podcastGuid: String?)
    suspend fun findByUsername(podcastGuid: String?): PodcastProgress?
    suspend fun upsertProgress(progress: PodcastProgress)
}
