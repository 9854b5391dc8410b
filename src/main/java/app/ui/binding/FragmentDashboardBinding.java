/*
 * Binds the dashboard fragment layout, whose root is a FrameLayout. It holds an included dashboard
 * section wrapped in DashboardBinding, a loading progress bar and a swipe-to-refresh view. Only
 * the three-argument inflate exists, so callers pass a parent (possibly null) and the attach flag.
 * inflate delegates to bind, which does the lookups and fails on the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding rather than a view, so the dashboard include's own children are reached
   * through it.
   */
  @NonNull
  public final DashboardBinding dashboard;

  @NonNull
  public final TintedProgressBar progressBar;

  @NonNull
  public final ApaSwipeToRefresh swipeRefresh;

  private FragmentDashboardBinding(@NonNull FrameLayout rootView,
      @NonNull DashboardBinding dashboard, @NonNull TintedProgressBar progressBar,
      @NonNull ApaSwipeToRefresh swipeRefresh) {
    this.rootView = rootView;
    this.dashboard = dashboard;
    this.progressBar = progressBar;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; the view is added to it in the next step when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.dashboard;
      View dashboard = ViewBindings.findChildViewById(rootView, id);
      if (dashboard == null) {
        break missingId;
      }
      // Bound before the progress bar and refresh view are looked up, so a fault inside the
      // dashboard include throws first.
      DashboardBinding binding_dashboard = DashboardBinding.bind(dashboard);

      id = R.id.progress_loading;
      TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // This layout uses the id swipetorefresh, while the grid shelf layout uses swiperefresh;
      // they are different resource ids.
      id = R.id.swipetorefresh;
      ApaSwipeToRefresh swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new FragmentDashboardBinding((FrameLayout) rootView, binding_dashboard, progressBar,
          swipeRefresh);
    }
    // Reached only by a break, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
