/*
 * Formats the default display's pixel width and height as "WxH", e.g. 1080x1920, for request
 * metadata.
 */
@file:JvmName("ScreenUtils")

package app.client

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

fun screenSize(context: Context): String {
    val displayMetrics = DisplayMetrics()
    (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
    return String.format("%sx%s", displayMetrics.widthPixels, displayMetrics.heightPixels)
}
