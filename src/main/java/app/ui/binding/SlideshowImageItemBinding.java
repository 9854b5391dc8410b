/*
 * Wraps the item_slideshowimage layout: a RelativeLayout root holding one zoomable image view.
 * inflate builds the tree and delegates to bind. bind resolves the single child and throws, naming
 * its id, if the child is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.ortiz.touchview.TouchImageView;

public final class SlideshowImageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TouchImageView slideshowImage;

  private SlideshowImageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TouchImageView slideshowImage) {
    this.rootView = rootView;
    this.slideshowImage = slideshowImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideshowImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the item's root rather than parent. A true attachToParent adds
    // it afterwards and requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_slideshowimage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideshowImageItemBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    // With only one lookup, a break here always means slideshow_image was not found.
    missingId: {
      id = R.id.slideshow_image;
      TouchImageView slideshowImage = ViewBindings.findChildViewById(rootView, id);
      if (slideshowImage == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout and throws ClassCastException otherwise.
      return new SlideshowImageItemBinding((RelativeLayout) rootView, slideshowImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
