/*
 * Wraps the root ConstraintLayout of the fragment_appauth layout, which has no child views to
 * hold. inflate builds the view tree and hands its root to bind, which casts it, so callers get
 * only getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import at.apa.pdfwlclient.whitelabel.R;

public final class AppAuthFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private AppAuthFragmentBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppAuthFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the layout root rather than parent, which is what bind
    // casts. With attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_appauth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppAuthFragmentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AppAuthFragmentBinding((ConstraintLayout) rootView);
  }
}
