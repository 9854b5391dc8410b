/*
 * Wraps the grid shelf's no-connection layout, exposing its icon, header and text views plus the
 * root under a second name. inflate hands its root to bind, which finds each child by id in order.
 * bind throws with the first missing id, or otherwise builds the binding. Only the three-argument
 * inflate exists here, so callers always pass a parent and an attach flag.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds R.layout.view_shelf_no_connection, the no-connection view of the grid shelf: icon, header
 * and text on a ConstraintLayout root, which is also exposed as layout.
 */
public final class ShelfNoConnectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView noConnectionIcon;

  /**
   * The same object as rootView: bind assigns the cast root to both, so no separate view is looked
   * up for it.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView noConnectionHeader;

  @NonNull
  public final TextView noConnectionText;

  private ShelfNoConnectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView noConnectionIcon, @NonNull ConstraintLayout layout,
      @NonNull TextView noConnectionHeader, @NonNull TextView noConnectionText) {
    this.rootView = rootView;
    this.noConnectionIcon = noConnectionIcon;
    this.layout = layout;
    this.noConnectionHeader = noConnectionHeader;
    this.noConnectionText = noConnectionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelfNoConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent only supplies layout params; addView below attaches
    // the view once. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_shelf_no_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfNoConnectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_noconnection_icon;
      ImageView noConnectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionIcon == null) {
        break missingId;
      }

      // The root itself serves as layout, so this step cannot fail and leaves id unchanged.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.tv_noconnection_header;
      TextView noConnectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionHeader == null) {
        break missingId;
      }

      id = R.id.tv_noconnection_text;
      TextView noConnectionText = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionText == null) {
        break missingId;
      }

      return new ShelfNoConnectionBinding((ConstraintLayout) rootView, noConnectionIcon, layout,
          noConnectionHeader, noConnectionText);
    }
    // id still holds the last id tried, e.g. R.id.tv_noconnection_text when icon and header were
    // found. getResourceName turns it into a readable package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
