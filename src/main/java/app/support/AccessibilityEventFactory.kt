/*
 * Each call constructs a new, empty AccessibilityEvent for the caller to fill in; nothing is
 * pooled or reused.
 */
package app.support

import android.view.accessibility.AccessibilityEvent

/**
 * Builds accessibility events the way Android R and later allow (the public constructor in place of
 * the deprecated AccessibilityEvent.obtain()).
 */
object AccessibilityEventFactory {
    fun obtain(): AccessibilityEvent = AccessibilityEvent()
}
