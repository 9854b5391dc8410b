/*
 * Wraps an inflated web view widget, binding only its no-connection header subtree. bind looks up
 * that one container and passes it to NoConnectionHeaderBinding. It then builds the binding on the
 * root cast to WidgetViewWebView. If the container is absent, it throws with
 * R.id.no_connection_layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds a WidgetViewWebView root (R.layout.widget_webview). Only the no-connection header is
 * bound; the widget looks up its web view (R.id.webview) itself.
 */
public final class WebViewWidgetBinding implements ViewBinding {
  @NonNull
  private final WidgetViewWebView rootView;

  @NonNull
  public final NoConnectionHeaderBinding noConnectionLayout;

  private WebViewWidgetBinding(@NonNull WidgetViewWebView rootView,
      @NonNull NoConnectionHeaderBinding noConnectionLayout) {
    this.rootView = rootView;
    this.noConnectionLayout = noConnectionLayout;
  }

  @Override
  @NonNull
  public WidgetViewWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.no_connection_layout;
      View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionLayout == null) {
        break missingId;
      }
      NoConnectionHeaderBinding binding_noConnectionLayout = NoConnectionHeaderBinding.bind(noConnectionLayout);

      // A root that is not a WidgetViewWebView throws ClassCastException here, after the header
      // subtree was already bound.
      return new WebViewWidgetBinding((WidgetViewWebView) rootView, binding_noConnectionLayout);
    }
    // With a single lookup, id can only be R.id.no_connection_layout when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
