/*
 * Declares suspend access to ApplicationFeatures: an untyped upsert, a typed upsertFeatures, and a
 * read that may return null.
 */
package app.dao

import at.apa.pdfwlclient.data.model.api.ApplicationFeatures

/**
 * Room DAO of the single ApplicationFeatures row (implemented by ApplicationFeaturesDaoImpl).
 */
interface ApplicationFeaturesDao {
    suspend fun upsert(features: Any)
    suspend fun upsertFeatures(features: ApplicationFeatures)
    suspend fun getApplicationFeatures(): ApplicationFeatures?
}
