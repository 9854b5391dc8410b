/*
 * Binds a top articles widget whose root is a WidgetViewTopArticle. It holds a no-connection panel
 * and the article content as nested bindings, each also exposed under a second field name. bind
 * finds both by id in order, binds each as found, casts the root and throws naming the first
 * missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle;
import at.apa.pdfwlclient.whitelabel.R;

public final class TopArticleWidgetBinding implements ViewBinding {
  @NonNull
  private final WidgetViewTopArticle rootView;

  @NonNull
  public final NoConnectionBinding noConnection;

  @NonNull
  public final TopArticlesWidgetBinding topArticle;

  /** The names the callers use for the same views. */
  public final TopArticlesWidgetBinding content;
  /**
   * content and status hold the same objects as topArticle and noConnection; they are assigned
   * once in the constructor.
   */
  public final NoConnectionBinding status;

  private TopArticleWidgetBinding(@NonNull WidgetViewTopArticle rootView,
      @NonNull NoConnectionBinding noConnection, @NonNull TopArticlesWidgetBinding topArticle) {
    this.rootView = rootView;
    this.noConnection = noConnection;
    this.topArticle = topArticle;
    this.content = topArticle;
    // Both aliases are set from the constructor arguments, so each pair refers to one binding.
    this.status = noConnection;
  }

  @Override
  @NonNull
  public WidgetViewTopArticle getRoot() {
    return rootView;
  }

  @NonNull
  public static TopArticleWidgetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.no_connection_layout;
      View noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }
      NoConnectionBinding binding_noConnection = NoConnectionBinding.bind(noConnection);

      id = R.id.widget;
      View topArticle = ViewBindings.findChildViewById(rootView, id);
      if (topArticle == null) {
        break missingId;
      }
      // The content found under the id widget is bound with TopArticlesWidgetBinding; a fault
      // inside it throws from that call.
      TopArticlesWidgetBinding binding_topArticle = TopArticlesWidgetBinding.bind(topArticle);

      // The root must be a WidgetViewTopArticle; another type throws ClassCastException after both
      // lookups pass.
      return new TopArticleWidgetBinding((WidgetViewTopArticle) rootView, binding_noConnection,
          binding_topArticle);
    }
    // Only a break reaches this line, with id set to no_connection_layout or widget, whichever was
    // missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
