/*
 * Declares how the accessible issue screen receives its fetched header and section data.
 */
package accessibility;

import mvp.BaseView;
import ui.issue.AccessibilityIssueUiData;

/**
 * The accessible view of one issue: its header and sections (AccessibilityIssueView is another
 * name for it).
 */
public interface IssueHeaderView extends BaseView {
    void onAccessibilityIssueUiDataFetched(AccessibilityIssueUiData accessibilityIssueUiData);

    /**
     * Forwards to onAccessibilityIssueUiDataFetched.
     */
    default void showIssueHeader(AccessibilityIssueUiData data) {
        onAccessibilityIssueUiDataFetched(data);
    }
}
