/*
 * Binds the regions fragment: two guidelines, an included no-connection layout held as its own
 * NoConnectionBinding, a loading bar, a header, a next button, a recycler view and a text. inflate
 * builds the layout and passes its root to bind, which resolves the views in a fixed order and
 * throws a NullPointerException naming the first absent one. The recycler view is stored twice, as
 * regionRecyclerView and regionRecyclerview. The two names differ only in letter case and hold the
 * same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class RegionsFragmentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /** The name its callers use for regionRecyclerView. */
  public final RecyclerView regionRecyclerview;

  @NonNull
  public final Guideline twentyPercentGuideline;

  @NonNull
  public final Guideline eightyPercentGuideline;

  /**
   * A nested binding for the included layout, not a plain view.
   */
  @NonNull
  public final NoConnectionBinding noConnectionLayout;

  @NonNull
  public final TintedProgressBar loadingProgress;

  @NonNull
  public final TextView regionHeader;

  @NonNull
  public final Button regionNextButton;

  @NonNull
  public final RecyclerView regionRecyclerView;

  @NonNull
  public final TextView regionText;

  private RegionsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline twentyPercentGuideline, @NonNull Guideline eightyPercentGuideline,
      @NonNull NoConnectionBinding noConnectionLayout, @NonNull TintedProgressBar loadingProgress,
      @NonNull TextView regionHeader, @NonNull Button regionNextButton,
      @NonNull RecyclerView regionRecyclerView, @NonNull TextView regionText) {
    this.rootView = rootView;
    this.twentyPercentGuideline = twentyPercentGuideline;
    this.eightyPercentGuideline = eightyPercentGuideline;
    this.noConnectionLayout = noConnectionLayout;
    this.loadingProgress = loadingProgress;
    this.regionHeader = regionHeader;
    this.regionNextButton = regionNextButton;
    this.regionRecyclerView = regionRecyclerView;
    this.regionText = regionText;
    this.regionRecyclerview = regionRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the fragment's root. The view is added to
    // the parent by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_regions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegionsFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // The block is left at the first null lookup, with id still holding that ID. If guideline80p
    // is absent, guideline20p is found, the block exits with id equal to R.id.guideline80p, and
    // no_connection_layout is never looked up.
    missingId: {
      id = R.id.guideline20p;
      Guideline twentyPercentGuideline = ViewBindings.findChildViewById(rootView, id);
      if (twentyPercentGuideline == null) {
        break missingId;
      }

      id = R.id.guideline80p;
      Guideline eightyPercentGuideline = ViewBindings.findChildViewById(rootView, id);
      if (eightyPercentGuideline == null) {
        break missingId;
      }

      // The include's id is first looked up as a plain view, so an absent include is reported by
      // its ID like any other child.
      id = R.id.no_connection_layout;
      View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionLayout == null) {
        break missingId;
      }
      // This nested bind runs before progress_loading is checked, so any exception from it
      // surfaces ahead of the remaining lookups in this method.
      NoConnectionBinding binding_noConnectionLayout = NoConnectionBinding.bind(noConnectionLayout);

      id = R.id.progress_loading;
      TintedProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.region_header;
      TextView regionHeader = ViewBindings.findChildViewById(rootView, id);
      if (regionHeader == null) {
        break missingId;
      }

      id = R.id.region_next;
      Button regionNextButton = ViewBindings.findChildViewById(rootView, id);
      if (regionNextButton == null) {
        break missingId;
      }

      id = R.id.region_recyclerview;
      RecyclerView regionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (regionRecyclerView == null) {
        break missingId;
      }

      id = R.id.region_text;
      TextView regionText = ViewBindings.findChildViewById(rootView, id);
      if (regionText == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The root must be a ConstraintLayout, or this
      // cast throws.
      return new RegionsFragmentBinding((ConstraintLayout) rootView, twentyPercentGuideline,
          eightyPercentGuideline, binding_noConnectionLayout, loadingProgress, regionHeader,
          regionNextButton, regionRecyclerView, regionText);
    }
    // Converts the ID left by the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
