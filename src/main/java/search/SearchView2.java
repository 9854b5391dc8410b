package search;

import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse;
import at.apa.pdfwlclient.data.model.api.IssueResponse;
import at.apa.pdfwlclient.ui.search.CurrentFilter;

import java.util.List;

import mvp.BaseView;

/**
 * Display contract for search results, filters, scope and archive criteria.
 */
public interface SearchView2 extends BaseView {
    void hideLoading();

    void showLoading();

    void showIssueResult(IssueResponse issueResponse, SearchResult searchResult);

    /**
     * Raw List, so element types are not checked at compile time.
     */
    void showResults(List list);

    void showError(String msg);

    void displayArchiveCriteria(ArchiveCriteriaResponse criteriaResponse);

    void displayCriteria(ArchiveCriteriaResponse criteriaResponse);

    void showScope(ArchiveScope scope);

    void showFilters(List list, CurrentFilter currentFilter);
}
