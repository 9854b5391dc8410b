package app.ui.units

import android.content.Context

/**
 * Converts DP values in pixels
 *
 * @param dp absolute dp
 * @return px corresponding to given dp
 */
fun dpToPx(dp: Float, context: Context): Float {
    val displayMetrics = context.resources.displayMetrics
    return dp * displayMetrics.density
}

fun dpToPxInt(dp: Int, context: Context): Int {
    // The result is truncated toward zero: 3 dp at density 2.625 gives 7.875, so 7.
    return dpToPx(dp.toFloat(), context).toInt()
}
