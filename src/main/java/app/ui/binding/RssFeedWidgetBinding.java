/*
 * Wraps an RSS feed widget whose root is a ConstraintLayout containing an auto-scrolling pager, a
 * dots indicator for its pages, a logo image and a title label. The static bind method casts the
 * root first and then looks up the four children by id, throwing a NullPointerException naming the
 * first one it cannot find. Each child is stored twice, under a long name matching its layout id
 * and a short name, and both refer to the same view. The root is likewise held both privately for
 * getRoot and as the public container field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2;
import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.whitelabel.R;

public final class RssFeedWidgetBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Holds the same ConstraintLayout as rootView; bind passes the root in both constructor
   * positions.
   */
  public final ConstraintLayout container;

  public final AutoScrollViewPager2 rssfeedViewpager2;

  public final ImageView widgetRssfeedLogo;

  public final TextView widgetRssfeedTitle;

  public final DotsIndicatorView widgetRssfeedViewPagerDots;

  /** The names the callers use for the same views. */
  public final AutoScrollViewPager2 carousel;
  /**
   * The title label is exposed here as logoText, set from the same widgetRssfeedTitle argument in
   * the constructor.
   */
  public final ImageView logo;
  public final TextView logoText;
  public final DotsIndicatorView pageIndicator;

  private RssFeedWidgetBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout parent,
      @NonNull AutoScrollViewPager2 rssfeedViewpager2, @NonNull ImageView widgetRssfeedLogo,
      @NonNull TextView widgetRssfeedTitle,
      @NonNull DotsIndicatorView widgetRssfeedViewPagerDots) {
    this.rootView = rootView;
    this.container = parent;
    this.rssfeedViewpager2 = rssfeedViewpager2;
    this.widgetRssfeedLogo = widgetRssfeedLogo;
    this.widgetRssfeedTitle = widgetRssfeedTitle;
    this.widgetRssfeedViewPagerDots = widgetRssfeedViewPagerDots;
    this.carousel = rssfeedViewpager2;
    this.logo = widgetRssfeedLogo;
    this.logoText = widgetRssfeedTitle;
    this.pageIndicator = widgetRssfeedViewPagerDots;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RssFeedWidgetBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Casting before any lookup makes a root of the wrong type fail with ClassCastException
      // before missing children are checked.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      id = R.id.rssfeed_viewpager2;
      AutoScrollViewPager2 rssfeedViewpager2 = ViewBindings.findChildViewById(rootView, id);
      if (rssfeedViewpager2 == null) {
        break missingId;
      }

      id = R.id.widget_rssfeed_logo;
      ImageView widgetRssfeedLogo = ViewBindings.findChildViewById(rootView, id);
      if (widgetRssfeedLogo == null) {
        break missingId;
      }

      id = R.id.widget_rssfeed_title;
      TextView widgetRssfeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetRssfeedTitle == null) {
        break missingId;
      }

      // The dots indicator is checked last, so it is reported only if the pager, logo and title
      // were all found.
      id = R.id.widget_rssfeed_viewPagerDots;
      DotsIndicatorView widgetRssfeedViewPagerDots = ViewBindings.findChildViewById(rootView, id);
      if (widgetRssfeedViewPagerDots == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order, since the logo and title have
      // different types but the pager and dots must not be swapped with other same-typed views if
      // any are added.
      return new RssFeedWidgetBinding((ConstraintLayout) rootView, parent, rssfeedViewpager2,
          widgetRssfeedLogo, widgetRssfeedTitle, widgetRssfeedViewPagerDots);
    }
    // id still holds the value set just before the break, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
