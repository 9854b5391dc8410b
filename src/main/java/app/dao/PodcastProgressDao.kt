/*
 * Suspend calls that read, store and delete an episode's progress by guid; upsert3 takes Any,
 * while upsertProgress takes a typed PodcastProgress.
 */
package app.dao

import at.apa.pdfwlclient.data.model.PodcastProgress

/**
 * Room DAO of the PodcastProgress table (implemented by PodcastProgressDaoImpl), by episode guid.
 */
interface PodcastProgressDao {
    suspend fun upsert3(entity: Any)
    /** Deletes the progress of one episode. */
    suspend fun deleteByGuid(podcastGuid: String?)
    suspend fun findByGuid(podcastGuid: String?): PodcastProgress?
    suspend fun upsertProgress(progress: PodcastProgress)
}
