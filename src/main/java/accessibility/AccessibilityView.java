/*
 * Declares what the accessible shelf shows for its presenter: a list of issues, a region header,
 * its title and region name, and a loading state, with two forwarding shortcuts.
 */
package accessibility;

import java.util.List;

import at.apa.pdfwlclient.data.model.AccessibilityIssue;
import mvp.BaseView;

/**
 * The accessible shelf (AccessibilityShelfView is another name for it).
 */
public interface AccessibilityView extends BaseView {
    void showAccessibilityIssues(List<AccessibilityIssue> accessibilityIssues);

    void setRegionHeader(String regionName);

    /** The title of the shelf, null if it has none. */
    String getScreenTitle();

    /** The tag the shelf is shown under. */
    String getRegionName();

    void showLoading();

    void hideLoading();

    /**
     * Forwards to showAccessibilityIssues, so an implementer supplies only that method.
     */
    default void showIssues(List<AccessibilityIssue> accessibilityIssues) {
        showAccessibilityIssues(accessibilityIssues);
    }

    /**
     * Forwards to setRegionHeader in the same way.
     */
    default void showRegionName(String regionName) {
        setRegionHeader(regionName);
    }
}
