/*
 * Inflates or wraps the login form layout and exposes its seven views as final fields. Both
 * inflate methods lead into bind, which looks each view up by id in a fixed order. It builds the
 * binding only when all are found; otherwise it throws with the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Binds R.layout.fragment_login: the native login form (user name, password, login button, the
 * links to reset the password and to register, and the free-days note). Every field is required.
 */
public final class LoginFragmentBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, whose ConstraintLayout return type narrows
   * ViewBinding's View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginForgotPassword;

  @NonNull
  public final TextView loginFreedays;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final TextInputEditText loginPassword;

  @NonNull
  public final TextView loginRegisterUser;

  @NonNull
  public final TextInputEditText loginUsername;

  /**
   * Private: instances come only from bind, after every view was found, so no field is ever null.
   */
  private LoginFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button loginButton,
      @NonNull TextView loginForgotPassword, @NonNull TextView loginFreedays,
      @NonNull LinearLayout loginLayout, @NonNull TextInputEditText loginPassword,
      @NonNull TextView loginRegisterUser, @NonNull TextInputEditText loginUsername) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.loginForgotPassword = loginForgotPassword;
    this.loginFreedays = loginFreedays;
    this.loginLayout = loginLayout;
    this.loginPassword = loginPassword;
    this.loginRegisterUser = loginRegisterUser;
    this.loginUsername = loginUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have no container to build params from, and the
   * view stays detached.
   */
  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params here and addView attaches the view exactly once. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the view that was missing.
    int id;
    // Any failed lookup breaks out of this block to the throw below. Success cannot fall through,
    // because the block ends in a return.
    missingId: {
      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_forgot_password;
      TextView loginForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginForgotPassword == null) {
        break missingId;
      }

      id = R.id.login_freedays;
      TextView loginFreedays = ViewBindings.findChildViewById(rootView, id);
      if (loginFreedays == null) {
        break missingId;
      }

      id = R.id.login_layout;
      LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.login_password;
      TextInputEditText loginPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.login_register_user;
      TextView loginRegisterUser = ViewBindings.findChildViewById(rootView, id);
      if (loginRegisterUser == null) {
        break missingId;
      }

      id = R.id.login_username;
      TextInputEditText loginUsername = ViewBindings.findChildViewById(rootView, id);
      if (loginUsername == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new LoginFragmentBinding((ConstraintLayout) rootView, loginButton,
          loginForgotPassword, loginFreedays, loginLayout, loginPassword, loginRegisterUser,
          loginUsername);
    }
    // If login_freedays is absent, the button and forgot-password lookups pass and id still holds
    // R.id.login_freedays. The message then ends with its package-qualified name. Only the first
    // missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
