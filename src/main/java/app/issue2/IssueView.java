/*
 * Implementers write only showIssue, onActiveStateChanged and enableActiveButton. The default
 * methods forward alternative names to those methods and to BaseView's inherited showProgress and
 * hideProgress.
 */
package app.issue2;

import at.apa.pdfwlclient.data.model.issue.Issue;
import mvp.BaseView;

/**
 * The debug screen of one issue (DebugInfoScreenView is another name for it).
 */
public interface IssueView extends BaseView {
    void showIssue(Issue issue);

    void onActiveStateChanged(boolean active);

    /** The active button can be used again. */
    void enableActiveButton();

    default void onIssueActiveStatusChanged(boolean active) {
        onActiveStateChanged(active);
    }

    /** Changing the active state failed: the button is enabled again. */
    default void onIssueActiveStatusFailed() {
        enableActiveButton();
    }

    default void showLoading() {
        showProgress();
    }

    default void hideLoading() {
        hideProgress();
    }
}
