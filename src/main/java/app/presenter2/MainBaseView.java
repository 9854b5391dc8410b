/*
 * Adds to IssueListView the hosting activity's context and error messages given by resource id.
 */
package app.presenter2;

import android.content.Context;

/**
 * The shelves of the main screen: the issue list calls, messages, and the activity they run in.
 */
public interface MainBaseView extends IssueListView {
    Context getActivityContext();

    void showErrorMessage(int resId);
}
