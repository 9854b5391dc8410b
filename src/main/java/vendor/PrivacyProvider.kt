/*
 * Contract for the privacy check: each subclass reports its PrivacyType and answers through
 * callbacks rather than through a return value.
 */
package vendor

import android.content.Context

/**
 * Decides whether the privacy (consent) screen has to be shown.
 */
abstract class PrivacyProvider {

    abstract val privacyType: PrivacyType

    /** Calls onSuccess with true when the privacy screen has to be shown, or onError. */
    abstract fun checkShowPrivacy(
        context: Context,
        onSuccess: (Boolean) -> Unit,
        onError: (Exception) -> Unit
    )
}
