/*
 * Binds the abocode activity layout, whose ConstraintLayout root holds two FrameLayouts and a
 * toolbar include. The inflate overloads build the tree and pass it to bind. bind checks
 * contentContainer, then root_layout, then the toolbar include, hands the include to
 * ToolbarBinding.bind, and only then casts the root and builds the instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ActivityAbocodeBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout contentContainer;

  /**
   * Not the root despite its name: it is a child found under the id root_layout, separate from the
   * ConstraintLayout returned by getRoot.
   */
  public final FrameLayout rootLayout;

  public final ToolbarBinding toolbarInclude;

  private ActivityAbocodeBinding(ConstraintLayout rootView,
      FrameLayout contentContainer, FrameLayout rootLayout,
      ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.rootLayout = rootLayout;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityAbocodeBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflated root gets default layout params and is not placed in any
    // hierarchy.
    return inflate(inflater, null, false);
  }

  public static ActivityAbocodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_abocode, parent, false);
    // Attaching after inflation, and not inside inflate, keeps root pointing at the inflated
    // layout; a null parent here would fail.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAbocodeBinding bind(View rootView) {
    // Stops at the first required child view that is missing and reports its id.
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
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      // The ConstraintLayout cast comes after all lookups, so a wrong root type is only detected
      // once every child has been found.
      return new ActivityAbocodeBinding((ConstraintLayout) rootView, contentContainer, rootLayout,
          binding_toolbarInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
