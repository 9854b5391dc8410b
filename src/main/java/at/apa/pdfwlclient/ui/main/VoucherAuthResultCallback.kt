/*
 * Activity-result callback that only logs: onActivityResult forwards each result to a private
 * helper.
 */
package at.apa.pdfwlclient.ui.main

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import logging.Logger2

class VoucherAuthResultCallback internal constructor() : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        logActivityResult(result)
    }

    private fun logActivityResult(result: ActivityResult) {
        // The class is final and only implements an interface, so the logged superclass name is
        // Object.
        Logger2.logger.info("onActivityResult (activityResultForVoucherOnlyAuthView) in " + javaClass.simpleName + "/ " + javaClass.superclass.simpleName + " : " + result.resultCode + ", " + result.data)
    }
}
