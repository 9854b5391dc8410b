/*
 * Binds the native authentication activity layout: a ConstraintLayout root, the FrameLayout that
 * holds content, and an included toolbar exposed as a ToolbarBinding. inflate builds the tree
 * detached from any parent, and bind resolves the two children, reporting the first missing id.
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

public final class NativeAuthActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final ToolbarBinding toolbarContainer;

  private NativeAuthActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull ConstraintLayout layoutRoot,
      @NonNull ToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.layoutRoot = layoutRoot;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAuthActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with a null parent and no attach, so the caller gets an unattached root to place
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAuthActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_nativeauthactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAuthActivityBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the missing view's id still in id.
    int id;
    // If contentContainer is absent, the message names contentContainer even when
    // toolbar_container is also missing, because lookups stop at the first failure.
    missingId: {
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // layoutRoot is rootView itself, reached by a cast because findChildViewById does not match
      // the root view.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.toolbar_container;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // toolbarContainer is stored as this nested binding, not as the raw View found above.
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      return new NativeAuthActivityBinding((ConstraintLayout) rootView, contentContainer,
          layoutRoot, binding_toolbarContainer);
    }
    // Reached only after a break, with id holding either contentContainer or toolbar_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
