/*
 * Inflates or wraps one podcast item whose root is a ConstraintLayout holding an image, a frame
 * shown when there is no image, and a text label. inflate creates the layout, optionally adds it
 * to the given parent, and passes the root to bind. bind checks the root type first, then looks up
 * the three children by id and throws a NullPointerException naming the first missing one. The
 * three children are also exposed under a second set of field names that point at the same views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class PodcastWidgetBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * The root again under a public name; the constructor gets the same ConstraintLayout for both
   * rootView and this field.
   */
  public final ConstraintLayout container;

  public final ImageView widgetPodcastImage;

  public final FrameLayout widgetPodcastNoimageLayout;

  public final TextView widgetPodcastText;

  /** The names AudioItemAdapter uses for the same views. */
  public final ImageView podcastImage;

  public final FrameLayout noImageLayout;

  public final TextView podcastText;

  private PodcastWidgetBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout parent,
      @NonNull ImageView widgetPodcastImage, @NonNull FrameLayout widgetPodcastNoimageLayout,
      @NonNull TextView widgetPodcastText) {
    this.rootView = rootView;
    this.container = parent;
    this.widgetPodcastImage = widgetPodcastImage;
    this.widgetPodcastNoimageLayout = widgetPodcastNoimageLayout;
    this.widgetPodcastText = widgetPodcastText;
    this.podcastImage = widgetPodcastImage;
    this.noImageLayout = widgetPodcastNoimageLayout;
    this.podcastText = widgetPodcastText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item root and uses parent only for layout
    // params; attaching, if wanted, is done on the next lines.
    View root = inflater.inflate(R.layout.widgetview_podcast_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastWidgetBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // even when all children are present.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      id = R.id.widget_podcast_image;
      ImageView widgetPodcastImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetPodcastImage == null) {
        break missingId;
      }

      id = R.id.widget_podcast_noimage;
      FrameLayout widgetPodcastNoimageLayout = ViewBindings.findChildViewById(rootView, id);
      if (widgetPodcastNoimageLayout == null) {
        break missingId;
      }

      id = R.id.widget_podcast_text;
      TextView widgetPodcastText = ViewBindings.findChildViewById(rootView, id);
      if (widgetPodcastText == null) {
        break missingId;
      }

      // Both the first two arguments are the same root object, so container and getRoot() always
      // return one view.
      return new PodcastWidgetBinding((ConstraintLayout) rootView, parent, widgetPodcastImage,
          widgetPodcastNoimageLayout, widgetPodcastText);
    }
    // id keeps the last id tried, which is the missing one, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
