/*
 * Binds the in-app web view screen: a RelativeLayout root holding a WebView, a progress bar and
 * two included layouts. The included no-connection header and toolbar are each exposed as their
 * own nested binding. The one-argument inflate forwards with no parent, inflate builds the tree,
 * and bind resolves each child in order, failing with the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class InAppWebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView inappWebView;

  @NonNull
  public final NoConnectionHeaderBinding noConnectionLayout;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  private InAppWebViewBinding(@NonNull RelativeLayout rootView, @NonNull WebView inappWebView,
      @NonNull NoConnectionHeaderBinding noConnectionLayout,
      @NonNull TintedProgressBar progressLoading, @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.inappWebView = inappWebView;
    this.noConnectionLayout = noConnectionLayout;
    this.progressLoading = progressLoading;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InAppWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent from which to build the root's layout params,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InAppWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_inappwebview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InAppWebViewBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the missing view's id still in id.
    int id;
    missingId: {
      id = R.id.inapp_webView;
      WebView inappWebView = ViewBindings.findChildViewById(rootView, id);
      if (inappWebView == null) {
        break missingId;
      }

      id = R.id.no_connection_layout;
      // The include is found as a plain View and then wrapped by NoConnectionHeaderBinding.bind,
      // so the header's own views are reached through noConnectionLayout.
      View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionLayout == null) {
        break missingId;
      }
      NoConnectionHeaderBinding binding_noConnectionLayout = NoConnectionHeaderBinding.bind(noConnectionLayout);

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // The include tag's id replaces the included layout root's id, so this lookup finds the root
      // of the toolbar layout.
      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      return new InAppWebViewBinding((RelativeLayout) rootView, inappWebView,
          binding_noConnectionLayout, progressLoading, binding_toolbarInclude);
    }
    // Reached only after a break. The name in the message comes from the id set by the last
    // assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
