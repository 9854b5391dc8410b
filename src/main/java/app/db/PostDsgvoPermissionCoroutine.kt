package app.db

import at.apa.pdfwlclient.data.model.api.DsgvoPermission
import app.support.logVerbose
import timber.log.Timber

/**
 * Posts a data-protection permission to the API service after logging it. Because invoke has a
 * block body, the call's result is dropped and Unit is returned.
 */
internal class PostDsgvoPermissionCoroutine(
    private val permission: DsgvoPermission,
    private val dataManager: DataManager
) {
    suspend operator fun invoke() {
        Timber.logVerbose("DataManager -> postDsgvoPermission ($permission)")
        dataManager.getApiService().postDsgvoPermission(permission)
    }
}
