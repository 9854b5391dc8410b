/*
 * Exposes the children of a ConstraintLayout root: a close button, two text views, an action
 * button, a recycler view and a barrier. Only bind exists, so the tree comes from elsewhere. bind
 * checks six ids in order; it either throws NullPointerException for the first absent one or
 * builds the binding. positiveButton is also published as fabButton, and both fields hold the same
 * Button.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ZenvaNoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView issueText;

  @NonNull
  public final TextView issueTitle;

  @NonNull
  public final Button positiveButton;

  /** The download button under the name ZenvaNoFragment uses. */
  @NonNull
  public final Button fabButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Barrier topBarrier;

  private ZenvaNoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull TextView issueText, @NonNull TextView issueTitle,
      @NonNull Button positiveButton, @NonNull RecyclerView recyclerView,
      @NonNull Barrier topBarrier) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.issueText = issueText;
    this.issueTitle = issueTitle;
    this.positiveButton = positiveButton;
    // Aliased from the same argument, so a listener set through fabButton is also set on
    // positiveButton.
    this.fabButton = positiveButton;
    this.recyclerView = recyclerView;
    this.topBarrier = topBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZenvaNoBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.issue_bottomsheet_text;
      TextView issueText = ViewBindings.findChildViewById(rootView, id);
      if (issueText == null) {
        break missingId;
      }

      id = R.id.issue_bottomsheet_title;
      TextView issueTitle = ViewBindings.findChildViewById(rootView, id);
      if (issueTitle == null) {
        break missingId;
      }

      id = R.id.positive_button;
      // Found under positive_button, the same id OfflineInfoBinding uses; each binding searches
      // only its own root, so the shared id does not clash.
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.top_barrier;
      // A Barrier has no visible content of its own but is still required; its absence fails
      // binding like any other child.
      Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      return new ZenvaNoBinding((ConstraintLayout) rootView, closeButton, issueText,
          issueTitle, positiveButton, recyclerView, topBarrier);
    }
    // Example: with recyclerview absent, id is left at recyclerview when the break fires, and
    // top_barrier is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
