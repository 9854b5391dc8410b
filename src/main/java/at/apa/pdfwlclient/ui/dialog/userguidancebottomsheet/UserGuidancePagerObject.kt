/*
 * Describes the pages of a guidance pager, where each entry pairs a header string, a description
 * string and a drawable, all given as resource ids. The companion holds two sources of pages. One
 * is a fixed list of gesture pages. The other is a builder that turns feature flags into
 * article-reader menu pages in a set order, so each page's position depends on which flags are on.
 */
package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * As a data class, two entries with the same three resource ids are equal and hash alike.
 */
data class UserGuidancePagerObject(
    // resource id of the header string
    @StringRes val header: Int,
    // resource id of the instruction description string
    @StringRes val text: Int,
    // resource id of the pager drawable
    @DrawableRes val drawable: Int
) {

    companion object
    {
        // Always adds, in this order, content, then audio if set, then bookmark, share, print,
        // search and epaper if set, then the three fixed entries at the end. The result therefore
        // holds 5 entries when all flags are false and 10 when all are true. For example, hasAudio
        // and hasSearch true with the rest false gives content, audio, bookmark, search, font
        // increase, font decrease and dark mode, which is 7 pages.
        fun buildArticleReaderMenu(
            hasAudio: Boolean,
            hasShare: Boolean,
            hasPrint: Boolean,
            hasSearch: Boolean,
            hasEpaper: Boolean
        ): List<UserGuidancePagerObject> = buildList {

            // content is always available
            add(UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.articlereader_menu_content, at.apa.pdfwlclient.whitelabel.R.string.userguidance_articlereader_menu_content, at.apa.pdfwlclient.whitelabel.R.drawable.ic_articlereader_contentmenu))

            // Audio sits between content and bookmark, so turning it on moves bookmark from index
            // 1 to index 2 and shifts every later page by one.
            if ( hasAudio ) {
                add(UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.articlereader_menu_audioreader, at.apa.pdfwlclient.whitelabel.R.string.userguidance_articlereader_menu_audioreader, at.apa.pdfwlclient.whitelabel.R.drawable.ic_articlereader_menu_tts))
            }

            // bookmark is always available
            add(UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.articlereader_menu_bookmark, at.apa.pdfwlclient.whitelabel.R.string.userguidance_articlereader_menu_bookmark, at.apa.pdfwlclient.whitelabel.R.drawable.ic_articlereader_menu_bookmark))

            // Share, print, search and epaper are each independent, and when one is skipped the
            // next one simply moves up a slot.
            if ( hasShare ) {
                add(UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.articlereader_menu_share, at.apa.pdfwlclient.whitelabel.R.string.userguidance_articlereader_menu_share, at.apa.pdfwlclient.whitelabel.R.drawable.ic_articlereader_menu_share))
            }

            if ( hasPrint ) {
                add(UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.articlereader_menu_print, at.apa.pdfwlclient.whitelabel.R.string.userguidance_articlereader_menu_printarticle, at.apa.pdfwlclient.whitelabel.R.drawable.ic_articlereader_menu_print))
            }

            if ( hasSearch ) {
                add(UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.articlereader_menu_search, at.apa.pdfwlclient.whitelabel.R.string.userguidance_articlereader_menu_search, at.apa.pdfwlclient.whitelabel.R.drawable.ic_articlereader_menu_search))
            }

            if ( hasEpaper ) {
                add(UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.articlereader_menu_pdfreader, at.apa.pdfwlclient.whitelabel.R.string.userguidance_articlereader_menu_epaper, at.apa.pdfwlclient.whitelabel.R.drawable.ic_articlereader_menu_pdfreader))
            }

            // font size and dark mode is always available
            addAll(
                listOf(
                   UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.articlereader_menu_fontsize_increase, at.apa.pdfwlclient.whitelabel.R.string.userguidance_articlereader_menu_increasefontsize, at.apa.pdfwlclient.whitelabel.R.drawable.ic_articlereader_menu_increasesize),
                   UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.articlereader_menu_fontsize_decrease, at.apa.pdfwlclient.whitelabel.R.string.userguidance_articlereader_menu_decreasefontsize, at.apa.pdfwlclient.whitelabel.R.drawable.ic_articlereader_menu_decreasesize),
                   UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.articlereader_menu_darkmode, at.apa.pdfwlclient.whitelabel.R.string.userguidance_articlereader_menu_darkmode, at.apa.pdfwlclient.whitelabel.R.drawable.ic_articlereader_menu_darkmode)
                )
            )
        }

        // Built once when the companion is initialized and the same for every caller: four gesture
        // pages in the order tap, swipe, pinch and double tap, with no flag changing them.
        val pages: List<UserGuidancePagerObject> = listOf(
                UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.userguidance_showgestures_pdfreader_tap, at.apa.pdfwlclient.whitelabel.R.string.userguidance_showgestures_pdfreader_tap_description, at.apa.pdfwlclient.whitelabel.R.drawable.ic_guidance_gesture_tap),
                UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.userguidance_showgestures_pdfreader_swipe, at.apa.pdfwlclient.whitelabel.R.string.userguidance_showgestures_pdfreader_swipe_description, at.apa.pdfwlclient.whitelabel.R.drawable.ic_guidance_gesture_swipe),
                UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.userguidance_showgestures_pdfreader_pinch, at.apa.pdfwlclient.whitelabel.R.string.userguidance_showgestures_pdfreader_pinch_description, at.apa.pdfwlclient.whitelabel.R.drawable.ic_guidance_gesture_pinch),
                UserGuidancePagerObject(at.apa.pdfwlclient.whitelabel.R.string.userguidance_showgestures_pdfreader_doubletap, at.apa.pdfwlclient.whitelabel.R.string.userguidance_showgestures_pdfreader_doubletap_description, at.apa.pdfwlclient.whitelabel.R.drawable.ic_guidance_gesture_doubletap)
            )
    }

}
