/*
 * Binds the podcast widget: a ConstraintLayout root with a logo, a title, a centred progress bar,
 * a dots indicator and an AutoScrollViewPager2. Only bind exists. It finds the other children by
 * id and throws a NullPointerException naming the first missing id. The constructor then stores
 * three of the views under second field names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2;
import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.whitelabel.R;

public final class WidgetPodcastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root; bind takes it from a cast, not a lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final DotsIndicatorView viewPagerDots;

  @NonNull
  public final AutoScrollViewPager2 viewPager;

  /** The names the callers use for the same views. */
  public final AutoScrollViewPager2 carousel;
  public final DotsIndicatorView pageIndicator;
  public final ProgressBar loader;

  private WidgetPodcastBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView logo, @NonNull ProgressBar progressBar,
      @NonNull TextView title, @NonNull DotsIndicatorView viewPagerDots,
      @NonNull AutoScrollViewPager2 viewPager) {
    this.rootView = rootView;
    this.container = container;
    this.logo = logo;
    this.progressBar = progressBar;
    this.title = title;
    this.viewPagerDots = viewPagerDots;
    this.viewPager = viewPager;
    // Each alias is set from an argument that bind has already checked, so it is not null after
    // bind even without @NonNull. Each alias refers to the same view as its primary field, so
    // changes through either name act on one widget.
    this.carousel = viewPager;
    this.pageIndicator = viewPagerDots;
    this.loader = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPodcastBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id.
    int id;
    missingId: {
      // Lookups run in the order pager, progress bar, logo, title, dots, and the earliest missing
      // one is reported. For example, with the pager and the logo both missing, the message names
      // podcast_viewpager2.
      id = R.id.podcast_viewpager2;
      AutoScrollViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // progressbar_center is searched only under this root, so the same id used in other layouts
      // does not affect this lookup.
      id = R.id.progressbar_center;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.widget_podcast_logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.widget_podcast_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.widget_podcast_viewPagerDots;
      DotsIndicatorView viewPagerDots = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerDots == null) {
        break missingId;
      }

      return new WidgetPodcastBinding((ConstraintLayout) rootView, container, logo, progressBar,
          title, viewPagerDots, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
