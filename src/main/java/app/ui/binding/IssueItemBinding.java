/*
 * Wraps one issue item whose root is a ConstraintLayout, collecting its card, cover and status
 * images, progress indicators, selection overlay, text labels and a debug info area into final
 * fields. The static bind method looks up each child by id in a fixed order; the first one missing
 * ends the search and a NullPointerException naming that id is thrown. The root itself is stored
 * twice, as the private rootView behind getRoot and as the public parent field. Six views are also
 * reachable through a second, shorter field name that refers to the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.CircularProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class IssueItemBinding implements ViewBinding {
  /**
   * The root returned by getRoot; the parent field below holds the same ConstraintLayout instance.
   */
  private final ConstraintLayout rootView;

  /** The name its callers use for progressbarIssue. */
  public final CircularProgressBar progressIssue;

  /** The name its callers use for progressbarCenter. */
  public final ProgressBar progressCenter;

  /** The name its callers use for textviewDate. */
  public final TextView dateText;

  /** The name its callers use for textviewIssuename. */
  public final TextView issueName;

  /** The name its callers use for ivIssueSelection. */
  public final ImageView imageSelection;

  /** The name its callers use for ivIssueSelectionOverlay. */
  public final FrameLayout selectionOverlay;

  public final CardView cardView;

  public final LinearLayout debugInfo;

  public final FrameLayout downloadProgressIconLayout;

  public final FrameLayout downloadProgressMainLayout;

  /**
   * A ConstraintLayout Barrier is a helper view in the layout, so it is required and looked up by
   * id like the visible views.
   */
  public final Barrier iconBarrier;

  public final ImageView imagePlayPause;

  public final ImageView imageActive;

  public final ImageView imageBanderole;

  public final ImageView imageBundle;

  public final ImageView imageCover;

  public final ImageView imageStatus;

  public final TextView issueId;

  /**
   * Not looked up by id: bind fills it with the root cast to ConstraintLayout, so parent ==
   * getRoot() holds for every instance.
   */
  public final ConstraintLayout parent;

  public final ImageView ivIssueSelection;

  public final FrameLayout ivIssueSelectionOverlay;

  public final ProgressBar progressbarCenter;

  public final CircularProgressBar progressbarIssue;

  public final TextView textviewDate;

  public final TextView textviewIssuename;

  /**
   * Arguments are positional and several share a type, so reordering them here without changing
   * the call in bind would silently swap views between fields.
   */
  private IssueItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull LinearLayout debugInfo, @NonNull FrameLayout downloadProgressIconLayout,
      @NonNull FrameLayout downloadProgressMainLayout, @NonNull Barrier iconBarrier,
      @NonNull ImageView imagePlayPause, @NonNull ImageView imageActive,
      @NonNull ImageView imageBanderole, @NonNull ImageView imageBundle,
      @NonNull ImageView imageCover, @NonNull ImageView imageStatus, @NonNull TextView issueId,
      @NonNull ConstraintLayout parent, @NonNull ImageView ivIssueSelection,
      @NonNull FrameLayout ivIssueSelectionOverlay, @NonNull ProgressBar progressbarCenter,
      @NonNull CircularProgressBar progressbarIssue, @NonNull TextView textviewDate,
      @NonNull TextView textviewIssuename) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.debugInfo = debugInfo;
    this.downloadProgressIconLayout = downloadProgressIconLayout;
    this.downloadProgressMainLayout = downloadProgressMainLayout;
    this.iconBarrier = iconBarrier;
    this.imagePlayPause = imagePlayPause;
    this.imageActive = imageActive;
    this.imageBanderole = imageBanderole;
    this.imageBundle = imageBundle;
    this.imageCover = imageCover;
    this.imageStatus = imageStatus;
    this.issueId = issueId;
    this.parent = parent;
    this.ivIssueSelection = ivIssueSelection;
    this.ivIssueSelectionOverlay = ivIssueSelectionOverlay;
    this.progressbarCenter = progressbarCenter;
    this.progressbarIssue = progressbarIssue;
    this.textviewDate = textviewDate;
    this.textviewIssuename = textviewIssuename;
    // Each short name is set from the same argument as its long name, so both fields always refer
    // to the same view.
    this.progressIssue = progressbarIssue;
    this.progressCenter = progressbarCenter;
    this.dateText = textviewDate;
    this.issueName = textviewIssuename;
    this.imageSelection = ivIssueSelection;
    this.selectionOverlay = ivIssueSelectionOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IssueItemBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id kept for the error message.
    int id;
    // Lookup order sets which id is reported: with both imageview_cover and textview_date missing,
    // the message names imageview_cover, which is checked earlier.
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.debug_info;
      LinearLayout debugInfo = ViewBindings.findChildViewById(rootView, id);
      if (debugInfo == null) {
        break missingId;
      }

      id = R.id.downloadprogress_iconlayout;
      FrameLayout downloadProgressIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressIconLayout == null) {
        break missingId;
      }

      id = R.id.downloadprogress_mainlayout;
      FrameLayout downloadProgressMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressMainLayout == null) {
        break missingId;
      }

      id = R.id.icon_barrier;
      Barrier iconBarrier = ViewBindings.findChildViewById(rootView, id);
      if (iconBarrier == null) {
        break missingId;
      }

      id = R.id.imageView_playpause;
      ImageView imagePlayPause = ViewBindings.findChildViewById(rootView, id);
      if (imagePlayPause == null) {
        break missingId;
      }

      id = R.id.imageview_active;
      ImageView imageActive = ViewBindings.findChildViewById(rootView, id);
      if (imageActive == null) {
        break missingId;
      }

      id = R.id.imageview_banderole;
      ImageView imageBanderole = ViewBindings.findChildViewById(rootView, id);
      if (imageBanderole == null) {
        break missingId;
      }

      id = R.id.imageview_bundle;
      ImageView imageBundle = ViewBindings.findChildViewById(rootView, id);
      if (imageBundle == null) {
        break missingId;
      }

      id = R.id.imageview_cover;
      ImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      id = R.id.imageview_status;
      ImageView imageStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageStatus == null) {
        break missingId;
      }

      id = R.id.issueId;
      TextView issueId = ViewBindings.findChildViewById(rootView, id);
      if (issueId == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only after the twelve views before it were all found; if any of those
      // is missing, the NullPointerException comes first.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      id = R.id.iv_issue_selection;
      ImageView ivIssueSelection = ViewBindings.findChildViewById(rootView, id);
      if (ivIssueSelection == null) {
        break missingId;
      }

      id = R.id.iv_issue_selection_overlay;
      FrameLayout ivIssueSelectionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivIssueSelectionOverlay == null) {
        break missingId;
      }

      id = R.id.progressbar_center;
      ProgressBar progressbarCenter = ViewBindings.findChildViewById(rootView, id);
      if (progressbarCenter == null) {
        break missingId;
      }

      id = R.id.progressbar_issue;
      CircularProgressBar progressbarIssue = ViewBindings.findChildViewById(rootView, id);
      if (progressbarIssue == null) {
        break missingId;
      }

      id = R.id.textview_date;
      TextView textviewDate = ViewBindings.findChildViewById(rootView, id);
      if (textviewDate == null) {
        break missingId;
      }

      id = R.id.textview_issuename;
      TextView textviewIssuename = ViewBindings.findChildViewById(rootView, id);
      if (textviewIssuename == null) {
        break missingId;
      }

      // rootView is cast a second time here; by this point the earlier cast has already succeeded,
      // so this one cannot fail.
      return new IssueItemBinding((ConstraintLayout) rootView, cardView, debugInfo,
          downloadProgressIconLayout, downloadProgressMainLayout, iconBarrier, imagePlayPause,
          imageActive, imageBanderole, imageBundle, imageCover, imageStatus, issueId, parent,
          ivIssueSelection, ivIssueSelectionOverlay, progressbarCenter, progressbarIssue,
          textviewDate, textviewIssuename);
    }
    // id holds the value assigned just before the break, so the message names the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
