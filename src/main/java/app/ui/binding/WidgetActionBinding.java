/*
 * Holds typed access to an action widget layout with an image, a title, a text and an included
 * placeholder layout. bind takes a view that is already inflated and wraps the included view
 * through ConstraintRootBinding. It throws a NullPointerException naming the first id it cannot
 * find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class WidgetActionBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Holds the wrapper returned by ConstraintRootBinding.bind, not the raw included view;
   * placeholder holds the same wrapper.
   */
  public final ConstraintRootBinding noImageInclude;

  /**
   * The same object as rootView; bind fills it by casting the root, not by a lookup.
   */
  public final ConstraintLayout widgetRoot;

  public final ImageView widgetActionImage;

  public final TextView widgetActionText;

  public final TextView widgetActionTitle;

  /** The names the callers use for the same views. */
  public final ConstraintRootBinding placeholder;

  private WidgetActionBinding(ConstraintLayout rootView,
      ConstraintRootBinding noImageInclude, ConstraintLayout widgetRoot,
      ImageView widgetActionImage, TextView widgetActionText,
      TextView widgetActionTitle) {
    this.rootView = rootView;
    this.noImageInclude = noImageInclude;
    this.widgetRoot = widgetRoot;
    this.widgetActionImage = widgetActionImage;
    this.widgetActionText = widgetActionText;
    this.widgetActionTitle = widgetActionTitle;
    // Set from the same argument as noImageInclude, so both names hold one wrapper.
    this.placeholder = noImageInclude;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WidgetActionBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This is the first lookup, so when several ids are absent this one is the one reported.
      id = R.id.no_image_include;
      View noImageInclude = ViewBindings.findChildViewById(rootView, id);
      if (noImageInclude == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups; if a later lookup fails, it is
      // dropped along with the rest.
      ConstraintRootBinding binding_noImageInclude = ConstraintRootBinding.bind(noImageInclude);

      // A root that is not a ConstraintLayout throws ClassCastException here, before the remaining
      // lookups run.
      ConstraintLayout widgetRoot = (ConstraintLayout) rootView;

      id = R.id.widget_action_image;
      ImageView widgetActionImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetActionImage == null) {
        break missingId;
      }

      id = R.id.widget_action_text;
      TextView widgetActionText = ViewBindings.findChildViewById(rootView, id);
      if (widgetActionText == null) {
        break missingId;
      }

      id = R.id.widget_action_title;
      TextView widgetActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetActionTitle == null) {
        break missingId;
      }

      return new WidgetActionBinding((ConstraintLayout) rootView, binding_noImageInclude,
          widgetRoot, widgetActionImage, widgetActionText, widgetActionTitle);
    }
    // For example, if widget_action_text is absent, id still holds R.id.widget_action_text, and
    // its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
