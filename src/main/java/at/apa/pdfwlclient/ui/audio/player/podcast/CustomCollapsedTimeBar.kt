package at.apa.pdfwlclient.ui.audio.player.podcast

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.DefaultTimeBar

/**
 * Time bar that always reports itself as disabled, so it only
 * presents progress and does not react to any interaction.
 */
@OptIn(UnstableApi::class)
class CustomCollapsedTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DefaultTimeBar(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Always reporting disabled makes the bar ignore touch and key seeking while it still draws
     * progress.
     */
    override fun isEnabled(): Boolean {
        return false
    }
}
