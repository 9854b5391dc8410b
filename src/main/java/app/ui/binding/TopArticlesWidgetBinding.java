/*
 * Wraps a top-articles widget layout: a ConstraintLayout with a progress bar, a dots indicator,
 * two text views and a ViewPager2. Only bind is offered, so the caller supplies a view tree that
 * was built elsewhere. bind resolves five ids in order and throws, naming the first missing one.
 * The constructor then fills both the id-based fields and four alias fields that point at the same
 * views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class TopArticlesWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TintedProgressBar progressWidgetloading;

  @NonNull
  public final DotsIndicatorView viewPagerDots;

  @NonNull
  public final TextView widgetTopArticlesLastUpdateTv;

  @NonNull
  public final TextView widgetToparticlesTitle;

  @NonNull
  public final ViewPager2 widgetToparticlesViewpager;

  /** The names the callers use for the same views. */
  public final ViewPager2 viewPager;
  /**
   * Each alias refers to the same object as its id-named field, so changing one changes the other.
   * The title text view has no alias.
   */
  public final TintedProgressBar loadingIndicator;
  public final TextView lastUpdatedText;
  public final DotsIndicatorView pageIndicator;

  private TopArticlesWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TintedProgressBar progressWidgetloading,
      @NonNull DotsIndicatorView viewPagerDots, @NonNull TextView widgetTopArticlesLastUpdateTv,
      @NonNull TextView widgetToparticlesTitle, @NonNull ViewPager2 widgetToparticlesViewpager) {
    this.rootView = rootView;
    this.progressWidgetloading = progressWidgetloading;
    this.viewPagerDots = viewPagerDots;
    this.widgetTopArticlesLastUpdateTv = widgetTopArticlesLastUpdateTv;
    this.widgetToparticlesTitle = widgetToparticlesTitle;
    this.widgetToparticlesViewpager = widgetToparticlesViewpager;
    // Aliases are assigned from the same constructor arguments, which bind only passes after their
    // null checks, so they are never null even without the annotation.
    this.viewPager = widgetToparticlesViewpager;
    this.loadingIndicator = progressWidgetloading;
    this.lastUpdatedText = widgetTopArticlesLastUpdateTv;
    this.pageIndicator = viewPagerDots;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopArticlesWidgetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // id is kept outside the block so that, after a break, the code below can name the view that
    // failed.
    missingId: {
      id = R.id.progress_widgetloading;
      TintedProgressBar progressWidgetloading = ViewBindings.findChildViewById(rootView, id);
      if (progressWidgetloading == null) {
        break missingId;
      }

      // The id here mixes camel case, widget_topArticles_viewPagerDots, unlike the all-lower-case
      // ids around it.
      id = R.id.widget_topArticles_viewPagerDots;
      DotsIndicatorView viewPagerDots = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerDots == null) {
        break missingId;
      }

      id = R.id.widget_toparticles_last_update_tv;
      TextView widgetTopArticlesLastUpdateTv = ViewBindings.findChildViewById(rootView, id);
      if (widgetTopArticlesLastUpdateTv == null) {
        break missingId;
      }

      id = R.id.widget_toparticles_title;
      TextView widgetToparticlesTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetToparticlesTitle == null) {
        break missingId;
      }

      id = R.id.widget_toparticles_viewpager;
      ViewPager2 widgetToparticlesViewpager = ViewBindings.findChildViewById(rootView, id);
      if (widgetToparticlesViewpager == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The root must be a ConstraintLayout or the
      // cast throws.
      return new TopArticlesWidgetBinding((ConstraintLayout) rootView, progressWidgetloading,
          viewPagerDots, widgetTopArticlesLastUpdateTv, widgetToparticlesTitle,
          widgetToparticlesViewpager);
    }
    // For example, a missing pager leaves id at R.id.widget_toparticles_viewpager, and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
