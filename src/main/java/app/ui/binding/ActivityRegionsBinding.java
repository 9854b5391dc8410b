/*
 * Wraps the activity_regions layout, finding its content container, root layout frame and included
 * toolbar once and holding them in final fields so callers skip repeated lookups. Callers either
 * inflate, which creates the view tree and hands it to bind, or call bind directly on a tree they
 * already have. Every lookup and every failure happens in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ActivityRegionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /** The name its callers use for toolbar. */
  public final ToolbarBinding appBar;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityRegionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull FrameLayout rootLayout,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    // appBar is the same ToolbarBinding object as toolbar, so a change made through either field
    // reaches the same views.
    this.appBar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. attachToRoot is
    // false so the view is added by hand below, and bind then runs on it either way.
    View root = inflater.inflate(R.layout.activity_regions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.root_layout;
      FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar include is bound at once, so a missing view inside it throws from
      // ToolbarBinding before this method returns.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityRegionsBinding((ConstraintLayout) rootView, contentContainer, rootLayout,
          binding_toolbar);
    }
    // Only a break reaches this line, and id still holds the last id tried. For example, with
    // contentContainer found but root_layout absent, the message names root_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
