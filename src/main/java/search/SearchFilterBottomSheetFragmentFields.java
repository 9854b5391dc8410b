/*
 * Static setters that store a ClientSettingsHelper, DateUtil and ViewHelper in
 * SearchFilterBottomSheetFragment's fields. The fragment is in another package, so those fields
 * must be public, and each setter writes unchecked.
 */
package search;

import at.apa.pdfwlclient.ui.search.SearchFilterBottomSheetFragment;

import app.prefs.ClientSettingsHelper;
import app.support.DateUtil;
import app.support.ViewHelper;

public abstract class SearchFilterBottomSheetFragmentFields {

    public static void injectClientSettingsHelper(SearchFilterBottomSheetFragment searchFilterBottomSheetFragment, ClientSettingsHelper clientSettingsHelper) {
        searchFilterBottomSheetFragment.clientSettingsHelper = clientSettingsHelper;
    }

    public static void injectDateUtil(SearchFilterBottomSheetFragment searchFilterBottomSheetFragment, DateUtil dateUtil) {
        searchFilterBottomSheetFragment.dateUtil = dateUtil;
    }

    /**
     * ViewHelper is stored in viewUtil.
     */
    public static void injectViewUtil(SearchFilterBottomSheetFragment searchFilterBottomSheetFragment, ViewHelper viewHelper) {
        searchFilterBottomSheetFragment.viewUtil = viewHelper;
    }
}
