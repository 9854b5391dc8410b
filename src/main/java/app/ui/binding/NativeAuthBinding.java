/*
 * Binds a FrameLayout screen holding a group of views prefixed buy and a group prefixed login,
 * plus a dimmer frame and a TintedProgressBar. inflate creates the tree from fragment_nativeauth
 * and passes it to bind; bind can also be given a tree inflated elsewhere. bind resolves
 * twenty-two child views by id in a fixed order. It stops at the first absent one with an
 * exception that names it, and otherwise returns a holder in which every field is non-null. The
 * root is exposed twice, through getRoot and through rootContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public final class NativeAuthBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed only as View, so callers cannot use subtype methods on it without a cast.
   */
  @NonNull
  public final View buyDivider;

  @NonNull
  public final Guideline buyGuidelineLeft;

  @NonNull
  public final Guideline buyGuidelineRight;

  @NonNull
  public final TextView buyHeader;

  @NonNull
  public final TextView buyImprint;

  @NonNull
  public final TextView buyInfo;

  @NonNull
  public final ConstraintLayout buyLayout;

  @NonNull
  public final TextView buyManage;

  @NonNull
  public final TextView buyPrivacy;

  @NonNull
  public final RecyclerView buyRecyclerView;

  @NonNull
  public final TextView buyRestore;

  @NonNull
  public final TextView buyTerms;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Guideline loginGuidelineLeft;

  @NonNull
  public final Guideline loginGuidelineRight;

  @NonNull
  public final TextView loginHeader;

  @NonNull
  public final ImageView loginIcon;

  @NonNull
  public final ConstraintLayout loginLayout;

  @NonNull
  public final TextView loginSubtitle;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final FrameLayout progressDimmer;

  @NonNull
  public final TintedProgressBar progressLoading;

  /**
   * Refers to the same FrameLayout object as rootView. It is the root cast again, not a child
   * found by a separate lookup.
   */
  @NonNull
  public final FrameLayout rootContainer;

  /**
   * Takes twenty-three views in the order bind finds them. Many neighbouring arguments share a
   * type, so swapping two of them would still compile; argument order must stay in step with bind.
   */
  private NativeAuthBinding(@NonNull FrameLayout rootView, @NonNull View buyDivider,
      @NonNull Guideline buyGuidelineLeft, @NonNull Guideline buyGuidelineRight,
      @NonNull TextView buyHeader, @NonNull TextView buyImprint, @NonNull TextView buyInfo,
      @NonNull ConstraintLayout buyLayout, @NonNull TextView buyManage, @NonNull TextView buyPrivacy,
      @NonNull RecyclerView buyRecyclerView, @NonNull TextView buyRestore,
      @NonNull TextView buyTerms, @NonNull Button loginButton, @NonNull Guideline loginGuidelineLeft,
      @NonNull Guideline loginGuidelineRight, @NonNull TextView loginHeader,
      @NonNull ImageView loginIcon, @NonNull ConstraintLayout loginLayout,
      @NonNull TextView loginSubtitle, @NonNull TextView loginText,
      @NonNull FrameLayout progressDimmer, @NonNull TintedProgressBar progressLoading,
      @NonNull FrameLayout rootContainer) {
    this.rootView = rootView;
    this.buyDivider = buyDivider;
    this.buyGuidelineLeft = buyGuidelineLeft;
    this.buyGuidelineRight = buyGuidelineRight;
    this.buyHeader = buyHeader;
    this.buyImprint = buyImprint;
    this.buyInfo = buyInfo;
    this.buyLayout = buyLayout;
    this.buyManage = buyManage;
    this.buyPrivacy = buyPrivacy;
    this.buyRecyclerView = buyRecyclerView;
    this.buyRestore = buyRestore;
    this.buyTerms = buyTerms;
    this.loginButton = loginButton;
    this.loginGuidelineLeft = loginGuidelineLeft;
    this.loginGuidelineRight = loginGuidelineRight;
    this.loginHeader = loginHeader;
    this.loginIcon = loginIcon;
    this.loginLayout = loginLayout;
    this.loginSubtitle = loginSubtitle;
    this.loginText = loginText;
    this.progressDimmer = progressDimmer;
    this.progressLoading = progressLoading;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent may be true only when parent is non-null, because the root is then added with
   * parent.addView.
   */
  @NonNull
  public static NativeAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is off in this call, so the result is the inflated FrameLayout rather than the
    // parent. With a null parent, the root's layout attributes are not turned into layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_nativeauth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAuthBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup. When a check breaks out of the labeled block, id still
    // holds that value, and the resource name is looked up from it.
    int id;
    missingId: {
      // The buy views are checked before the login views, so a layout missing one of each reports
      // only the buy view.
      id = R.id.authview_buy_divider;
      View buyDivider = ViewBindings.findChildViewById(rootView, id);
      if (buyDivider == null) {
        break missingId;
      }

      id = R.id.authview_buy_guidelineLeft;
      Guideline buyGuidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (buyGuidelineLeft == null) {
        break missingId;
      }

      id = R.id.authview_buy_guidelineRight;
      Guideline buyGuidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (buyGuidelineRight == null) {
        break missingId;
      }

      id = R.id.authview_buy_header;
      TextView buyHeader = ViewBindings.findChildViewById(rootView, id);
      if (buyHeader == null) {
        break missingId;
      }

      id = R.id.authview_buy_imprint;
      TextView buyImprint = ViewBindings.findChildViewById(rootView, id);
      if (buyImprint == null) {
        break missingId;
      }

      id = R.id.authview_buy_info;
      TextView buyInfo = ViewBindings.findChildViewById(rootView, id);
      if (buyInfo == null) {
        break missingId;
      }

      id = R.id.authview_buy_layout;
      ConstraintLayout buyLayout = ViewBindings.findChildViewById(rootView, id);
      if (buyLayout == null) {
        break missingId;
      }

      id = R.id.authview_buy_manage;
      TextView buyManage = ViewBindings.findChildViewById(rootView, id);
      if (buyManage == null) {
        break missingId;
      }

      id = R.id.authview_buy_privacy;
      TextView buyPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (buyPrivacy == null) {
        break missingId;
      }

      id = R.id.authview_buy_recyclerview;
      // Only the RecyclerView instance is bound; nothing here sets an adapter or a layout manager
      // on it.
      RecyclerView buyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (buyRecyclerView == null) {
        break missingId;
      }

      id = R.id.authview_buy_restore;
      TextView buyRestore = ViewBindings.findChildViewById(rootView, id);
      if (buyRestore == null) {
        break missingId;
      }

      id = R.id.authview_buy_terms;
      TextView buyTerms = ViewBindings.findChildViewById(rootView, id);
      if (buyTerms == null) {
        break missingId;
      }

      id = R.id.authview_login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.authview_login_guidelineLeft;
      Guideline loginGuidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (loginGuidelineLeft == null) {
        break missingId;
      }

      id = R.id.authview_login_guidelineRight;
      Guideline loginGuidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (loginGuidelineRight == null) {
        break missingId;
      }

      id = R.id.authview_login_header;
      TextView loginHeader = ViewBindings.findChildViewById(rootView, id);
      if (loginHeader == null) {
        break missingId;
      }

      id = R.id.authview_login_icon;
      ImageView loginIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginIcon == null) {
        break missingId;
      }

      id = R.id.authview_login_layout;
      ConstraintLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.authview_login_subtitle;
      TextView loginSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (loginSubtitle == null) {
        break missingId;
      }

      id = R.id.authview_login_text;
      TextView loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      // These two ids have no authview_ prefix, unlike the others. They must still exist below the
      // root, or bind fails.
      id = R.id.progress_dimmer;
      FrameLayout progressDimmer = ViewBindings.findChildViewById(rootView, id);
      if (progressDimmer == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // No lookup is made for this field; the root itself is reused. A root that is not a
      // FrameLayout fails this cast with ClassCastException before the constructor runs.
      FrameLayout rootContainer = (FrameLayout) rootView;

      // This root cast cannot fail once the cast above has passed, because both cast the same
      // object.
      return new NativeAuthBinding((FrameLayout) rootView, buyDivider, buyGuidelineLeft,
          buyGuidelineRight, buyHeader, buyImprint, buyInfo, buyLayout, buyManage, buyPrivacy,
          buyRecyclerView, buyRestore, buyTerms, loginButton, loginGuidelineLeft,
          loginGuidelineRight, loginHeader, loginIcon, loginLayout, loginSubtitle, loginText,
          progressDimmer, progressLoading, rootContainer);
    }
    // For example, if authview_login_icon is absent, the first sixteen checks pass and the
    // seventeenth breaks out. The message then ends with :id/authview_login_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
