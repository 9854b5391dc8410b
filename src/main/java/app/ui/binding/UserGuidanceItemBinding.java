/*
 * Binds one user-guidance item: an icon ImageView plus title and text TextViews under a
 * ConstraintLayout root. inflate creates the item and passes its root to bind, which looks up the
 * three views and throws naming the first missing id. The private constructor only stores what
 * bind found.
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

public final class UserGuidanceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView userguidanceIcon;

  @NonNull
  public final TextView userguidanceText;

  @NonNull
  public final TextView userguidanceTitle;

  private UserGuidanceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView userguidanceIcon, @NonNull TextView userguidanceText,
      @NonNull TextView userguidanceTitle) {
    this.rootView = rootView;
    this.userguidanceIcon = userguidanceIcon;
    this.userguidanceText = userguidanceText;
    this.userguidanceTitle = userguidanceTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserGuidanceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the item root itself, which is the view bind must cast,
    // while the parent still provides layout params. attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_userguidance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserGuidanceItemBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the missing view's id still in id.
    int id;
    // The order is icon, text, title: if the icon is missing, the message names userguidance_icon
    // whatever else is absent.
    missingId: {
      id = R.id.userguidance_icon;
      ImageView userguidanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userguidanceIcon == null) {
        break missingId;
      }

      id = R.id.userguidance_text;
      TextView userguidanceText = ViewBindings.findChildViewById(rootView, id);
      if (userguidanceText == null) {
        break missingId;
      }

      id = R.id.userguidance_title;
      TextView userguidanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (userguidanceTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the item root is not a ConstraintLayout.
      return new UserGuidanceItemBinding((ConstraintLayout) rootView, userguidanceIcon,
          userguidanceText, userguidanceTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
