/*
 * Switches a window into full screen and back. The caller keeps the flags that clearWindowFlags
 * returns and later hands them to restoreWindowFlags.
 */
package app.support

import android.view.Window
import android.view.WindowManager

/**
 * Full-screen viewers (slideshow, video) hide the status bar while they are shown and give the
 * window its former flags back when they close.
 */
object WindowFlagsHelper {

    private const val FULLSCREEN_MASK = WindowManager.LayoutParams.FLAG_FULLSCREEN or
        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN

    /** Clears the window's not-full-screen flag and sets it full screen; returns the flags it had. */
    fun clearWindowFlags(window: Window): Int {
        val flags = window.attributes.flags
        // Within the mask, FLAG_FULLSCREEN is set and FLAG_FORCE_NOT_FULLSCREEN cleared; flags
        // outside the mask stay untouched.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, FULLSCREEN_MASK)
        return flags
    }

    /** Gives the window back the full-screen flags it had before clearWindowFlags. */
    fun restoreWindowFlags(window: Window, flags: Int) {
        window.setFlags(flags, FULLSCREEN_MASK)
    }
}
