package at.apa.pdfwlclient.ui.main

import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import logging.Logger2

/**
 * Opens the archive shelf.
 */
suspend fun MainActivity.archiveShelfOpenContinuation() {
    // open the archive shelf by using the key of the archive category
    when (val remoteResult = dataManager.getCalvitraRowConfigByKey(clientSettingsHelper.menuConfig.menuArchiveCategoryKey)) {
        is RemoteResult.Success -> {
            // The first row with the key; only its first component (id) and fifth (title) are used.
            val (id, _, _, _, title) = remoteResult.data.firstOrNull() ?: return
            // A null id opens nothing and logs nothing.
            id?.let { GridShelfActivity.start(this, id, title, false, true) }
        }
        is RemoteResult.Failure -> {
            // A failure is only logged; no shelf is opened.
            Logger2.logger.e(remoteResult.exception ,"Error while getting archive")
        }
    }
}
