package app.db

import at.apa.pdfwlclient.data.model.api.DsgvoPermission
import util.logVerbose
import tc.a_2

internal class PostDsgvoPermissionCoroutine(
    private val permission: DsgvoPermission,
    private val dataManager: DataManager
) {
    /**
     * No return type, so the service response is dropped, but exceptions still reach callers.
     */
    suspend operator fun invoke() {
        a_2.a.logVerbose("DataManager -> postDsgvoPermission ($permission)")
        dataManager.getApiService().postDsgvoPermission(permission)
    }
}
