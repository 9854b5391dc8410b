/*
 * Binds the widget_videocast_item layout: a ConstraintLayout root with two image views, a frame
 * layout and a text view. inflate builds the tree, bind checks the four children in order, and the
 * private constructor stores them. The root itself is also exposed as container. A missing child
 * stops binding with a NullPointerException naming its id.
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

public final class VideocastItemBinding implements ViewBinding {
  /**
   * Same object as container, because bind passes the same cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout noImageContainer;

  @NonNull
  public final TextView text;

  private VideocastItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView playIcon, @NonNull ImageView image,
      @NonNull FrameLayout noImageContainer, @NonNull TextView text) {
    this.rootView = rootView;
    this.container = container;
    this.playIcon = playIcon;
    this.image = image;
    this.noImageContainer = noImageContainer;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideocastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the inflated ConstraintLayout, not the parent, is what
    // bind receives.
    View root = inflater.inflate(R.layout.widget_videocast_item, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideocastItemBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      // The root cast comes before any child is checked, so a root that is not a ConstraintLayout
      // throws ClassCastException ahead of every lookup.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.videocast_play_icon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.widget_videocast_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.widget_videocast_noimage;
      // The lookup's generic result is cast to FrameLayout on assignment, so a view of another
      // type under this id throws ClassCastException here instead of returning null.
      FrameLayout noImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (noImageContainer == null) {
        break missingId;
      }

      id = R.id.widget_videocast_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new VideocastItemBinding((ConstraintLayout) rootView, container, playIcon, image,
          noImageContainer, text);
    }
    // Example: if widget_videocast_text is the only absent child, the three earlier lookups
    // succeed, id is left at widget_videocast_text, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
