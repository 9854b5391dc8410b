/*
 * Binds the pager form of the latest-issues dashboard widget. The root must already be a
 * WidgetViewLatestIssuesPager. bind looks up three children by id, wraps each in its own binding
 * (NoConnectionHeaderBinding, LatestIssuesPagerBinding, MeasurementBinding) and stores them. A
 * missing child stops binding with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager;
import at.apa.pdfwlclient.whitelabel.R;

public final class LatestIssuesPagerWidgetBinding implements ViewBinding {

    @NonNull
    private final WidgetViewLatestIssuesPager rootView;

    @NonNull
    public final NoConnectionHeaderBinding noConnectionWidget;

    @NonNull
    public final LatestIssuesPagerBinding widget;

    @NonNull
    public final MeasurementBinding widgetMeasurement;

    @NonNull
    public static LatestIssuesPagerWidgetBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // This binding uses the camelCase ids noConnectionWidget and widgetMeasurement,
            // whereas the list widget layout uses no_connection_widget and widget_measurement, so
            // the two layouts cannot share one binding.
            id = R.id.noConnectionWidget;
            View noConnectionWidgetView = ViewBindings.findChildViewById(rootView, id);
            if (noConnectionWidgetView == null) {
                break missingId;
            }
            NoConnectionHeaderBinding noConnectionWidgetBinding = NoConnectionHeaderBinding.bind(noConnectionWidgetView);

            // R.id.widget is the same id the list widget uses, but here the child is wrapped as
            // LatestIssuesPagerBinding, so in this layout the widget child must fit that binding.
            id = R.id.widget;
            View widgetView = ViewBindings.findChildViewById(rootView, id);
            if (widgetView == null) {
                break missingId;
            }
            LatestIssuesPagerBinding widgetBinding = LatestIssuesPagerBinding.bind(widgetView);

            id = R.id.widgetMeasurement;
            View widgetMeasurementView = ViewBindings.findChildViewById(rootView, id);
            if (widgetMeasurementView == null) {
                break missingId;
            }
            MeasurementBinding widgetMeasurementBinding = MeasurementBinding.bind(widgetMeasurementView);

            // The root cast comes after all three nested bindings are built, so a root of the
            // wrong type is caught last.
            return new LatestIssuesPagerWidgetBinding(((WidgetViewLatestIssuesPager) rootView), noConnectionWidgetBinding, widgetBinding, widgetMeasurementBinding);
        }
        // Reached only when a lookup broke out of the block; id then names the missing child, for
        // example widgetMeasurement.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    private LatestIssuesPagerWidgetBinding(@NonNull WidgetViewLatestIssuesPager rootView, @NonNull NoConnectionHeaderBinding noConnectionWidget, @NonNull LatestIssuesPagerBinding widget, @NonNull MeasurementBinding widgetMeasurement) {
        this.rootView = rootView;
        this.noConnectionWidget = noConnectionWidget;
        this.widget = widget;
        this.widgetMeasurement = widgetMeasurement;
    }

    @NonNull
    @Override
    public WidgetViewLatestIssuesPager getRoot() {
        return rootView;
    }
}
