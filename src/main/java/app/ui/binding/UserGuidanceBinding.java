/*
 * Binds a ConstraintLayout root holding a Button, a header TextView, a ViewPager2 and a
 * DotsIndicatorView. The tree must already be inflated, since no inflate method is offered. bind
 * checks the four ids in order and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.whitelabel.R;

public final class UserGuidanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView header;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Only the reference is held; nothing here links the indicator to viewPager, so the caller must
   * connect them.
   */
  @NonNull
  public final DotsIndicatorView viewPagerIndicator;

  private UserGuidanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button positiveButton, @NonNull TextView header, @NonNull ViewPager2 viewPager,
      @NonNull DotsIndicatorView viewPagerIndicator) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.header = header;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserGuidanceBinding bind(@NonNull View rootView) {
    // After a failed check, id keeps the last value written to it, which is the missing view's id.
    int id;
    missingId: {
      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.userguidance_header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.userguidance_viewpager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.userguidance_viewpager_indicator;
      DotsIndicatorView viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      // Reached only when all four views exist. If the root is not a ConstraintLayout, this cast
      // throws ClassCastException.
      return new UserGuidanceBinding((ConstraintLayout) rootView, positiveButton, header, viewPager,
          viewPagerIndicator);
    }
    // For example, with userguidance_viewpager absent, two checks pass and the message ends with
    // :id/userguidance_viewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
