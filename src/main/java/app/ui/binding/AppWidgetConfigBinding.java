/*
 * Holds direct references to the five required children of the activity_appwidget_config layout,
 * so callers reach them without repeated id lookups. The inflate overloads build the view tree and
 * pass it to bind. bind looks up each child by id and stops at the first absent one; otherwise it
 * hands all five to the private constructor. getRoot returns the ConstraintLayout under which
 * every child was found. All fields are final, so a binding stays tied to the one tree it was
 * built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AppWidgetConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView activityTitle;

  @NonNull
  public final TextView appFreshInstallText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RecyclerView channelsRecyclerView;

  @NonNull
  public final ProgressBar loadingProgress;

  private AppWidgetConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView activityTitle, @NonNull TextView appFreshInstallText,
      @NonNull Button cancelButton, @NonNull RecyclerView channelsRecyclerView,
      @NonNull ProgressBar loadingProgress) {
    this.rootView = rootView;
    this.activityTitle = activityTitle;
    this.appFreshInstallText = appFreshInstallText;
    this.cancelButton = cancelButton;
    this.channelsRecyclerView = channelsRecyclerView;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot false lets the inflater build layout parameters
    // from the parent and still return the inflated root; with attachToRoot true it would return
    // the parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_appwidget_config, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetConfigBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.activity_title;
      // findChildViewById searches beneath rootView, not rootView itself, and returns null when
      // nothing matches.
      TextView activityTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityTitle == null) {
        break missingId;
      }

      id = R.id.app_fresh_install_text;
      TextView appFreshInstallText = ViewBindings.findChildViewById(rootView, id);
      if (appFreshInstallText == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.channels_rv;
      RecyclerView channelsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (channelsRecyclerView == null) {
        break missingId;
      }

      id = R.id.loading_channels;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new AppWidgetConfigBinding((ConstraintLayout) rootView, activityTitle,
          appFreshInstallText, cancelButton, channelsRecyclerView, loadingProgress);
    }
    // Reached only through break, so id holds the first lookup that failed. For example, if the
    // title and fresh-install text are found but btn_cancel is not, id is btn_cancel, and
    // getResourceName turns it into the package:type/entry name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
