/*
 * Binds the submutation dialog layout: a ConstraintLayout root with a close button, a content
 * panel, a dismissable view, a download-all button, a RecyclerView and a title. inflate creates
 * the root with the inflater and hands it to bind. bind finds the other children by id in a set
 * order and throws a NullPointerException naming the first missing one. The root is exposed twice,
 * through getRoot and as the public container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class DialogSubmutationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ConstraintLayout dialogContent;

  /**
   * Typed only as View, so its lookup accepts any widget under that id.
   */
  @NonNull
  public final View dismissableView;

  @NonNull
  public final Button downloadAllButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private DialogSubmutationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageButton closeButton,
      @NonNull ConstraintLayout dialogContent, @NonNull View dismissableView,
      @NonNull Button downloadAllButton, @NonNull RecyclerView recyclerView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.container = container;
    this.closeButton = closeButton;
    this.dialogContent = dialogContent;
    this.dismissableView = dismissableView;
    this.downloadAllButton = downloadAllButton;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists here; pass a null parent with attachToParent false to
   * inflate without a parent. The inflater never attaches the root, addView does, so
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static DialogSubmutationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_submutation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubmutationBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.submutations_dialogcontent;
      ConstraintLayout dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.submutations_dismissableview;
      View dismissableView = ViewBindings.findChildViewById(rootView, id);
      if (dismissableView == null) {
        break missingId;
      }

      id = R.id.submutations_downloadall;
      Button downloadAllButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadAllButton == null) {
        break missingId;
      }

      id = R.id.submutations_recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // container needs no lookup, because it is the root cast to ConstraintLayout. Since the cast
      // sits between lookups, a root of another type throws ClassCastException only after the
      // first five children were found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.submutations_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogSubmutationBinding((ConstraintLayout) rootView, container, closeButton,
          dialogContent, dismissableView, downloadAllButton, recyclerView, title);
    }
    // Resolves the numeric id from the failed lookup to its resource name. For example, a layout
    // without submutations_title yields a message ending in that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
