/*
 * Binds a videocast dashboard widget: a logo, a title, an auto-scrolling ViewPager2 and a dots
 * indicator under a ConstraintLayout root. There is no inflate here, so the caller must already
 * hold the inflated widget view and pass it to bind. bind resolves the four views in order and
 * throws naming the first missing id. The pager, dots and title are each reachable under two field
 * names that refer to the same object.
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

public final class VideocastWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView widgetVideocastLogo;

  @NonNull
  public final TextView widgetVideocastTitle;

  @NonNull
  public final AutoScrollViewPager2 widgetVideocastViewpager2;

  @NonNull
  public final DotsIndicatorView widgetVideocastViewpagerDots;

  /** The names the callers use for the same views. */
  public final AutoScrollViewPager2 pager;
  public final DotsIndicatorView dotsIndicator;
  public final TextView titleView;

  /**
   * Each short name is set from the same argument as its long-name twin, and the logo has no
   * second name.
   */
  private VideocastWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView widgetVideocastLogo, @NonNull TextView widgetVideocastTitle,
      @NonNull AutoScrollViewPager2 widgetVideocastViewpager2,
      @NonNull DotsIndicatorView widgetVideocastViewpagerDots) {
    this.rootView = rootView;
    this.widgetVideocastLogo = widgetVideocastLogo;
    this.widgetVideocastTitle = widgetVideocastTitle;
    this.widgetVideocastViewpager2 = widgetVideocastViewpager2;
    this.widgetVideocastViewpagerDots = widgetVideocastViewpagerDots;
    this.pager = widgetVideocastViewpager2;
    this.dotsIndicator = widgetVideocastViewpagerDots;
    this.titleView = widgetVideocastTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Takes an already inflated view. A root that is not a ConstraintLayout throws
   * ClassCastException at the final cast.
   */
  @NonNull
  public static VideocastWidgetBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the missing view's id still in id.
    int id;
    // Lookup order is logo, title, pager, dots, so if the logo is absent the message names
    // widget_videocast_logo.
    missingId: {
      id = R.id.widget_videocast_logo;
      ImageView widgetVideocastLogo = ViewBindings.findChildViewById(rootView, id);
      if (widgetVideocastLogo == null) {
        break missingId;
      }

      id = R.id.widget_videocast_title;
      TextView widgetVideocastTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetVideocastTitle == null) {
        break missingId;
      }

      id = R.id.widget_videocast_viewpager2;
      AutoScrollViewPager2 widgetVideocastViewpager2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetVideocastViewpager2 == null) {
        break missingId;
      }

      id = R.id.widget_videocast_viewpagerDots;
      DotsIndicatorView widgetVideocastViewpagerDots = ViewBindings.findChildViewById(rootView, id);
      if (widgetVideocastViewpagerDots == null) {
        break missingId;
      }

      return new VideocastWidgetBinding((ConstraintLayout) rootView, widgetVideocastLogo,
          widgetVideocastTitle, widgetVideocastViewpager2, widgetVideocastViewpagerDots);
    }
    // getResourceName turns the stored int into a resource name, so the error identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
