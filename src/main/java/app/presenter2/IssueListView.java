/*
 * List screen contract: shows items with an IssueResponse, one issue's detail with URL, name and
 * app id, AuthEvent download progress, and RetrofitException errors.
 */
package app.presenter2;

import at.apa.pdfwlclient.data.model.api.IssueResponse;
import at.apa.pdfwlclient.data.remote.RetrofitException;

import java.util.List;

import mvp.BaseView;

import app.events.AuthEvent;

public interface IssueListView extends BaseView {
    void showIssues(List items, IssueResponse issueModel);

    void showIssueDetail(IssueResponse issueModel, String issueUrl, String issueName, int issueAppId);

    void showDownloadProgress(AuthEvent item);

    void showError(RetrofitException error);
}
