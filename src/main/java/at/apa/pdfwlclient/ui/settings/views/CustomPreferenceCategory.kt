/*
 * A category header that behaves like a standard PreferenceCategory but recolors its title with
 * the category title color whenever the header is bound.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import at.apa.pdfwlclient.whitelabel.R

class CustomPreferenceCategory @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceCategoryStyle
) : PreferenceCategory(context, attrs, defStyleAttr) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The color is applied after super and again on every bind, because recycled holders keep
        // whatever color they last had.
        val title = holder.findViewById(android.R.id.title) as TextView
        title.setTextColor(ContextCompat.getColor(context, R.color.preferences_category_title))
    }
}
