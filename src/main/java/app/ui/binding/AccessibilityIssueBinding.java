/*
 * Wraps the accessibility-issue screen so callers reach its header text, loading bar, list and
 * toolbar through typed fields instead of repeated lookups. Either inflate overload creates the
 * view tree and hands it to bind. bind finds each required child in a fixed order, binds the
 * toolbar include through ToolbarBinding.bind, and builds the instance. A missing child stops
 * binding with an exception that names it, and the final fields are set once from the tree passed
 * to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class AccessibilityIssueBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView accessibilityIssueHeader;

  public final TintedProgressBar progressLoading;

  public final RecyclerView ressortRecyclerView;

  public final ToolbarBinding toolbarContainer;

  private AccessibilityIssueBinding(LinearLayout rootView,
      TextView accessibilityIssueHeader, TintedProgressBar progressLoading,
      RecyclerView ressortRecyclerView, ToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.accessibilityIssueHeader = accessibilityIssueHeader;
    this.progressLoading = progressLoading;
    this.ressortRecyclerView = ressortRecyclerView;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container and sits in no hierarchy.
   */
  public static AccessibilityIssueBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AccessibilityIssueBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards keeps root the inflated layout itself,
    // which bind needs. The parent is still used for layout params, and attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_accessibility_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AccessibilityIssueBinding bind(View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // If the header is present but the progress bar is not, id still holds the progress bar's id
    // when the break runs, so the message names that view and not the header.
    missingId: {
      id = R.id.accessibility_issue_header;
      TextView accessibilityIssueHeader = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityIssueHeader == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.ressortRecyclerview;
      RecyclerView ressortRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ressortRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // A child missing inside the toolbar include throws from ToolbarBinding.bind with that inner
      // id, before this binding is built.
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      // The cast needs the root to be a LinearLayout; any other type fails with
      // ClassCastException, and only after all lookups have succeeded.
      return new AccessibilityIssueBinding((LinearLayout) rootView, accessibilityIssueHeader,
          progressLoading, ressortRecyclerView, binding_toolbarContainer);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
