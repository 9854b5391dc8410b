/*
 * Provides a debouncing click listener whose subclasses do their work in onDebouncedClick, and a
 * helper that turns a page position into its decimal string.
 */
package app.support

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores clicks following the last accepted one within [intervalMs], so a
 * double tap on a button acts once.
 */
abstract class SettingsBinding(private val intervalMs: Long) : View.OnClickListener {

    private var lastClickTime = 0L

    abstract fun onDebouncedClick(v: View?)

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        // Zero means no click has been accepted yet, so the first click always passes. Dropped
        // clicks leave lastClickTime unchanged. With intervalMs 500, clicks at 1000, 1300 and 1500
        // give pass, drop, pass.
        if (lastClickTime == 0L || now - lastClickTime >= intervalMs) {
            lastClickTime = now
            onDebouncedClick(v)
        }
    }
}

/**
 * A page's 1-based position within its sub-issue as the statistics report it.
 */
fun formatPagePosition(position: Int): String = position.toString()
