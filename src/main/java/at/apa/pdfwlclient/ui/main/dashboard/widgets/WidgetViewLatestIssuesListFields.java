/*
 * One static setter that stores an IssueItemAdapterFactory in a WidgetViewLatestIssuesList field,
 * unchecked, so null passes through.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.issues.IssueItemAdapterFactory;

public abstract class WidgetViewLatestIssuesListFields {

    public static void injectIssueItemAdapterFactory(WidgetViewLatestIssuesList widgetViewLatestIssuesList, IssueItemAdapterFactory issueItemAdapterFactory) {
        widgetViewLatestIssuesList.issueItemAdapterFactory = issueItemAdapterFactory;
    }
}
