/*
 * Declares what the article reader screen does for its presenter: show the loaded data, scroll,
 * report download progress and finished sections, and show bookmark changes and the share sheet.
 */
package app.articlereader;

import articledata.ArticleReaderUIData;
import at.apa.pdfwlclient.data.model.issue.NewsItem;
import mvp.BaseView;

/**
 * The article reader: the articles of an issue, the download progress of its sections and the
 * bookmark and share actions.
 */
public interface ArticleReaderView extends BaseView {
    void showArticleReaderData(ArticleReaderUIData articleReaderUIData);

    void scrollToNewsItem(String newsItemId);

    /** Scrolls to the first article of the given owner (section). */
    void scrollToOwner(String ownerId);

    /** Closes the reader, showing the message if there is one. */
    void closeArticleReader2(String message);

    /** The download progress of the issue in percent. */
    void setLoadingProgress2(float value);

    void hideLoadingProgress2();

    /**
     * Called for each SectionReady event, with that event's section id.
     */
    void onSectionDownloaded(String sectionId);

    void onBookmarkChanged(NewsItem newsItem);

    void showShareSheet2(String textToShare, String subject, String issueId, String newsItemId);
}
