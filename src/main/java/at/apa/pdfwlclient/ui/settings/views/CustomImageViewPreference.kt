/*
 * Shows a fixed logo as a preference row. The constructor sets a widget layout and decodes the
 * logo drawable into a bitmap once per instance, and each bind puts that bitmap into the layout's
 * image view and sets the row padding.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import at.apa.pdfwlclient.whitelabel.R

class CustomImageViewPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle
) : Preference(context, attrs, defStyleAttr) {

    private var imageView: ImageView? = null
    private var logoBitmap: Bitmap? = null

    init {
        widgetLayoutResource = R.layout.preferences_logo
        if (logoBitmap == null) {
            logoBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.apa_logo)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The view is looked up on every bind because holders are recycled; setPadding takes pixel
        // values.
        imageView = holder.findViewById(R.id.settings_apa_logo) as ImageView
        imageView!!.setImageBitmap(logoBitmap)
        holder.itemView.setPadding(0, 8, 0, 24)
    }
}
