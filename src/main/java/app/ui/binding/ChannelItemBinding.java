/*
 * Binds one row of the app widget channel configuration list: a ConstraintLayout with a title text
 * and a selection icon. inflate creates the row under the given parent and passes it to bind. bind
 * finds both children, the title first, and throws with the name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ChannelItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView channelTitle;

  public final ImageView selectedIcon;

  private ChannelItemBinding(ConstraintLayout rootView, TextView channelTitle,
      ImageView selectedIcon) {
    this.rootView = rootView;
    this.channelTitle = channelTitle;
    this.selectedIcon = selectedIcon;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ChannelItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the row take layout params from the container without being
    // added to it. With attachToParent false, the row is returned unattached for the caller to
    // place.
    View root = inflater.inflate(R.layout.appwidget_config_channel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChannelItemBinding bind(View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // If both children are missing, only the title is named, because it is checked first.
    missingId: {
      id = R.id.channel_title;
      TextView channelTitle = ViewBindings.findChildViewById(rootView, id);
      if (channelTitle == null) {
        break missingId;
      }

      id = R.id.selected_icon;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the row root is not a ConstraintLayout.
      return new ChannelItemBinding((ConstraintLayout) rootView, channelTitle, selectedIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
