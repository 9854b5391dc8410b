package app.db

import at.apa.pdfwlclient.data.model.issue.AddOn
import timber.log.Timber

/**
 * Continuation class for [RoomLocalRepository.getAddonById].
 *
 * @property addonId The ID of the addon to look up.
 * @property issueId The ID of the issue the addon belongs to.
 * @property repo The repository instance, used to access DAOs.
 */
class GetAddonByIdCont(
    private val addonId: String,
    private val issueId: String,
    private val repo: RoomLocalRepository
) {
    /**
     * The lookup is scoped by both IDs, so the addon ID alone is not enough. The result is
     * returned untyped.
     */
    suspend operator fun invoke(): AddOn? {
        Timber.w("DB -> getAddonById addonId=$addonId, issueId=$issueId")
        
        // Look up the addon by both IDs
        val addon = RoomLocalRepository.getAddonDao(this.repo).getAddonById(this.addonId, this.issueId)
        
        return addon
    }
}
