package search;

import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse;
import at.apa.pdfwlclient.data.model.api.IssueResponse;
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions;
import at.apa.pdfwlclient.ui.search.CurrentFilter;

import java.util.List;

import mvp.BaseView;

/**
 * Callbacks a search presenter drives on its screen: loading state, results, errors, archive
 * criteria, scope and filters. The two default methods forward alias names to abstract ones, so
 * implementers write only onSearchResultClicked and displayArchiveCriteria for those paths.
 */
public interface SearchView2 extends BaseView {
    void hideLoading();

    void showLoading();

    void onSearchResultClicked(IssueResponse issueResponse, SearchResult searchResult);

    /** The name the presenter uses for onSearchResultClicked. */
    default void displayIssue(IssueResponse issueResponse, SearchResult searchResult) {
        onSearchResultClicked(issueResponse, searchResult);
    }

    void showResults(List<SearchResult> list);

    void showError(String msg);

    void displayArchiveCriteria(ArchiveCriteriaResponse criteriaResponse);

    /** The name the presenter uses for displayArchiveCriteria. */
    default void showArchiveCriteria(ArchiveCriteriaResponse criteriaResponse) {
        displayArchiveCriteria(criteriaResponse);
    }

    /**
     * No default links this to displayArchiveCriteria, so an implementer must supply both.
     */
    void displayCriteria(ArchiveCriteriaResponse criteriaResponse);

    void showScope(ArchiveScope scope);

    /**
     * The filter list and the active filter arrive together in one call.
     */
    void showFilters(List<RegionGroupWithRegions> list, CurrentFilter currentFilter);
}
