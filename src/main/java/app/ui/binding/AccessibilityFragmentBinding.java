/*
 * Wraps the fragment_accessibility layout and holds typed references to a coordinator layout, a
 * header, a progress bar and a list, with a ConstraintLayout as the root. inflate builds the tree
 * and delegates to bind; bind can also be used alone on an existing tree. bind checks the four
 * children in a fixed order and builds the object only when all four are found. Otherwise it
 * throws with the name of the first id that was absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class AccessibilityFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoordinatorLayout accessibilityCoordinator;

  @NonNull
  public final TextView accessibilityHeader;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final RecyclerView recyclerView;

  private AccessibilityFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoordinatorLayout accessibilityCoordinator,
      @NonNull TextView accessibilityHeader, @NonNull TintedProgressBar progressLoading,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.accessibilityCoordinator = accessibilityCoordinator;
    this.accessibilityHeader = accessibilityHeader;
    this.progressLoading = progressLoading;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccessibilityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the layout root rather than parent. A true
    // attachToParent then adds the root by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_accessibility, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccessibilityFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Each break leaves id set to the view that failed, and the code after the block turns that id
    // into a readable resource name.
    missingId: {
      id = R.id.accessibility_coordinator;
      CoordinatorLayout accessibilityCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityCoordinator == null) {
        break missingId;
      }

      id = R.id.accessibility_header;
      TextView accessibilityHeader = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityHeader == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // The id here is R.id.recyclerview, which differs from the field name recyclerView only in
      // case.
      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout, even
      // when all four children were found.
      return new AccessibilityFragmentBinding((ConstraintLayout) rootView,
          accessibilityCoordinator, accessibilityHeader, progressLoading, recyclerView);
    }
    // For example, a missing header leaves id at R.id.accessibility_header, so the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
