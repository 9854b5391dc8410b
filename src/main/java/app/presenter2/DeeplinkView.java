/*
 * View commands an issue-detail screen receives: download state, opening a file, issue fields set
 * one at a time or all at once through showIssueInfo, an error pair, hiding the issue and
 * finishing.
 */
package app.presenter2;

import android.net.Uri;

public interface DeeplinkView {
    void showDownloadState(int state, String progressLabel, boolean enabled);

    void openFile(Uri path);

    void showIssueTitle(String title);

    void showIssueDate(String date);

    void showIssueCover(String coverUrl);

    void showIssueNotes(String notes);

    void showIssueLink(String webLink);

    void showIssueError(String errorTitle, String errorMessage);

    void showIssueInfo(String title, String date, String coverUrl, String notes, String webLink, int largeMsgId);

    void hideIssue();

    void finishView();
}
