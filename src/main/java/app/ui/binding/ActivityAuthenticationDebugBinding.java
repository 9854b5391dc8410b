/*
 * Binds the debug screen, whose ScrollView root holds three text views and five buttons for
 * clearing, expiring and invalidating tokens. inflate builds the layout with the inflater and
 * always ends in bind. bind looks up each required child by id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. The root also serves as scrollView,
 * while container is a separate child found by its own id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ActivityAuthenticationDebugBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView accesstoken;

  @NonNull
  public final Button btnClearAccesstoken;

  @NonNull
  public final Button btnClearRefreshtoken;

  @NonNull
  public final Button btnExpireAccesstoken;

  @NonNull
  public final Button btnInvalidateAccesstoken;

  @NonNull
  public final Button btnInvalidateRefreshtoken;

  /**
   * container is a ConstraintLayout looked up by id under the ScrollView, not the root itself, so
   * it must exist in the layout or bind fails.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView expiresin;

  /**
   * Same object as the private root, exposed as a public field; getRoot returns it too.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView refreshtoken;

  private ActivityAuthenticationDebugBinding(@NonNull ScrollView rootView,
      @NonNull TextView accesstoken, @NonNull Button btnClearAccesstoken,
      @NonNull Button btnClearRefreshtoken, @NonNull Button btnExpireAccesstoken,
      @NonNull Button btnInvalidateAccesstoken, @NonNull Button btnInvalidateRefreshtoken,
      @NonNull ConstraintLayout container, @NonNull TextView expiresin,
      @NonNull ScrollView scrollView, @NonNull TextView refreshtoken) {
    this.rootView = rootView;
    this.accesstoken = accesstoken;
    this.btnClearAccesstoken = btnClearAccesstoken;
    this.btnClearRefreshtoken = btnClearRefreshtoken;
    this.btnExpireAccesstoken = btnExpireAccesstoken;
    this.btnInvalidateAccesstoken = btnInvalidateAccesstoken;
    this.btnInvalidateRefreshtoken = btnInvalidateRefreshtoken;
    this.container = container;
    this.expiresin = expiresin;
    this.scrollView = scrollView;
    this.refreshtoken = refreshtoken;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthenticationDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthenticationDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens through addView below, so
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.activity_authentication_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthenticationDebugBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the message names the
      // earliest. For example, with both accesstoken and refreshtoken absent it reports
      // accesstoken.
      id = R.id.accesstoken;
      TextView accesstoken = ViewBindings.findChildViewById(rootView, id);
      if (accesstoken == null) {
        break missingId;
      }

      id = R.id.btn_clear_accesstoken;
      Button btnClearAccesstoken = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAccesstoken == null) {
        break missingId;
      }

      id = R.id.btn_clear_refreshtoken;
      Button btnClearRefreshtoken = ViewBindings.findChildViewById(rootView, id);
      if (btnClearRefreshtoken == null) {
        break missingId;
      }

      id = R.id.btn_expire_accesstoken;
      Button btnExpireAccesstoken = ViewBindings.findChildViewById(rootView, id);
      if (btnExpireAccesstoken == null) {
        break missingId;
      }

      id = R.id.btn_invalidate_accesstoken;
      Button btnInvalidateAccesstoken = ViewBindings.findChildViewById(rootView, id);
      if (btnInvalidateAccesstoken == null) {
        break missingId;
      }

      id = R.id.btn_invalidate_refreshtoken;
      Button btnInvalidateRefreshtoken = ViewBindings.findChildViewById(rootView, id);
      if (btnInvalidateRefreshtoken == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.expiresin;
      TextView expiresin = ViewBindings.findChildViewById(rootView, id);
      if (expiresin == null) {
        break missingId;
      }

      // Needs no lookup, because the root is cast to ScrollView. A root of another type therefore
      // throws ClassCastException here instead of the missing-id NullPointerException.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.refreshtoken;
      TextView refreshtoken = ViewBindings.findChildViewById(rootView, id);
      if (refreshtoken == null) {
        break missingId;
      }

      return new ActivityAuthenticationDebugBinding((ScrollView) rootView, accesstoken,
          btnClearAccesstoken, btnClearRefreshtoken, btnExpireAccesstoken, btnInvalidateAccesstoken,
          btnInvalidateRefreshtoken, container, expiresin, scrollView, refreshtoken);
    }
    // getResourceName turns the numeric id of the failed lookup into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
