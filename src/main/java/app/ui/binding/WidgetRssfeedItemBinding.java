/*
 * Wraps the widgetview_rssfeed_item layout: an image, a frame shown for the no-image case per its
 * name, and a text view inside a ConstraintLayout root. The root also serves as the container
 * field. inflate builds the tree and delegates to bind. bind resolves the three children in order
 * and throws, naming the first id it cannot find. The no-image frame is exposed under two names
 * that refer to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class WidgetRssfeedItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate child view: bind sets it to the root itself, so container and getRoot return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView rssfeedImage;

  @NonNull
  public final FrameLayout rssfeedNoimage;

  /** The name NewsItemAdapter uses for the same view. */
  public final FrameLayout rssfeedNoImage;

  @NonNull
  public final TextView rssfeedText;

  private WidgetRssfeedItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView rssfeedImage,
      @NonNull FrameLayout rssfeedNoimage, @NonNull TextView rssfeedText) {
    this.rootView = rootView;
    this.container = container;
    this.rssfeedImage = rssfeedImage;
    // Both names get the same view. They differ only in the case of one letter, so either field
    // may be used.
    this.rssfeedNoimage = rssfeedNoimage;
    this.rssfeedNoImage = rssfeedNoimage;
    this.rssfeedText = rssfeedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetRssfeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the item root rather than parent. A true attachToParent adds it
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.widgetview_rssfeed_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetRssfeedItemBinding bind(@NonNull View rootView) {
    // The root layout itself doubles as the container view.
    ConstraintLayout container = (ConstraintLayout) rootView;

    // Because the cast above runs first, a root that is not a ConstraintLayout throws
    // ClassCastException before any id is checked.
    int id;
    missingId: {
      id = R.id.widget_rssfeed_image;
      ImageView rssfeedImage = ViewBindings.findChildViewById(rootView, id);
      if (rssfeedImage == null) {
        break missingId;
      }

      id = R.id.widget_rssfeed_noimage;
      FrameLayout rssfeedNoimage = ViewBindings.findChildViewById(rootView, id);
      if (rssfeedNoimage == null) {
        break missingId;
      }

      id = R.id.widget_rssfeed_text;
      TextView rssfeedText = ViewBindings.findChildViewById(rootView, id);
      if (rssfeedText == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as container, so both fields hold the
      // same layout.
      return new WidgetRssfeedItemBinding((ConstraintLayout) rootView, container, rssfeedImage,
          rssfeedNoimage, rssfeedText);
    }
    // For example, a missing text view leaves id at R.id.widget_rssfeed_text, and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
