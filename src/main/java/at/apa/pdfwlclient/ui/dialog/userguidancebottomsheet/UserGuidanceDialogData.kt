/*
 * Holds the resource ids for one user guidance sheet: icon, header, sub header, body text and
 * button labels, where 0 means there is no resource. forType maps each UserGuidanceType to one
 * shared preset. The fragment reads the fields of that preset to fill its views.
 */
package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import at.apa.pdfwlclient.whitelabel.R

data class UserGuidanceDialogData(
    @DrawableRes
    val icon: Int = 0,
    @StringRes
    val header: Int = 0,
    @StringRes
    val subHeader: Int = 0,
    @StringRes
    val text: Int = 0,
    @StringRes
    val positiveBtnText: Int = R.string.userguidance_button,
    @StringRes
    val negativeBtnText: Int = R.string.cancel
) {
    companion object {
        val archiveDatepicker = UserGuidanceDialogData(
            icon = R.drawable.ic_date_range_black_24dp,
            header = R.string.userguidance_archive_datepicker_header,
            subHeader = R.string.userguidance_archive_datepicker_subheader,
            text = R.string.userguidance_archive_datepicker_text
        )

        /**
         * The when has no else branch, so it must name every UserGuidanceType constant, and a new
         * constant fails to compile until it gets a case here. It returns the shared preset
         * instances, not copies.
         */
        fun forType(type: UserGuidanceType): UserGuidanceDialogData {
            return when (type) {
                UserGuidanceType.USERGUIDANCE_MAINTENANCE -> maintenance
                UserGuidanceType.USERGUIDANCE_AUTOMATIC_DELETE -> automaticDelete
                UserGuidanceType.USERGUIDANCE_ARCHIVE_DATEPICKER -> archiveDatepicker
                UserGuidanceType.USERGUIDANCE_SHOW_NOTAUTHORIZED -> notAuthorized
                UserGuidanceType.USERGUIDANCE_SHOW_ARTICLEREADER -> showArticleReader
                UserGuidanceType.USERGUIDANCE_SHOW_PDFREADER_GESTURES -> showPdfReaderGestures
                UserGuidanceType.USERGUIDANCE_SHOW_ARTICLEREADER_ICONS -> showArticleReaderIcons
            }
        }

        /**
         * Maintenance and automatic delete replace the default positive label with yes.
         */
        val maintenance = UserGuidanceDialogData(
            icon = R.drawable.ic_build_black_24dp,
            header = R.string.userguidance_maintenance_header,
            subHeader = R.string.userguidance_maintenance_subheader,
            text = R.string.userguidance_maintenance_text,
            positiveBtnText = R.string.yes,
        )

        /**
         * With no sub header set, subHeader stays 0 and the fragment hides that view. The fragment
         * fills its text with the issue count and the formatted disk size.
         */
        val automaticDelete = UserGuidanceDialogData(
            icon = R.drawable.ic_delete_24dp,
            header = R.string.userguidance_automatic_deletion_header,
            text = R.string.userguidance_automatic_deletion_text,
            positiveBtnText = R.string.yes,
        )

        val notAuthorized = UserGuidanceDialogData(
            icon = R.drawable.ic_not_interested_black_24dp,
            header = R.string.userguidance_notauthorized_header,
            subHeader = R.string.userguidance_notauthorized_subheader,
            text = R.string.userguidance_notauthorized_text
        )

        val showArticleReader = UserGuidanceDialogData(
            icon = R.drawable.ic_touch_app_black_24dp,
            header = R.string.userguidance_showarticlereader_header,
            subHeader = R.string.userguidance_showarticlereader_subheader,
            text = R.string.userguidance_showarticlereader_text
        )

        /**
         * The paged presets set only a header, because the fragment reads only the header for
         * paged sheets and takes the page content from UserGuidancePagerObject.
         */
        val showPdfReaderGestures = UserGuidanceDialogData(
            header = R.string.userguidance_showgestures_pdfreader_header,
        )

        val showArticleReaderIcons = UserGuidanceDialogData(
            header = R.string.userguidance_articlereader_header,
        )
    }
}
