/*
 * Binds the search screen layout. It covers an app bar, a toolbar and a search view, a
 * horizontally scrolling chip group, a results list with a header, a progress bar, two empty-state
 * panels with two paragraph texts each, and two message views wrapped in their own bindings.
 * inflate builds the tree and delegates to bind. bind looks up sixteen children in a fixed order
 * and stops at the first one absent. All fields are final and set once in the constructor, so the
 * object reflects only the tree it was bound to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.ChipGroup;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Holds the maintenance_snack view through TextViewBinding rather than as a raw view, so that
   * view's own children are reachable from here.
   */
  @NonNull
  public final TextViewBinding maintenanceSnack;

  /**
   * Container of the no_content panel; its two paragraph texts are separate fields, looked up from
   * the root rather than through this container.
   */
  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final TextView noContentFirst;

  @NonNull
  public final TextView noContentSecond;

  /**
   * TextRootBinding over no_internet_snack; TextRootBinding.bind casts the view, so that view must
   * itself be a TextView.
   */
  @NonNull
  public final TextRootBinding noInternetSnack;

  /**
   * Container of the no_result panel, kept apart from noContent; its paragraphs are the two fields
   * that follow.
   */
  @NonNull
  public final LinearLayout noResult;

  @NonNull
  public final TextView noResultFirst;

  @NonNull
  public final TextView noResultSecond;

  @NonNull
  public final TintedProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView resultHeader;

  /**
   * The scroll view around regionChipGroup, bound on its own so callers can show or scroll the row
   * separately from the chips.
   */
  @NonNull
  public final HorizontalScrollView regionChipScroll;

  @NonNull
  public final ChipGroup regionChipGroup;

  @NonNull
  public final SearchView searchView;

  /**
   * A separate lookup from appBar; appBar is the AppBarLayout found by R.id.appbar, and this is
   * the Toolbar found by R.id.toolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivitySearchBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull TextViewBinding maintenanceSnack, @NonNull LinearLayout noContent,
      @NonNull TextView noContentFirst, @NonNull TextView noContentSecond,
      @NonNull TextRootBinding noInternetSnack, @NonNull LinearLayout noResult,
      @NonNull TextView noResultFirst, @NonNull TextView noResultSecond,
      @NonNull TintedProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull TextView resultHeader, @NonNull HorizontalScrollView regionChipScroll,
      @NonNull ChipGroup regionChipGroup, @NonNull SearchView searchView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.maintenanceSnack = maintenanceSnack;
    this.noContent = noContent;
    this.noContentFirst = noContentFirst;
    this.noContentSecond = noContentSecond;
    this.noInternetSnack = noInternetSnack;
    this.noResult = noResult;
    this.noResultFirst = noResultFirst;
    this.noResultSecond = noResultSecond;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.resultHeader = resultHeader;
    this.regionChipScroll = regionChipScroll;
    this.regionChipGroup = regionChipGroup;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, which may be null, only supplies layout params here; attachment happens in the
    // next step when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups run in field order, so when several views are absent only the first in this order is
    // reported.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.maintenance_snack;
      View maintenanceSnack = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceSnack == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, so a fault inside that include
      // throws from TextViewBinding before any later id is checked.
      TextViewBinding binding_maintenanceSnack = TextViewBinding.bind(maintenanceSnack);

      id = R.id.no_content;
      LinearLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.no_content_firstparagraph;
      TextView noContentFirst = ViewBindings.findChildViewById(rootView, id);
      if (noContentFirst == null) {
        break missingId;
      }

      id = R.id.no_content_secondparagraph;
      TextView noContentSecond = ViewBindings.findChildViewById(rootView, id);
      if (noContentSecond == null) {
        break missingId;
      }

      id = R.id.no_internet_snack;
      View noInternetSnack = ViewBindings.findChildViewById(rootView, id);
      if (noInternetSnack == null) {
        break missingId;
      }
      // TextRootBinding casts this view to TextView. A view of another type throws
      // ClassCastException here, not the missing-view exception below.
      TextRootBinding binding_noInternetSnack = TextRootBinding.bind(noInternetSnack);

      id = R.id.no_result;
      LinearLayout noResult = ViewBindings.findChildViewById(rootView, id);
      if (noResult == null) {
        break missingId;
      }

      id = R.id.no_result_firstparagraph;
      TextView noResultFirst = ViewBindings.findChildViewById(rootView, id);
      if (noResultFirst == null) {
        break missingId;
      }

      id = R.id.no_result_secondparagraph;
      TextView noResultSecond = ViewBindings.findChildViewById(rootView, id);
      if (noResultSecond == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.result_header;
      TextView resultHeader = ViewBindings.findChildViewById(rootView, id);
      if (resultHeader == null) {
        break missingId;
      }

      id = R.id.result_regionchip_scrollview;
      HorizontalScrollView regionChipScroll = ViewBindings.findChildViewById(rootView, id);
      if (regionChipScroll == null) {
        break missingId;
      }

      id = R.id.result_regionchipgroup;
      ChipGroup regionChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (regionChipGroup == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast comes after all sixteen lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException only once every child was found.
      return new ActivitySearchBinding((ConstraintLayout) rootView, appBar, binding_maintenanceSnack,
          noContent, noContentFirst, noContentSecond, binding_noInternetSnack, noResult,
          noResultFirst, noResultSecond, progressBar, recyclerView, resultHeader, regionChipScroll,
          regionChipGroup, searchView, toolbar);
    }
    // Reached only through a break. id names the missing view; for example, if the chip group is
    // absent, the message names result_regionchipgroup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
