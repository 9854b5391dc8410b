/*
 * Wraps a layout whose root view is itself a ConstraintLayout and has no children looked up, so
 * bind only checks for null and casts the root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintRootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  /** The names the callers use for the same views. */
  public final ConstraintLayout placeholderView;

  private ConstraintRootBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.layout = layout;
    // placeholderView, layout and rootView all refer to the single root view.
    this.placeholderView = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintRootBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException naming rootView, since the NonNull
    // annotation is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // layout is the root itself, not a child; a root of another type throws ClassCastException
    // here.
    ConstraintLayout layout = (ConstraintLayout) rootView;
    return new ConstraintRootBinding((ConstraintLayout) rootView, layout);
  }
}
