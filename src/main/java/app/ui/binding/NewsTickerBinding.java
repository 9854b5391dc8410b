/*
 * Binds a FrameLayout holding a ViewPager2, a TintedProgressBar, an ApaSwipeToRefresh and an
 * included no-connection section that gets its own nested binding. inflate builds the tree from
 * fragment_newsticker and hands it to bind. bind finds the four children in a fixed order and
 * throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class NewsTickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Holds a nested binding built from the included view rather than the view itself, so its
   * children are reached through this object and not through the outer fields.
   */
  @NonNull
  public final NoConnectionBinding noConnection;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final ApaSwipeToRefresh swipeToRefresh;

  private NewsTickerBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 viewPager,
      @NonNull NoConnectionBinding noConnection, @NonNull TintedProgressBar progressLoading,
      @NonNull ApaSwipeToRefresh swipeToRefresh) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.noConnection = noConnection;
    this.progressLoading = progressLoading;
    this.swipeToRefresh = swipeToRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsTickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that root is the new frame; the parent gets the view only when
    // attachToParent asks for it.
    View root = inflater.inflate(R.layout.fragment_newsticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsTickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.newsticker_viewpager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.no_connection;
      View noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }
      // Runs before the last two lookups, so any exception thrown while binding the included
      // section surfaces before those ids are checked.
      NoConnectionBinding binding_noConnection = NoConnectionBinding.bind(noConnection);

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.swipetorefresh;
      ApaSwipeToRefresh swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      return new NewsTickerBinding((FrameLayout) rootView, viewPager, binding_noConnection,
          progressLoading, swipeToRefresh);
    }
    // For example, a layout without swipetorefresh passes three checks, and the message ends with
    // :id/swipetorefresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
