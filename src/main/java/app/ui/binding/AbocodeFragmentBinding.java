/*
 * Wraps the fragment_abocode layout and holds typed references to its input field and its wrapper,
 * the header and body text, the next button, a list, three guidelines, a progress bar and the
 * nested no-connection layout. A caller gets an instance in one of two ways: inflate builds the
 * view tree and passes it to bind, or bind is called directly on a tree that already exists. bind
 * resolves every child by id before the constructor runs, so a returned object never holds a null
 * view. If any child is absent, bind throws an exception naming that id instead of returning.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class AbocodeFragmentBinding implements ViewBinding {
  /**
   * Private so callers reach the root only through getRoot, which narrows the ViewBinding return
   * type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText abocodeEditText;

  @NonNull
  public final TextView abocodeHeader;

  @NonNull
  public final TextInputLayout abocodeInputLayout;

  @NonNull
  public final Button abocodeNext;

  @NonNull
  public final RecyclerView abocodeRecyclerView;

  @NonNull
  public final TextView abocodeText;

  @NonNull
  public final Guideline guideline10pH;

  @NonNull
  public final Guideline guideline20p;

  @NonNull
  public final Guideline guideline80p;

  /**
   * Holds the binding of the included layout rather than its raw view, so the included children
   * are reached as fields of that nested binding.
   */
  @NonNull
  public final NoConnectionBinding noConnectionLayout;

  @NonNull
  public final TintedProgressBar progressLoading;

  private AbocodeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText abocodeEditText, @NonNull TextView abocodeHeader,
      @NonNull TextInputLayout abocodeInputLayout, @NonNull Button abocodeNext,
      @NonNull RecyclerView abocodeRecyclerView, @NonNull TextView abocodeText,
      @NonNull Guideline guideline10pH, @NonNull Guideline guideline20p,
      @NonNull Guideline guideline80p, @NonNull NoConnectionBinding noConnectionLayout,
      @NonNull TintedProgressBar progressLoading) {
    this.rootView = rootView;
    this.abocodeEditText = abocodeEditText;
    this.abocodeHeader = abocodeHeader;
    this.abocodeInputLayout = abocodeInputLayout;
    this.abocodeNext = abocodeNext;
    this.abocodeRecyclerView = abocodeRecyclerView;
    this.abocodeText = abocodeText;
    this.guideline10pH = guideline10pH;
    this.guideline20p = guideline20p;
    this.guideline80p = guideline80p;
    this.noConnectionLayout = noConnectionLayout;
    this.progressLoading = progressLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbocodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent set to false returns the layout root itself rather than the
    // parent, while parent still supplies the layout params. When attaching is requested, the root
    // is added afterwards, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_abocode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbocodeFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // id is declared outside the labelled block so that, after any break, it still holds the id of
    // the lookup that failed, for the error message below.
    missingId: {
      id = R.id.abocode;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null when no view has this id.
      TextInputEditText abocodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (abocodeEditText == null) {
        break missingId;
      }

      id = R.id.abocode_header;
      TextView abocodeHeader = ViewBindings.findChildViewById(rootView, id);
      if (abocodeHeader == null) {
        break missingId;
      }

      id = R.id.abocode_input;
      TextInputLayout abocodeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (abocodeInputLayout == null) {
        break missingId;
      }

      id = R.id.abocode_next;
      Button abocodeNext = ViewBindings.findChildViewById(rootView, id);
      if (abocodeNext == null) {
        break missingId;
      }

      id = R.id.abocode_recyclerview;
      RecyclerView abocodeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (abocodeRecyclerView == null) {
        break missingId;
      }

      id = R.id.abocode_text;
      TextView abocodeText = ViewBindings.findChildViewById(rootView, id);
      if (abocodeText == null) {
        break missingId;
      }

      id = R.id.guideline10p_h;
      Guideline guideline10pH = ViewBindings.findChildViewById(rootView, id);
      if (guideline10pH == null) {
        break missingId;
      }

      id = R.id.guideline20p;
      Guideline guideline20p = ViewBindings.findChildViewById(rootView, id);
      if (guideline20p == null) {
        break missingId;
      }

      id = R.id.guideline80p;
      Guideline guideline80p = ViewBindings.findChildViewById(rootView, id);
      if (guideline80p == null) {
        break missingId;
      }

      id = R.id.no_connection_layout;
      View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionLayout == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding here, before the remaining lookups go on.
      NoConnectionBinding binding_noConnectionLayout = NoConnectionBinding.bind(noConnectionLayout);

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast assumes the inflated root is a
      // ConstraintLayout and throws ClassCastException if it is not.
      return new AbocodeFragmentBinding((ConstraintLayout) rootView, abocodeEditText, abocodeHeader,
          abocodeInputLayout, abocodeNext, abocodeRecyclerView, abocodeText, guideline10pH,
          guideline20p, guideline80p, binding_noConnectionLayout, progressLoading);
    }
    // Example: if abocode_next is absent, id still holds R.id.abocode_next, and the message ends
    // with that resource's full name in package:id/abocode_next form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
