/*
 * Wraps the activity_dev_notification layout, a ConstraintLayout holding nine buttons, each
 * exposed as a typed field. The one-argument inflate delegates to the three-argument form, which
 * builds the tree and passes it to bind. bind looks up the nine buttons in a fixed order and
 * throws as soon as one is missing, naming its id. Because every field is set in the constructor,
 * which only bind calls, each button is present once an instance exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class DevNotificationBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the layout root, not one of the buttons.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button issueBgNotification;

  @NonNull
  public final Button issueBgNotification2;

  @NonNull
  public final Button issueBgNotification3;

  @NonNull
  public final Button issueNotification;

  @NonNull
  public final Button issueNotification2;

  @NonNull
  public final Button liveContentNotification;

  @NonNull
  public final Button newsNotification;

  @NonNull
  public final Button textNotification;

  @NonNull
  public final Button textNotification2;

  private DevNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button issueBgNotification, @NonNull Button issueBgNotification2,
      @NonNull Button issueBgNotification3, @NonNull Button issueNotification,
      @NonNull Button issueNotification2, @NonNull Button liveContentNotification,
      @NonNull Button newsNotification, @NonNull Button textNotification,
      @NonNull Button textNotification2) {
    this.rootView = rootView;
    this.issueBgNotification = issueBgNotification;
    this.issueBgNotification2 = issueBgNotification2;
    this.issueBgNotification3 = issueBgNotification3;
    this.issueNotification = issueNotification;
    this.issueNotification2 = issueNotification2;
    this.liveContentNotification = liveContentNotification;
    this.newsNotification = newsNotification;
    this.textNotification = textNotification;
    this.textNotification2 = textNotification2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a parent
   * and the caller places it, for example with an activity's setContentView.
   */
  @NonNull
  public static DevNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout root rather than parent. Attaching, when
    // asked for, happens on the next lines and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_dev_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevNotificationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Lookups run in declaration order, so when several buttons are missing, the error reports the
    // first one in this order.
    missingId: {
      // The resource ids are all lower case with a btn_ prefix, while the field names are camel
      // case without it. For example, btn_issuebgnotification2 maps to issueBgNotification2.
      id = R.id.btn_issuebgnotification;
      Button issueBgNotification = ViewBindings.findChildViewById(rootView, id);
      if (issueBgNotification == null) {
        break missingId;
      }

      id = R.id.btn_issuebgnotification2;
      Button issueBgNotification2 = ViewBindings.findChildViewById(rootView, id);
      if (issueBgNotification2 == null) {
        break missingId;
      }

      id = R.id.btn_issuebgnotification3;
      Button issueBgNotification3 = ViewBindings.findChildViewById(rootView, id);
      if (issueBgNotification3 == null) {
        break missingId;
      }

      id = R.id.btn_issuenotification;
      Button issueNotification = ViewBindings.findChildViewById(rootView, id);
      if (issueNotification == null) {
        break missingId;
      }

      id = R.id.btn_issuenotification2;
      Button issueNotification2 = ViewBindings.findChildViewById(rootView, id);
      if (issueNotification2 == null) {
        break missingId;
      }

      id = R.id.btn_livecontentnotification;
      Button liveContentNotification = ViewBindings.findChildViewById(rootView, id);
      if (liveContentNotification == null) {
        break missingId;
      }

      id = R.id.btn_news_notification;
      Button newsNotification = ViewBindings.findChildViewById(rootView, id);
      if (newsNotification == null) {
        break missingId;
      }

      id = R.id.btn_textnotification;
      Button textNotification = ViewBindings.findChildViewById(rootView, id);
      if (textNotification == null) {
        break missingId;
      }

      id = R.id.btn_textnotification2;
      Button textNotification2 = ViewBindings.findChildViewById(rootView, id);
      if (textNotification2 == null) {
        break missingId;
      }

      // Reached only when all nine buttons resolved. The cast requires the root to be a
      // ConstraintLayout.
      return new DevNotificationBinding((ConstraintLayout) rootView, issueBgNotification,
          issueBgNotification2, issueBgNotification3, issueNotification, issueNotification2,
          liveContentNotification, newsNotification, textNotification, textNotification2);
    }
    // id still holds the value of the failed lookup, for example R.id.btn_textnotification2 if
    // only the last button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
