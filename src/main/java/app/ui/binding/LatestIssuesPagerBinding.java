/*
 * Binds the latest-issues widget variant that pages through issues with a ViewPager2 and a dots
 * indicator, next to an empty-state frame, a loading bar and several text views. Only bind is
 * provided; it finds the views in a fixed order and throws a NullPointerException naming the first
 * absent one. The constructor also copies six of the views into a second set of fields under other
 * names, so each of those views can be reached through two fields that hold the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class LatestIssuesPagerBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 issuesViewPager;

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

  @NonNull
  public final DotsIndicatorView pagerDots;

  /** The names the callers use for the same views. */
  public final ViewPager2 issuesPager;
  public final TextView titleView;
  public final TextView showAllButton;
  public final TintedProgressBar loadingView;
  public final FrameLayout emptyView;
  public final DotsIndicatorView pageIndicator;

  private LatestIssuesPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 issuesViewPager, @NonNull FrameLayout noIssuesWidget,
      @NonNull TintedProgressBar progressBar, @NonNull ConstraintLayout widgetLayout,
      @NonNull TextView noIssuesHeader, @NonNull TextView seeAllText, @NonNull TextView titleText,
      @NonNull DotsIndicatorView pagerDots) {
    this.rootView = rootView;
    this.issuesViewPager = issuesViewPager;
    this.noIssuesWidget = noIssuesWidget;
    this.progressBar = progressBar;
    this.widgetLayout = widgetLayout;
    this.noIssuesHeader = noIssuesHeader;
    this.seeAllText = seeAllText;
    this.titleText = titleText;
    this.pagerDots = pagerDots;
    // Aliases are assigned from the constructor parameters, not looked up again. So issuesPager is
    // issuesViewPager, titleView is titleText, showAllButton is seeAllText, loadingView is
    // progressBar, emptyView is noIssuesWidget and pageIndicator is pagerDots.
    this.issuesPager = issuesViewPager;
    this.titleView = titleText;
    this.showAllButton = seeAllText;
    this.loadingView = progressBar;
    this.emptyView = noIssuesWidget;
    this.pageIndicator = pagerDots;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LatestIssuesPagerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // IDs are checked in order and the first absent one is left in id. For example, a layout that
    // has latestissues_viewpager and noissueswidget but no progress_widgetloading stops on
    // progress_widgetloading.
    missingId: {
      id = R.id.latestissues_viewpager;
      ViewPager2 issuesViewPager = ViewBindings.findChildViewById(rootView, id);
      if (issuesViewPager == null) {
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

      // The root is the widget layout. It is taken by a cast because the child search covers only
      // views beneath it, and the cast throws if the root is not a ConstraintLayout.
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

      id = R.id.widget_latestissues_viewPagerDots;
      DotsIndicatorView pagerDots = ViewBindings.findChildViewById(rootView, id);
      if (pagerDots == null) {
        break missingId;
      }

      return new LatestIssuesPagerBinding((ConstraintLayout) rootView, issuesViewPager,
          noIssuesWidget, progressBar, widgetLayout, noIssuesHeader, seeAllText, titleText,
          pagerDots);
    }
    // Reports the first absent view by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
