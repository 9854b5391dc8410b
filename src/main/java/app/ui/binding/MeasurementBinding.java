/*
 * Wraps a FrameLayout root and its single text child with the id tv_measurement. Only bind is
 * provided, so the tree must already exist. The root is reachable through getRoot, container,
 * measurementContainer and measurementLayout, which all hold the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class MeasurementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView measurementText;

  /** The names the callers use for the same views. */
  public final FrameLayout measurementContainer;
  public final FrameLayout measurementLayout;

  private MeasurementBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull TextView measurementText) {
    this.rootView = rootView;
    this.container = container;
    this.measurementText = measurementText;
    this.measurementContainer = container;
    this.measurementLayout = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeasurementBinding bind(@NonNull View rootView) {
    // Casting first means a root of the wrong type throws ClassCastException before the text
    // lookup runs.
    FrameLayout container = (FrameLayout) rootView;

    int id = R.id.tv_measurement;
    TextView measurementText = ViewBindings.findChildViewById(rootView, id);
    if (measurementText == null) {
      // With a single lookup no labeled block is needed, so the missing id is reported directly.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    return new MeasurementBinding((FrameLayout) rootView, container, measurementText);
  }
}
