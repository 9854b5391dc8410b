/*
 * Adds the shelf's calls to the base view: a whole issue response, a later page of issues at an
 * offset, ending pull-to-refresh and the earliest issue date as a string.
 */
package shelf.presenter;

import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse;
import mvp.BaseView;

/**
 * A shelf of issues loaded page by page.
 */
public interface ShelfMvpView extends BaseView {
    void showIssues(ShelfIssuesResponse shelfIssuesResponse);

    /** The next page of the shelf, starting at offset. */
    void appendIssues(ShelfIssuesResponse shelfIssuesResponse, int offset);

    void hidePullToRefresh();

    void showMinIssueDate(String minIssueDate);
}
