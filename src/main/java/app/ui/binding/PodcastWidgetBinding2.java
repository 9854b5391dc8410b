/*
 * Binds a podcast widget whose root is a WidgetViewPodcast, pairing a no-connection panel with the
 * widget content, each through its own nested binding. bind looks both up by id, binds them and
 * casts the root, throwing on the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast;
import at.apa.pdfwlclient.whitelabel.R;

public final class PodcastWidgetBinding2 implements ViewBinding {
  @NonNull
  private final WidgetViewPodcast rootView;

  /**
   * Binding of the no_connection_layout include; other widgets here pair their content with the
   * same type.
   */
  @NonNull
  public final NoConnectionBinding noConnection;

  /**
   * The content found under the generic id widget, bound with WidgetPodcastBinding.
   */
  @NonNull
  public final WidgetPodcastBinding widget;

  private PodcastWidgetBinding2(@NonNull WidgetViewPodcast rootView,
      @NonNull NoConnectionBinding noConnection, @NonNull WidgetPodcastBinding widget) {
    this.rootView = rootView;
    this.noConnection = noConnection;
    this.widget = widget;
  }

  @Override
  @NonNull
  public WidgetViewPodcast getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastWidgetBinding2 bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.no_connection_layout;
      View noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }
      // Bound before the content lookup, so a fault inside the no-connection include throws first.
      NoConnectionBinding binding_noConnection = NoConnectionBinding.bind(noConnection);

      id = R.id.widget;
      View widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }
      WidgetPodcastBinding binding_widget = WidgetPodcastBinding.bind(widget);

      // The root must be a WidgetViewPodcast; another type throws ClassCastException after both
      // lookups succeed.
      return new PodcastWidgetBinding2((WidgetViewPodcast) rootView, binding_noConnection,
          binding_widget);
    }
    // Reached only by a break; id is no_connection_layout or widget, whichever was absent first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
