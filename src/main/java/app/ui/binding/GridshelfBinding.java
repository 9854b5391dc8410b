/*
 * Wraps the activity_gridshelf layout: a CoordinatorLayout root with two FrameLayout containers
 * and an included toolbar exposed through its own binding. inflate builds the tree and delegates
 * to bind. bind resolves the three ids in order and throws, naming the first missing one, so every
 * field of a returned instance is set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class GridshelfBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * This is the child view with id R.id.root, a FrameLayout inside the layout. It is not what
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  private GridshelfBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull FrameLayout rootContainer,
      @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.rootContainer = rootContainer;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the CoordinatorLayout at the top of the tree, not rootContainer, despite the similar
    // names.
    return rootView;
  }

  @NonNull
  public static GridshelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridshelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false gives back the layout root. Attaching, when asked for, is done by hand
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_gridshelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridshelfBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // findChildViewById searches only beneath rootView, so a child with id root is found even
      // though the top-level view is a different view.
      id = R.id.root;
      FrameLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
      if (rootContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The toolbar include is wrapped in ToolbarBinding before the object is built, so callers
      // reach its children through toolbarInclude.
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      return new GridshelfBinding((CoordinatorLayout) rootView, contentContainer, rootContainer,
          binding_toolbarInclude);
    }
    // The message reports the id whose lookup failed last, for example R.id.toolbar_include when
    // the toolbar is not in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
