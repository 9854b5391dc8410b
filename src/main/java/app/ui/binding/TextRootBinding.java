/*
 * Wraps a view that is itself a TextView, so text and rootView are one object and no children are
 * looked up.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TextRootBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private TextRootBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextRootBinding bind(@NonNull View rootView) {
    // Throws a NullPointerException naming rootView, since the NonNull annotation is not enforced
    // at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view of another type throws ClassCastException; ActivitySearchBinding reaches this cast
    // for its no_internet_snack view.
    TextView text = (TextView) rootView;
    return new TextRootBinding((TextView) rootView, text);
  }
}
