/*
 * Exposes six views of a ConstraintLayout root: two buttons, an icon and three text views. Only
 * bind is offered, so it works on a tree created elsewhere. bind looks up each child in order and
 * stops at the first absent one, reporting its name; otherwise it hands all six to the private
 * constructor. Every field is final and set once, so the binding reflects exactly the views found
 * at bind time.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class OfflineInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button goToIssuesButton;

  @NonNull
  public final ImageView offlineInfoIcon;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView offlineInfoHeader;

  @NonNull
  public final TextView offlineInfoSubheader;

  @NonNull
  public final TextView offlineInfoText;

  private OfflineInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Button goToIssuesButton,
      @NonNull ImageView offlineInfoIcon, @NonNull Button positiveButton,
      @NonNull TextView offlineInfoHeader, @NonNull TextView offlineInfoSubheader,
      @NonNull TextView offlineInfoText) {
    this.rootView = rootView;
    this.goToIssuesButton = goToIssuesButton;
    this.offlineInfoIcon = offlineInfoIcon;
    this.positiveButton = positiveButton;
    this.offlineInfoHeader = offlineInfoHeader;
    this.offlineInfoSubheader = offlineInfoSubheader;
    this.offlineInfoText = offlineInfoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineInfoBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.go_to_issues_button;
      // The lookup order decides which id is reported when several are missing.
      // go_to_issues_button is checked first, so if both it and tv_offlineinfo_text are absent,
      // only go_to_issues_button is named.
      Button goToIssuesButton = ViewBindings.findChildViewById(rootView, id);
      if (goToIssuesButton == null) {
        break missingId;
      }

      id = R.id.iv_offlineinfo_icon;
      ImageView offlineInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (offlineInfoIcon == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.tv_offlineinfo_header;
      TextView offlineInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (offlineInfoHeader == null) {
        break missingId;
      }

      id = R.id.tv_offlineinfo_subheader;
      TextView offlineInfoSubheader = ViewBindings.findChildViewById(rootView, id);
      if (offlineInfoSubheader == null) {
        break missingId;
      }

      id = R.id.tv_offlineinfo_text;
      TextView offlineInfoText = ViewBindings.findChildViewById(rootView, id);
      if (offlineInfoText == null) {
        break missingId;
      }

      // The root cast happens last, so every child lookup finishes before a non-ConstraintLayout
      // root raises ClassCastException.
      return new OfflineInfoBinding((ConstraintLayout) rootView, goToIssuesButton, offlineInfoIcon,
          positiveButton, offlineInfoHeader, offlineInfoSubheader, offlineInfoText);
    }
    // Reached only through break, with id holding the last lookup attempted, which is the one that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
