/*
 * Binds the client settings test layout: a ConstraintLayout root with one required TextView.
 * inflate creates the root with the inflater and passes it to bind. bind looks up the text view
 * and throws a NullPointerException naming its id when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ActivityClientSettingsTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clientSettingsText;

  private ActivityClientSettingsTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clientSettingsText) {
    this.rootView = rootView;
    this.clientSettingsText = clientSettingsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClientSettingsTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClientSettingsTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here. Attaching is left to addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_clientsettings_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClientSettingsTestBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id.
    int id;
    missingId: {
      id = R.id.clientSettingsText;
      TextView clientSettingsText = ViewBindings.findChildViewById(rootView, id);
      if (clientSettingsText == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a root that holds the text view but is not a
      // ConstraintLayout throws ClassCastException here.
      return new ActivityClientSettingsTestBinding((ConstraintLayout) rootView, clientSettingsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
