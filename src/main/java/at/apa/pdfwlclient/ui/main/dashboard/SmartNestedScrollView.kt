package at.apa.pdfwlclient.ui.main.dashboard

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * The scrolling root of the dashboard (R.layout.view_dashboard), which holds the column of widget
 * wrappers.
 */
class SmartNestedScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr)
