/*
 * One static setter that stores an IssueItemAdapterFactory in a WidgetViewLatestIssuesPager field;
 * a null argument is kept as is.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.issues.IssueItemAdapterFactory;

public abstract class WidgetViewLatestIssuesPagerFields {

    public static void injectIssueItemAdapterFactory(WidgetViewLatestIssuesPager widgetViewLatestIssuesPager, IssueItemAdapterFactory issueItemAdapterFactory) {
        widgetViewLatestIssuesPager.issueItemAdapterFactory = issueItemAdapterFactory;
    }
}
