/*
 * Binds an RSS feed widget whose root is a WidgetViewRssFeed. It holds a no-connection panel and
 * the feed content, each as a nested binding. bind finds both by id in order, binds each as it is
 * found, casts the root and throws naming the first missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed;
import at.apa.pdfwlclient.whitelabel.R;

public final class RssWidgetBinding implements ViewBinding {
  @NonNull
  private final WidgetViewRssFeed rootView;

  @NonNull
  public final NoConnectionBinding noConnection;

  /**
   * The feed content found under the id widget, bound with RssFeedWidgetBinding.
   */
  @NonNull
  public final RssFeedWidgetBinding rss;

  private RssWidgetBinding(@NonNull WidgetViewRssFeed rootView,
      @NonNull NoConnectionBinding noConnection, @NonNull RssFeedWidgetBinding rss) {
    this.rootView = rootView;
    this.noConnection = noConnection;
    this.rss = rss;
  }

  @Override
  @NonNull
  public WidgetViewRssFeed getRoot() {
    return rootView;
  }

  @NonNull
  public static RssWidgetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.no_connection_layout;
      View noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }
      // Bound at once, so a fault inside the no-connection include throws before the content is
      // looked up.
      NoConnectionBinding binding_noConnection = NoConnectionBinding.bind(noConnection);

      id = R.id.widget;
      // The id widget is also used by the podcast and top article bindings; each search is limited
      // to its own rootView.
      View rss = ViewBindings.findChildViewById(rootView, id);
      if (rss == null) {
        break missingId;
      }
      RssFeedWidgetBinding binding_rss = RssFeedWidgetBinding.bind(rss);

      // A root that is not a WidgetViewRssFeed throws ClassCastException here, after both children
      // were found.
      return new RssWidgetBinding((WidgetViewRssFeed) rootView, binding_noConnection, binding_rss);
    }
    // Only a break reaches this line, and id is the child that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
