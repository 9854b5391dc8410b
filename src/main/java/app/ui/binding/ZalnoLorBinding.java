/*
 * Binds the zalnolor fragment layout: a FrameLayout with a no-content include, a loading bar, a
 * list and a swipe-to-refresh container. inflate creates the tree and passes it to bind. bind
 * binds the include through NoContentBinding.bind and then looks up the other three views in
 * order. The first missing view throws with its name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Uses the same child ids as the calvitra layout: progress_loading, recyclerview and
 * swipetorefresh. Here the list is a plain RecyclerView, and the empty state is a
 * NoContentBinding.
 */
public final class ZalnoLorBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Holds the include's own binding, so its inner views are reached through this object.
   */
  public final NoContentBinding noContentLayout;

  public final TintedProgressBar progressLoading;

  public final RecyclerView recyclerView;

  public final ApaSwipeToRefresh swipeToRefresh;

  private ZalnoLorBinding(FrameLayout rootView,
      NoContentBinding noContentLayout, TintedProgressBar progressLoading,
      RecyclerView recyclerView, ApaSwipeToRefresh swipeToRefresh) {
    this.rootView = rootView;
    this.noContentLayout = noContentLayout;
    this.progressLoading = progressLoading;
    this.recyclerView = recyclerView;
    this.swipeToRefresh = swipeToRefresh;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ZalnoLorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Adding the view after inflation keeps root the inflated layout for bind; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_zalnolor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ZalnoLorBinding bind(View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.no_content_layout;
      View noContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (noContentLayout == null) {
        break missingId;
      }
      // The include is bound first, so a fault inside it is reported by NoContentBinding before
      // progress_loading is checked.
      NoContentBinding binding_noContentLayout = NoContentBinding.bind(noContentLayout);

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipetorefresh;
      ApaSwipeToRefresh swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      // The FrameLayout cast runs after all lookups, so a wrong root type shows up only when every
      // child exists.
      return new ZalnoLorBinding((FrameLayout) rootView, binding_noContentLayout, progressLoading,
          recyclerView, swipeToRefresh);
    }
    // If the list is absent, id holds the recyclerview id at this point, and the message ends with
    // that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
