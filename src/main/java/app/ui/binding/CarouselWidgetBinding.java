/*
 * Wraps an already-inflated carousel row whose root is a ConstraintLayout, finding its list,
 * see-all label, category label and divider once so callers use fields instead of id lookups. The
 * static bind method is the only way to build it, and it fails with a NullPointerException naming
 * the first id it cannot find. The list, category label and divider are each reachable under two
 * field names that point at one view object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.OrientationAwareRecyclerView;
import at.apa.pdfwlclient.whitelabel.R;

public final class CarouselWidgetBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /** The name its callers use for recyclerviewCarousel. */
  public final OrientationAwareRecyclerView recyclerView;

  /** The name its callers use for textViewCategory. */
  public final TextView categoryText;

  /** The name its callers use for viewDividerIssue. */
  public final View divider;

  public final OrientationAwareRecyclerView recyclerviewCarousel;

  public final TextView seeAll;

  public final TextView textViewCategory;

  public final View viewDividerIssue;

  private CarouselWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrientationAwareRecyclerView recyclerviewCarousel, @NonNull TextView seeAll,
      @NonNull TextView textViewCategory, @NonNull View viewDividerIssue) {
    this.rootView = rootView;
    this.recyclerviewCarousel = recyclerviewCarousel;
    this.seeAll = seeAll;
    this.textViewCategory = textViewCategory;
    this.viewDividerIssue = viewDividerIssue;
    // The second names are set from the same arguments, so a change made through either name
    // affects the same view.
    this.recyclerView = recyclerviewCarousel;
    this.categoryText = textViewCategory;
    this.divider = viewDividerIssue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselWidgetBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id kept for the error message.
    int id;
    // Lookups run in declaration order, so when several views are absent only the first one
    // reached is reported; with both see_all and textView_category gone, the message names
    // see_all.
    missingId: {
      id = R.id.recyclerview_carousel;
      OrientationAwareRecyclerView recyclerviewCarousel = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewCarousel == null) {
        break missingId;
      }

      id = R.id.see_all;
      TextView seeAll = ViewBindings.findChildViewById(rootView, id);
      if (seeAll == null) {
        break missingId;
      }

      id = R.id.textView_category;
      TextView textViewCategory = ViewBindings.findChildViewById(rootView, id);
      if (textViewCategory == null) {
        break missingId;
      }

      id = R.id.view_divider_issue;
      View viewDividerIssue = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerIssue == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root that is not a
      // ConstraintLayout passes all id checks and then fails with a ClassCastException.
      return new CarouselWidgetBinding((ConstraintLayout) rootView, recyclerviewCarousel, seeAll,
          textViewCategory, viewDividerIssue);
    }
    // getResourceName turns the int id into its full resource name for the message; it throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
