/*
 * A plain preference row whose title text is recolored with the preferences primary text color
 * each time the row is bound.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import at.apa.pdfwlclient.whitelabel.R

@Suppress("UNUSED")
class CustomPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle
) : Preference(context, attrs, defStyleAttr) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The cast expects the bound layout to hold a TextView under android.R.id.title; the color
        // runs after super so the base binding has filled the title first.
        val title = holder.findViewById(android.R.id.title) as TextView
        title.setTextColor(ContextCompat.getColor(context, R.color.preferences_textColorPrimary))
    }
}
