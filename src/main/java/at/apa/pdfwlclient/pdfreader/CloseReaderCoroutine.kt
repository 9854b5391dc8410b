/*
 * Notifies the shared Radaee plugin callback that the reader closed, inside a suspend function.
 */
package at.apa.pdfwlclient.pdfreader

import com.radaee.util.RadaeePluginCallback

class CloseReaderCoroutine {

    suspend fun run() {
        RadaeePluginCallback.getInstance().didCloseReader()
    }
}
