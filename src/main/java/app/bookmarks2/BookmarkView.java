/*
 * Declares the bookmark screen's calls: show the list, reload it, show or hide the loading and
 * refresh indicators, and take the issue fetched when a bookmark is opened.
 */
package app.bookmarks2;

import java.util.List;

import at.apa.pdfwlclient.data.model.Bookmark;
import at.apa.pdfwlclient.data.model.api.IssueResponse;
import mvp.BaseView;

/**
 * The list of bookmarks.
 */
public interface BookmarkView extends BaseView {
    void showBookmarks(List<Bookmark> bookmarks);

    /** Load the bookmarks again. */
    void refresh();

    void onIssueReadable(String issueId);

    /** The issue of the bookmark, fetched to open it. */
    void showIssue(IssueResponse issueResponse, Bookmark bookmark);

    void showLoading();

    void hideLoading();

    void hideRefreshing();
}
