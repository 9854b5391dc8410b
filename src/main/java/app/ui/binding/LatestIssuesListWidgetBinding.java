/*
 * Binds a dashboard widget whose root is a WidgetViewLatestIssuesList and whose three children are
 * each wrapped in their own binding: a no-connection header, the latest-issues content and a
 * measurement view. There is no inflate method: bind only finds and wraps, so callers pass a root
 * that already exists. Each child is looked up in order and passed to its nested bind before the
 * next lookup starts.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList;
import at.apa.pdfwlclient.whitelabel.R;

public final class LatestIssuesListWidgetBinding implements ViewBinding {

    @NonNull
    private final WidgetViewLatestIssuesList rootView;

    @NonNull
    public final NoConnectionHeaderBinding noConnectionWidget;

    @NonNull
    public final LatestIssuesWidgetBinding widget;

    @NonNull
    public final MeasurementBinding widgetMeasurement;

    @NonNull
    public static LatestIssuesListWidgetBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // These ids use snake case (no_connection_widget, widget_measurement), while the pager
            // widget binding uses camel case for the same roles, so each layout must match its own
            // binding.
            id = R.id.no_connection_widget;
            View noConnectionWidgetView = ViewBindings.findChildViewById(rootView, id);
            if (noConnectionWidgetView == null) {
                break missingId;
            }
            NoConnectionHeaderBinding noConnectionWidgetBinding = NoConnectionHeaderBinding.bind(noConnectionWidgetView);

            id = R.id.widget;
            View widgetView = ViewBindings.findChildViewById(rootView, id);
            if (widgetView == null) {
                break missingId;
            }
            LatestIssuesWidgetBinding widgetBinding = LatestIssuesWidgetBinding.bind(widgetView);

            id = R.id.widget_measurement;
            View widgetMeasurementView = ViewBindings.findChildViewById(rootView, id);
            if (widgetMeasurementView == null) {
                break missingId;
            }
            MeasurementBinding widgetMeasurementBinding = MeasurementBinding.bind(widgetMeasurementView);

            // The cast to WidgetViewLatestIssuesList runs after all lookups, so a wrong root type
            // shows up as ClassCastException only when every child is present.
            return new LatestIssuesListWidgetBinding(((WidgetViewLatestIssuesList) rootView), noConnectionWidgetBinding, widgetBinding, widgetMeasurementBinding);
        }
        // id holds whichever of the three ids failed; for example, a missing measurement child
        // gives the resource name of widget_measurement.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    private LatestIssuesListWidgetBinding(@NonNull WidgetViewLatestIssuesList rootView, @NonNull NoConnectionHeaderBinding noConnectionWidget, @NonNull LatestIssuesWidgetBinding widget, @NonNull MeasurementBinding widgetMeasurement) {
        this.rootView = rootView;
        this.noConnectionWidget = noConnectionWidget;
        this.widget = widget;
        this.widgetMeasurement = widgetMeasurement;
    }

    @NonNull
    @Override
    public WidgetViewLatestIssuesList getRoot() {
        return rootView;
    }
}
