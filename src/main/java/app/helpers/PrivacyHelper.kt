/*
 * Supplies privacy pieces to callers: createPrivacyConfig returns null, and createPrivacyFragment
 * builds a PrivacyFragment from useFullHeight while leaving context unused.
 */
package app.helpers

import android.content.Context
import androidx.fragment.app.Fragment
import at.apa.pdfwlclient.ui.privacy.PrivacyFragment
import vendor.PrivacyConfig

/**
 * PrivacyHelper
 * Stub Implementierung
 */
object PrivacyHelper {
    fun createPrivacyConfig(context: Context): PrivacyConfig? {
        return null
    }

    fun createPrivacyFragment(useFullHeight: Boolean, context: Context): Fragment {
        return PrivacyFragment.newInstance(useFullHeight)
    }
}
