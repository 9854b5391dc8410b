/*
 * Describes the offline screens that ViewHelper.bindNoConnection draws. Each object supplies only
 * its own message text and shares the cloud-off icon, the title and the three tint colours.
 */
package app.support

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import at.apa.pdfwlclient.whitelabel.R

/**
 * textRes has no default and follows parameters that do, so every subclass must pass it as a named
 * argument.
 */
sealed class NoConnectionConfig(
    @DrawableRes val iconRes: Int = R.drawable.ic_cloud_off_white_48px,
    @ColorRes val iconTint: Int = R.color.no_connection_icon_tint,
    @StringRes val titleRes: Int = R.string.noconnection_offline_title,
    @ColorRes val headerTint: Int = R.color.no_connection_header_tint,
    @StringRes val textRes: Int,
    @ColorRes val textTint: Int = R.color.no_connection_text_tint
) {
    object NewstickerOffline : NoConnectionConfig(textRes = R.string.noconnection_newsticker_offline)

    object AboOffline : NoConnectionConfig(textRes = R.string.noconnection_abocode_offline)

    object GridshelfOffline : NoConnectionConfig(textRes = R.string.noconnection_gridshelf_offline)

    object LivecontentOffline : NoConnectionConfig(textRes = R.string.noconnection_livecontent_offline)

    object CalvitraOffline : NoConnectionConfig(textRes = R.string.noconnection_calvitra_offline)

    object RegionOffline : NoConnectionConfig(textRes = R.string.noconnection_region_offline)
}
