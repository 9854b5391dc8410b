/*
 * Binds a layout whose root is itself the LinearLayout it exposes: root, layout and
 * ereaderPdfLayoutNextPage are one object. Only bind exists. It takes an inflated root,
 * null-checks it and casts it, with no child lookups.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LinearLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  /** The layout under the name the PDF reader uses for its next-page button. */
  @NonNull
  public final LinearLayout ereaderPdfLayoutNextPage;

  private LinearLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.layout = layout;
    this.ereaderPdfLayoutNextPage = layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a LinearLayout.
    LinearLayout layout = (LinearLayout) rootView;

    return new LinearLayoutBinding((LinearLayout) rootView, layout);
  }
}
