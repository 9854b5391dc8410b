/*
 * Gives typed access to the views of a filter layout: three action buttons, a button layout, a
 * list, a region header, and a time range section with a chip group, six chips and description
 * texts. bind is the only way to build it. It takes a view that is already inflated, finds each
 * child by id, and throws a NullPointerException naming the first id that is absent. Most views
 * appear twice, once under the layout-based name and once under a shorter alias set from the same
 * constructor argument. The time range header, the title and the everything chip have only one
 * name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class FilterBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  private final ConstraintLayout rootView;

  /** The name its callers use for filterRecyclerview. */
  public final RecyclerView recyclerView;

  /** The name its callers use for filterRegionHeader. */
  public final TextView regionHeader;

  /** The name its callers use for filterButtonOk. */
  public final MaterialButton buttonOk;

  /** The name its callers use for filterButtonReset. */
  public final MaterialButton buttonReset;

  /** The name its callers use for filterButtonCancel. */
  public final MaterialButton buttonCancel;

  /** The name its callers use for filterButtonlayout. */
  public final FrameLayout buttonLayout;

  /** The name its callers use for filterTimerangeChipgroup. */
  public final ChipGroup timerangeChipGroup;

  /** The name its callers use for filterTimerangeOwnrangeDescription. */
  public final TextView ownrangeDescription;

  /** The name its callers use for filterTimerangeAvailablesince. */
  public final TextView timerangeAvailableSince;

  /** The name its callers use for timerangeLastweek. */
  public final Chip timerangeLastWeek;

  /** The name its callers use for timerangeLastmonth. */
  public final Chip timerangeLastMonth;

  /** The name its callers use for timerangeLastquartal. */
  public final Chip timerangeLastQuartal;

  /** The name its callers use for timerangeLastyear. */
  public final Chip timerangeLastYear;

  /** The name its callers use for ownrange. */
  public final Chip ownRange;

  /**
   * buttonCancel holds the same button, so either name may be used.
   */
  public final MaterialButton filterButtonCancel;

  public final MaterialButton filterButtonOk;

  public final MaterialButton filterButtonReset;

  public final FrameLayout filterButtonlayout;

  public final RecyclerView filterRecyclerview;

  public final TextView filterRegionHeader;

  public final TextView filterTimerangeAvailablesince;

  public final ChipGroup filterTimerangeChipgroup;

  /**
   * Has no alias, unlike most views in this class.
   */
  public final TextView filterTimerangeHeader;

  public final TextView filterTimerangeOwnrangeDescription;

  /**
   * Has no alias, unlike most views in this class.
   */
  public final TextView filterTitle;

  public final Chip ownrange;

  /**
   * Has no alias; the other five time range chips each have a second name.
   */
  public final Chip timerangeEverything;

  public final Chip timerangeLastmonth;

  public final Chip timerangeLastquartal;

  public final Chip timerangeLastweek;

  public final Chip timerangeLastyear;

  /**
   * Private, so bind is the only way to get an instance. Many parameters share a type, so a swap
   * in this argument list or in the call in bind would still compile but would store the wrong
   * view in a field.
   */
  private FilterBinding(ConstraintLayout rootView,
      MaterialButton filterButtonCancel, MaterialButton filterButtonOk,
      MaterialButton filterButtonReset, FrameLayout filterButtonlayout,
      RecyclerView filterRecyclerview, TextView filterRegionHeader,
      TextView filterTimerangeAvailablesince, ChipGroup filterTimerangeChipgroup,
      TextView filterTimerangeHeader, TextView filterTimerangeOwnrangeDescription,
      TextView filterTitle, Chip ownrange, Chip timerangeEverything,
      Chip timerangeLastmonth, Chip timerangeLastquartal,
      Chip timerangeLastweek, Chip timerangeLastyear) {
    this.rootView = rootView;
    this.filterButtonCancel = filterButtonCancel;
    this.filterButtonOk = filterButtonOk;
    this.filterButtonReset = filterButtonReset;
    this.filterButtonlayout = filterButtonlayout;
    this.filterRecyclerview = filterRecyclerview;
    this.filterRegionHeader = filterRegionHeader;
    this.filterTimerangeAvailablesince = filterTimerangeAvailablesince;
    this.filterTimerangeChipgroup = filterTimerangeChipgroup;
    this.filterTimerangeHeader = filterTimerangeHeader;
    this.filterTimerangeOwnrangeDescription = filterTimerangeOwnrangeDescription;
    this.filterTitle = filterTitle;
    this.ownrange = ownrange;
    this.timerangeEverything = timerangeEverything;
    this.timerangeLastmonth = timerangeLastmonth;
    this.timerangeLastquartal = timerangeLastquartal;
    this.timerangeLastweek = timerangeLastweek;
    this.timerangeLastyear = timerangeLastyear;
    // The aliases are set after the primary fields and from the same arguments, so each pair holds
    // one view. Note that ownRange and ownrange differ only in case.
    this.recyclerView = filterRecyclerview;
    this.regionHeader = filterRegionHeader;
    this.buttonOk = filterButtonOk;
    this.buttonReset = filterButtonReset;
    this.buttonCancel = filterButtonCancel;
    this.buttonLayout = filterButtonlayout;
    this.timerangeChipGroup = filterTimerangeChipgroup;
    this.ownrangeDescription = filterTimerangeOwnrangeDescription;
    this.timerangeAvailableSince = filterTimerangeAvailablesince;
    this.timerangeLastWeek = timerangeLastweek;
    this.timerangeLastMonth = timerangeLastmonth;
    this.timerangeLastQuartal = timerangeLastquartal;
    this.timerangeLastYear = timerangeLastyear;
    this.ownRange = ownrange;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Works on a view the caller has already inflated; it neither inflates nor attaches anything.
   */
  public static FilterBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was not
    // found. Lookups run in a fixed order, so when several views are absent only the first one in
    // this order is reported.
    missingId: {
      id = R.id.filter_button_cancel;
      MaterialButton filterButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonCancel == null) {
        break missingId;
      }

      id = R.id.filter_button_ok;
      MaterialButton filterButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonOk == null) {
        break missingId;
      }

      id = R.id.filter_button_reset;
      MaterialButton filterButtonReset = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonReset == null) {
        break missingId;
      }

      id = R.id.filter_buttonlayout;
      FrameLayout filterButtonlayout = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonlayout == null) {
        break missingId;
      }

      id = R.id.filter_recyclerview;
      RecyclerView filterRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (filterRecyclerview == null) {
        break missingId;
      }

      id = R.id.filter_region_header;
      TextView filterRegionHeader = ViewBindings.findChildViewById(rootView, id);
      if (filterRegionHeader == null) {
        break missingId;
      }

      id = R.id.filter_timerange_availablesince;
      TextView filterTimerangeAvailablesince = ViewBindings.findChildViewById(rootView, id);
      if (filterTimerangeAvailablesince == null) {
        break missingId;
      }

      id = R.id.filter_timerange_chipgroup;
      // The chips below are searched from rootView, not from this group, so a chip is found
      // wherever it sits in the tree.
      ChipGroup filterTimerangeChipgroup = ViewBindings.findChildViewById(rootView, id);
      if (filterTimerangeChipgroup == null) {
        break missingId;
      }

      id = R.id.filter_timerange_header;
      TextView filterTimerangeHeader = ViewBindings.findChildViewById(rootView, id);
      if (filterTimerangeHeader == null) {
        break missingId;
      }

      id = R.id.filter_timerange_ownrange_description;
      TextView filterTimerangeOwnrangeDescription = ViewBindings.findChildViewById(rootView, id);
      if (filterTimerangeOwnrangeDescription == null) {
        break missingId;
      }

      id = R.id.filter_title;
      TextView filterTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterTitle == null) {
        break missingId;
      }

      // A view with this id that is not a Chip fails the cast at this assignment instead of
      // returning null.
      id = R.id.ownrange;
      Chip ownrange = ViewBindings.findChildViewById(rootView, id);
      if (ownrange == null) {
        break missingId;
      }

      id = R.id.timerange_everything;
      Chip timerangeEverything = ViewBindings.findChildViewById(rootView, id);
      if (timerangeEverything == null) {
        break missingId;
      }

      id = R.id.timerange_lastmonth;
      Chip timerangeLastmonth = ViewBindings.findChildViewById(rootView, id);
      if (timerangeLastmonth == null) {
        break missingId;
      }

      id = R.id.timerange_lastquartal;
      Chip timerangeLastquartal = ViewBindings.findChildViewById(rootView, id);
      if (timerangeLastquartal == null) {
        break missingId;
      }

      id = R.id.timerange_lastweek;
      Chip timerangeLastweek = ViewBindings.findChildViewById(rootView, id);
      if (timerangeLastweek == null) {
        break missingId;
      }

      id = R.id.timerange_lastyear;
      Chip timerangeLastyear = ViewBindings.findChildViewById(rootView, id);
      if (timerangeLastyear == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout throws
      // ClassCastException here, after all lookups have passed.
      return new FilterBinding((ConstraintLayout) rootView, filterButtonCancel, filterButtonOk,
          filterButtonReset, filterButtonlayout, filterRecyclerview, filterRegionHeader,
          filterTimerangeAvailablesince, filterTimerangeChipgroup, filterTimerangeHeader,
          filterTimerangeOwnrangeDescription, filterTitle, ownrange, timerangeEverything,
          timerangeLastmonth, timerangeLastquartal, timerangeLastweek, timerangeLastyear);
    }
    // For example, if timerange_lastweek is absent, id still holds R.id.timerange_lastweek, and
    // its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
