/*
 * Binds one bookmark list item: a FrameLayout root holding a card, four text views and two image
 * views. Only bind is offered, so callers supply a root that is already inflated. bind resolves
 * all seven children by id and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class BookmarkItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView bookmarkCard;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView lead;

  @NonNull
  public final TextView mutationName;

  @NonNull
  public final ImageView selectionIcon;

  @NonNull
  public final ImageView statusIcon;

  private BookmarkItemBinding(@NonNull FrameLayout rootView, @NonNull CardView bookmarkCard,
      @NonNull TextView date, @NonNull TextView header, @NonNull TextView lead,
      @NonNull TextView mutationName, @NonNull ImageView selectionIcon, @NonNull ImageView statusIcon) {
    this.rootView = rootView;
    this.bookmarkCard = bookmarkCard;
    this.date = date;
    this.header = header;
    this.lead = lead;
    this.mutationName = mutationName;
    this.selectionIcon = selectionIcon;
    this.statusIcon = statusIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkItemBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id.
    int id;
    missingId: {
      // Lookup order follows the ids, not the field order. The status icon is checked before the
      // selection icon, so if both are missing the message names bookmark_statusicon.
      id = R.id.bookmark_cardview;
      CardView bookmarkCard = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkCard == null) {
        break missingId;
      }

      id = R.id.bookmark_date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.bookmark_header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.bookmark_lead;
      TextView lead = ViewBindings.findChildViewById(rootView, id);
      if (lead == null) {
        break missingId;
      }

      id = R.id.bookmark_mutationname;
      TextView mutationName = ViewBindings.findChildViewById(rootView, id);
      if (mutationName == null) {
        break missingId;
      }

      id = R.id.bookmark_statusicon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.iv_bookmark_selection;
      ImageView selectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectionIcon == null) {
        break missingId;
      }

      // Arguments follow constructor order, with selectionIcon before statusIcon, which differs
      // from the order they were found. Both are ImageView, so swapping them would still compile
      // and would put each view in the other's field.
      return new BookmarkItemBinding((FrameLayout) rootView, bookmarkCard, date, header, lead,
          mutationName, selectionIcon, statusIcon);
    }
    // id holds the last value set before the break, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
