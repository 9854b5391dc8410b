/*
 * Wraps the item_top_article_page layout, whose LinearLayout root is the only view held, with no
 * child lookups. inflate builds the tree and passes it to bind, which checks only for a null root
 * and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import at.apa.pdfwlclient.whitelabel.R;

public final class TopArticlePageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TopArticlePageItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopArticlePageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the item root. Attaching, when requested, is done
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_top_article_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopArticlePageItemBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a null root would be stored silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new TopArticlePageItemBinding((LinearLayout) rootView);
  }
}
