/*
 * Binds the latest-issues widget variant that lists issues in an OrientationAwareRecyclerView,
 * alongside an empty-state frame, a loading bar, a header, a title and a see-all text. bind, the
 * only entry point, finds the views in a fixed order and throws a NullPointerException naming the
 * first absent one. The constructor then fills a second set of alias fields with the same objects.
 * Apart from the list, it looks up the same IDs as the pager variant but has no dots indicator.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.OrientationAwareRecyclerView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class LatestIssuesWidgetBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  @NonNull
  public final OrientationAwareRecyclerView issuesRecyclerView;

  @NonNull
  public final FrameLayout noIssuesWidget;

  @NonNull
  public final TintedProgressBar progressBar;

  /**
   * The same object as the root that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout widgetLayout;

  @NonNull
  public final TextView noIssuesHeader;

  @NonNull
  public final TextView seeAllText;

  @NonNull
  public final TextView titleText;

  /** The names the callers use for the same views. */
  public final OrientationAwareRecyclerView issuesRecycler;
  public final TextView titleView;
  public final TextView showAllButton;
  public final TintedProgressBar loadingView;
  public final FrameLayout emptyView;

  private LatestIssuesWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrientationAwareRecyclerView issuesRecyclerView,
      @NonNull FrameLayout noIssuesWidget, @NonNull TintedProgressBar progressBar,
      @NonNull ConstraintLayout widgetLayout, @NonNull TextView noIssuesHeader,
      @NonNull TextView seeAllText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.issuesRecyclerView = issuesRecyclerView;
    this.noIssuesWidget = noIssuesWidget;
    this.progressBar = progressBar;
    this.widgetLayout = widgetLayout;
    this.noIssuesHeader = noIssuesHeader;
    this.seeAllText = seeAllText;
    this.titleText = titleText;
    // issuesRecycler and the four aliases below refer to the same view objects as the annotated
    // fields, so configuring a view through either name has the same effect.
    this.issuesRecycler = issuesRecyclerView;
    this.titleView = titleText;
    this.showAllButton = seeAllText;
    this.loadingView = progressBar;
    this.emptyView = noIssuesWidget;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LatestIssuesWidgetBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each ID is stored before its lookup, so a break leaves the absent view's ID in id. If
    // widget_latestissues_tv_seeall is missing, the title lookup after it never runs.
    missingId: {
      id = R.id.latestissues_recyclerview;
      OrientationAwareRecyclerView issuesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (issuesRecyclerView == null) {
        break missingId;
      }

      id = R.id.noissueswidget;
      FrameLayout noIssuesWidget = ViewBindings.findChildViewById(rootView, id);
      if (noIssuesWidget == null) {
        break missingId;
      }

      id = R.id.progress_widgetloading;
      TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root doubles as widgetLayout. It is taken by a cast because findChildViewById searches
      // only below the root.
      ConstraintLayout widgetLayout = (ConstraintLayout) rootView;

      id = R.id.tv_noissueswidget_header;
      TextView noIssuesHeader = ViewBindings.findChildViewById(rootView, id);
      if (noIssuesHeader == null) {
        break missingId;
      }

      id = R.id.widget_latestissues_tv_seeall;
      TextView seeAllText = ViewBindings.findChildViewById(rootView, id);
      if (seeAllText == null) {
        break missingId;
      }

      id = R.id.widget_latestissues_tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new LatestIssuesWidgetBinding((ConstraintLayout) rootView, issuesRecyclerView,
          noIssuesWidget, progressBar, widgetLayout, noIssuesHeader, seeAllText, titleText);
    }
    // Builds the message from the resource name of the ID left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
