/*
 * Binds the views of a date picker dialog layout: a custom title, three buttons, an end date text
 * and a DatePicker. Only bind is offered, so the layout is inflated elsewhere and its root is
 * passed in. bind fetches the six views in a fixed order and throws a NullPointerException naming
 * the first one it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class DatePickerDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView customTitle;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button neutralButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView endDateText;

  @NonNull
  public final DatePicker datePicker;

  /**
   * Called only from bind, once all six lookups have succeeded.
   */
  private DatePickerDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView customTitle, @NonNull Button negativeButton,
      @NonNull Button neutralButton, @NonNull Button positiveButton,
      @NonNull TextView endDateText, @NonNull DatePicker datePicker) {
    this.rootView = rootView;
    this.customTitle = customTitle;
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
    this.positiveButton = positiveButton;
    this.endDateText = endDateText;
    this.datePicker = datePicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each ID is stored in id before its lookup, so a break leaves the absent view's ID behind. If
    // neutral_button is missing, custom_title and negative_button are found, the block exits on
    // neutral_button, and positive_button is never looked up.
    missingId: {
      id = R.id.custom_title;
      TextView customTitle = ViewBindings.findChildViewById(rootView, id);
      if (customTitle == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.neutral_button;
      Button neutralButton = ViewBindings.findChildViewById(rootView, id);
      if (neutralButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.v4shelf_dialog_archive_enddate;
      TextView endDateText = ViewBindings.findChildViewById(rootView, id);
      if (endDateText == null) {
        break missingId;
      }

      id = R.id.v4shelf_dialog_archive_picker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the dialog root is not a ConstraintLayout, even
      // when all the children were found.
      return new DatePickerDialogBinding((ConstraintLayout) rootView, customTitle, negativeButton,
          neutralButton, positiveButton, endDateText, datePicker);
    }
    // Turns the numeric ID into its full resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
