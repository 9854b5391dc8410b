/*
 * Wraps a view that must itself be a LinearLayout, with no child lookups: rootView, container and
 * ereaderPdfLayoutPreviousPage all refer to that one object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LinearLayoutBinding2 implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout container;

  /** The layout under the name the PDF reader uses for its previous-page button. */
  public final LinearLayout ereaderPdfLayoutPreviousPage;

  private LinearLayoutBinding2(@NonNull LinearLayout rootView, @NonNull LinearLayout parent) {
    this.rootView = rootView;
    this.container = parent;
    this.ereaderPdfLayoutPreviousPage = parent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearLayoutBinding2 bind(@NonNull View rootView) {
    // Checked explicitly so a null argument throws a NullPointerException with the message
    // "rootView" instead of failing at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    LinearLayout parent = (LinearLayout) rootView;

    return new LinearLayoutBinding2((LinearLayout) rootView, parent);
  }
}
