/*
 * Binds the sudoku widget: a ConstraintLayout root with an included no-image block, a centred
 * progress bar, an image and two text views. Only bind exists. It finds each child by id and
 * throws a NullPointerException naming the first missing one. The constructor adds
 * widgetSudokuImage and placeholder as second names for image and noImage.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class WidgetSudokuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Holds the binding returned for the include, not the included view itself.
   */
  @NonNull
  public final ConstraintRootBinding noImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  /** The names the callers use for the same views. */
  public final ImageView widgetSudokuImage;
  public final ConstraintRootBinding placeholder;

  private WidgetSudokuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ConstraintRootBinding noImage,
      @NonNull ProgressBar progressBar, @NonNull ImageView image, @NonNull TextView text,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.container = container;
    this.noImage = noImage;
    this.progressBar = progressBar;
    this.image = image;
    this.text = text;
    this.title = title;
    // Both aliases are assigned from arguments that bind has already checked, so they are not null
    // once bind returns, even without @NonNull. Each refers to the same object as its primary
    // field.
    this.widgetSudokuImage = image;
    this.placeholder = noImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSudokuBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id.
    int id;
    missingId: {
      id = R.id.no_image_include;
      // The include is found as a plain View and handed to ConstraintRootBinding.bind. This
      // happens before the progress bar check, so a missing include is reported first.
      View noImage = ViewBindings.findChildViewById(rootView, id);
      if (noImage == null) {
        break missingId;
      }
      ConstraintRootBinding binding_noImage = ConstraintRootBinding.bind(noImage);

      id = R.id.progressbar_center;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root cast needs no lookup. A root of another type throws ClassCastException here,
      // after the include and the progress bar were found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.widget_sudoku_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.widget_sudoku_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.widget_sudoku_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new WidgetSudokuBinding((ConstraintLayout) rootView, container, binding_noImage,
          progressBar, image, text, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
