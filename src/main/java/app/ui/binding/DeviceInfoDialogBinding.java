/*
 * Binds the device info dialog: seven text views and a toolbar inside a ConstraintLayout root.
 * inflate, with or without a parent, builds the layout and hands its root to bind. bind looks up
 * the eight views in a fixed order and returns the binding when all of them exist; otherwise it
 * throws a NullPointerException naming the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class DeviceInfoDialogBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clientVersionText;

  @NonNull
  public final TextView deviceTypeText;

  @NonNull
  public final TextView deviceIdText;

  @NonNull
  public final TextView fileSizeText;

  @NonNull
  public final TextView gitRevisionText;

  @NonNull
  public final TextView regionText;

  @NonNull
  public final TextView versionText;

  /**
   * This is the androidx appcompat Toolbar. A view under R.id.toolbar of any other type fails the
   * assignment in bind with a ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  private DeviceInfoDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clientVersionText, @NonNull TextView deviceTypeText,
      @NonNull TextView deviceIdText, @NonNull TextView fileSizeText,
      @NonNull TextView gitRevisionText, @NonNull TextView regionText,
      @NonNull TextView versionText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.clientVersionText = clientVersionText;
    this.deviceTypeText = deviceTypeText;
    this.deviceIdText = deviceIdText;
    this.fileSizeText = fileSizeText;
    this.gitRevisionText = gitRevisionText;
    this.regionText = regionText;
    this.versionText = versionText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the dialog root. The view is added to the
    // parent separately, only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_deviceinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceInfoDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookups stop at the first absent view and leave its ID in id. A layout lacking both
    // text_filesize and text_region reports only text_filesize, because that lookup comes first.
    missingId: {
      id = R.id.text_clientversion;
      TextView clientVersionText = ViewBindings.findChildViewById(rootView, id);
      if (clientVersionText == null) {
        break missingId;
      }

      id = R.id.text_deviceType;
      TextView deviceTypeText = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeText == null) {
        break missingId;
      }

      id = R.id.text_deviceid;
      TextView deviceIdText = ViewBindings.findChildViewById(rootView, id);
      if (deviceIdText == null) {
        break missingId;
      }

      id = R.id.text_filesize;
      TextView fileSizeText = ViewBindings.findChildViewById(rootView, id);
      if (fileSizeText == null) {
        break missingId;
      }

      id = R.id.text_gitrevision;
      TextView gitRevisionText = ViewBindings.findChildViewById(rootView, id);
      if (gitRevisionText == null) {
        break missingId;
      }

      id = R.id.text_region;
      TextView regionText = ViewBindings.findChildViewById(rootView, id);
      if (regionText == null) {
        break missingId;
      }

      id = R.id.text_version;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point. The root is cast to ConstraintLayout, the type
      // getRoot returns.
      return new DeviceInfoDialogBinding((ConstraintLayout) rootView, clientVersionText,
          deviceTypeText, deviceIdText, fileSizeText, gitRevisionText, regionText, versionText,
          toolbar);
    }
    // Resolves the ID left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
