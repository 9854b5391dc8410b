/*
 * Binds the grid shelf fragment layout. It holds a recycler view with swipe-to-refresh, a progress
 * bar, and two state panels, one for no connection and one for no content, each wrapped in its own
 * binding. inflate delegates to bind. bind walks five ids in order, binds each include as soon as
 * it is found, and throws naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class FragmentGridshelfBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Binding of the no_connection_layout include, built by ShelfNoConnectionBinding.bind.
   */
  @NonNull
  public final ShelfNoConnectionBinding noConnection;

  /**
   * Binding of the no_content_layout include; NoContentBinding.bind needs that include's root to
   * be a ConstraintLayout holding its icon and three texts.
   */
  @NonNull
  public final NoContentBinding noContent;

  @NonNull
  public final TintedProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ApaSwipeToRefresh swipeRefresh;

  private FragmentGridshelfBinding(@NonNull FrameLayout rootView,
      @NonNull ShelfNoConnectionBinding noConnection, @NonNull NoContentBinding noContent,
      @NonNull TintedProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull ApaSwipeToRefresh swipeRefresh) {
    this.rootView = rootView;
    this.noConnection = noConnection;
    this.noContent = noContent;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGridshelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment happens below when attachToParent is
    // true, before bind runs.
    View root = inflater.inflate(R.layout.fragment_gridshelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGridshelfBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.no_connection_layout;
      View noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }
      // Bound immediately, so a fault inside the no-connection include throws before
      // no_content_layout is checked.
      ShelfNoConnectionBinding binding_noConnection = ShelfNoConnectionBinding.bind(noConnection);

      id = R.id.no_content_layout;
      View noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }
      // A missing icon or text inside the include throws from NoContentBinding, naming an id of
      // that include rather than no_content_layout.
      NoContentBinding binding_noContent = NoContentBinding.bind(noContent);

      id = R.id.progress_loading;
      TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The id here is swiperefresh, while the dashboard layout uses swipetorefresh.
      id = R.id.swiperefresh;
      ApaSwipeToRefresh swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root cast comes after all five lookups; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new FragmentGridshelfBinding((FrameLayout) rootView, binding_noConnection,
          binding_noContent, progressBar, recyclerView, swipeRefresh);
    }
    // Only a break reaches this line, so id is the first of the five that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
