/*
 * Binds the calvitra fragment layout: a FrameLayout holding a no-connection include, a loading
 * bar, an orientation-aware list and a swipe-to-refresh container. inflate creates the tree and
 * passes it to bind. bind resolves the include through NoConnectionBinding.bind, then looks up the
 * other three views and builds the instance. Lookups run in a fixed order, and the first missing
 * view ends binding with an exception naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.OrientationAwareRecyclerView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class CalvitraBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Holds a nested binding, not a raw view; reach the include's own views through it.
   */
  public final NoConnectionBinding noConnectionLayout;

  public final TintedProgressBar progressLoading;

  public final OrientationAwareRecyclerView recyclerView;

  public final ApaSwipeToRefresh swipeToRefresh;

  private CalvitraBinding(FrameLayout rootView,
      NoConnectionBinding noConnectionLayout,
      TintedProgressBar progressLoading,
      OrientationAwareRecyclerView recyclerView,
      ApaSwipeToRefresh swipeToRefresh) {
    this.rootView = rootView;
    this.noConnectionLayout = noConnectionLayout;
    this.progressLoading = progressLoading;
    this.recyclerView = recyclerView;
    this.swipeToRefresh = swipeToRefresh;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static CalvitraBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflation keeps root the inflated layout for bind. The parent still
    // supplies layout params, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_calvitra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CalvitraBinding bind(View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.no_connection_layout;
      View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionLayout == null) {
        break missingId;
      }
      // The include is bound before the remaining lookups, so an error inside it surfaces first,
      // thrown from NoConnectionBinding.
      NoConnectionBinding binding_noConnectionLayout = NoConnectionBinding.bind(noConnectionLayout);

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      // findChildViewById returns whatever type the assignment asks for, so a view with this id of
      // another type fails here with ClassCastException, not with the missing-view message.
      OrientationAwareRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipetorefresh;
      ApaSwipeToRefresh swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      return new CalvitraBinding((FrameLayout) rootView, binding_noConnectionLayout,
          progressLoading, recyclerView, swipeToRefresh);
    }
    // If only the swipe container is missing, id holds its id and the message ends with that
    // view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
