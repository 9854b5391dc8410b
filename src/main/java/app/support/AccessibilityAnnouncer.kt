package app.support

import android.content.Context
import android.os.Build
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

object AccessibilityAnnouncer {

    /**
     * Prepare an [AccessibilityEvent] and send it to the [AccessibilityManager].
     * Sending the event directly is not possible if accessibility is turned off.
     */
    fun announce(context: Context, announcementText: String) {
        val accessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?

        if (accessibilityManager == null || !accessibilityManager.isEnabled) {
            return
        }

        // From Android R the event comes from AccessibilityEventFactory. Older versions use the
        // deprecated static obtain.
        val e = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AccessibilityEventFactory.obtain()
        } else {
            @Suppress("DEPRECATION")
            AccessibilityEvent.obtain()
        }

        e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        e.text.add(announcementText)
        accessibilityManager.sendAccessibilityEvent(e)
    }
}
