/*
 * Extends the base view with the PDF reader's callbacks: the initialized issue, pages delivered or
 * announced after download, loading progress, a failed PDF download, hiding the splash screen,
 * opening an article and closing. The default methods are second names that only forward to the
 * abstract callbacks. A presenter may call either name, and an implementer overrides only the
 * abstract ones.
 */
package pdf.reader.presenter;

import java.util.List;

import at.apa.pdfwlclient.data.model.api.PDFAdPage;
import at.apa.pdfwlclient.data.model.issue.Issue;
import at.apa.pdfwlclient.data.model.issue.Page;
import mvp.BaseView;

/**
 * The PDF reader.
 */
public interface PDFReaderView extends BaseView {
    /** The issue is ready to show; pdfAdPages null when it has none. */
    void onIssueInitialized(Issue issue, List<PDFAdPage> pdfAdPages);

    void updatePageAfterDownload(Page deliveredPage);

    void notifyPageDownload(String pageId);

    void setLoadingProgress(float percent);

    void onPDFDownloadFailed();

    void hideSplashScreen();

    void openArticleReader(String issueId, String newsItemId);

    void close();

    default void onPageDownloaded(String pageId) {
        notifyPageDownload(pageId);
    }

    default void onLoadingProgress(float percent) {
        setLoadingProgress(percent);
    }

    default void onPdfDownloadFailed() {
        onPDFDownloadFailed();
    }

    default void onSplashHideRequested() {
        hideSplashScreen();
    }

    default void showErrorMessage(int resId) {
        showErrorRes(resId);
    }
}
