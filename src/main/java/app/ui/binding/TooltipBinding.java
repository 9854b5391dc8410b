/*
 * Binds a tooltip view: a ConstraintLayout with an icon, negative and positive buttons, and
 * header, subheader and body texts. Only bind exists, so the tooltip view must already be inflated
 * elsewhere and passed in. bind looks up the six children in a fixed order and throws on the first
 * one missing, naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class TooltipBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView tooltipIcon;

  public final Button negativeButton;

  public final Button positiveButton;

  public final TextView headerText;

  public final TextView subheaderText;

  public final TextView bodyText;

  /**
   * Each field is assigned once here and keeps a reference to the live view found by bind.
   */
  private TooltipBinding(ConstraintLayout rootView, ImageView tooltipIcon,
      Button negativeButton, Button positiveButton, TextView headerText,
      TextView subheaderText, TextView bodyText) {
    this.rootView = rootView;
    this.tooltipIcon = tooltipIcon;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.headerText = headerText;
    this.subheaderText = subheaderText;
    this.bodyText = bodyText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run icon, negative button, positive button, header, subheader, body. If both buttons
   * are missing, only the negative button is named, since it is checked first.
   */
  public static TooltipBinding bind(View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.iv_tooltip_icon;
      ImageView tooltipIcon = ViewBindings.findChildViewById(rootView, id);
      if (tooltipIcon == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.tv_tooltip_header;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.tv_tooltip_subheader;
      TextView subheaderText = ViewBindings.findChildViewById(rootView, id);
      if (subheaderText == null) {
        break missingId;
      }

      id = R.id.tv_tooltip_text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all six lookups succeed, so a wrong root type
      // that also lacks a child reports the missing child first.
      return new TooltipBinding((ConstraintLayout) rootView, tooltipIcon, negativeButton,
          positiveButton, headerText, subheaderText, bodyText);
    }
    // The resource name of the first missing id is appended to the fixed prefix to form the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
