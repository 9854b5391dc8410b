/*
 * Wraps an already inflated video cast widget. bind finds three child containers by id and hands
 * each to its own binding class, which binds that subtree. There is no inflate method, so callers
 * pass a view inflated elsewhere. A missing container throws with its id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds a WidgetViewVideoCast root (R.layout.widget_videocast) holding a no-connection layout,
 * the video carousel under the shared id widget, and the measurement overlay.
 */
public final class VideoCastWidgetBinding implements ViewBinding {
  @NonNull
  private final WidgetViewVideoCast rootView;

  @NonNull
  public final NoConnectionBinding noConnectionLayout;

  @NonNull
  public final VideocastWidgetBinding widget;

  @NonNull
  public final MeasurementBinding widgetMeasurement;

  private VideoCastWidgetBinding(@NonNull WidgetViewVideoCast rootView,
      @NonNull NoConnectionBinding noConnectionLayout, @NonNull VideocastWidgetBinding widget,
      @NonNull MeasurementBinding widgetMeasurement) {
    this.rootView = rootView;
    this.noConnectionLayout = noConnectionLayout;
    this.widget = widget;
    this.widgetMeasurement = widgetMeasurement;
  }

  @Override
  @NonNull
  public WidgetViewVideoCast getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCastWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.no_connection_layout;
      View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionLayout == null) {
        break missingId;
      }
      // The subtree goes to NoConnectionBinding.bind; this method checks only that the container
      // itself is present.
      NoConnectionBinding binding_noConnectionLayout = NoConnectionBinding.bind(noConnectionLayout);

      id = R.id.widget;
      View widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }
      // Lookups run in a fixed order, so a layout lacking both widget and widget_measurement
      // reports widget.
      VideocastWidgetBinding binding_widget = VideocastWidgetBinding.bind(widget);

      id = R.id.widget_measurement;
      View widgetMeasurement = ViewBindings.findChildViewById(rootView, id);
      if (widgetMeasurement == null) {
        break missingId;
      }
      MeasurementBinding binding_widgetMeasurement = MeasurementBinding.bind(widgetMeasurement);

      // The root must be a WidgetViewVideoCast. A plain view throws ClassCastException here, only
      // after all three lookups succeed.
      return new VideoCastWidgetBinding((WidgetViewVideoCast) rootView, binding_noConnectionLayout,
          binding_widget, binding_widgetMeasurement);
    }
    // id names the container that was missing, e.g. R.id.widget_measurement once the first two
    // were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
