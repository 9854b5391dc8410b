/*
 * A ProgressBar that tints its drawable once, at construction, with the tint_color attribute when
 * it is set, or otherwise with the theme's colorAccent.
 */
package at.apa.pdfwlclient.views

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ProgressBar
import at.apa.pdfwlclient.whitelabel.R

class TintedProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        val themeTypedValue = TypedValue()
        // With resolveRefs true, a reference to a colour is followed, so data holds the colour
        // value itself.
        context.theme.resolveAttribute(android.R.attr.colorAccent, themeTypedValue, true)
        var tintColor = themeTypedValue.data

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.TintedProgressBar, 0, 0)
            // The hasValue check keeps the accent colour when the attribute is absent.
            if (typedArray.hasValue(R.styleable.TintedProgressBar_tint_color)) {
                tintColor = typedArray.getColor(R.styleable.TintedProgressBar_tint_color, tintColor)
            }
            typedArray.recycle()
        }

        // Only the drawable for the mode set at construction is tinted. Changing the mode later
        // shows the other drawable untinted.
        if (isIndeterminate) {
            // mutate gives this view its own drawable state, so the filter does not spread to
            // other bars sharing the same drawable.
            val drawable = indeterminateDrawable.mutate()
            applyTint(drawable, tintColor)
        } else {
            val drawable = progressDrawable.mutate()
            applyTint(drawable, tintColor)
        }
    }

    private fun applyTint(drawable: Drawable, color: Int) {
        // SRC_ATOP keeps the drawable's alpha shape and replaces its colour. API 29 and up use
        // BlendModeColorFilter, while older releases use the deprecated PorterDuff call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
        } else {
            @Suppress("DEPRECATION")
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }
}
