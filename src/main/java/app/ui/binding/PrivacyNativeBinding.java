/*
 * Gives typed access to a native privacy consent screen: an accept-all button, a settings button,
 * a header, a scroll view, two LinearLayout sections with their texts, and a switch and a label
 * for each of eight options. inflate builds the layout and passes it to bind. bind finds every
 * view by id below the root and throws a NullPointerException naming the first view that is
 * missing. Five alias fields share objects with the fields named after the layout ids, so callers
 * can use either name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class PrivacyNativeBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  private final ConstraintLayout rootView;

  /** The name its callers use for privacyAcceptall. */
  public final Button privacyAcceptAll;

  /** The name its callers use for tvPrivacyInfo. */
  public final LinearLayout privacyInfo;

  /** The name its callers use for tvPrivacySettings. */
  public final LinearLayout privacySettingsLayout;

  /** The name its callers use for switchPrivacyPianoanalytics. */
  public final SwitchCompat switchPrivacyPianoAnalytics;

  /** The name its callers use for tvPrivacyPianoanalytics. */
  public final TextView tvPrivacyPianoAnalytics;

  /**
   * privacyAcceptAll holds the same button; the two names differ only in the case of one letter.
   */
  public final Button privacyAcceptall;

  public final TextView privacyHeader;

  public final ScrollView privacyScrollview;

  /**
   * This is the settings Button. privacySettingsLayout is a different view: it aliases the
   * tvPrivacySettings LinearLayout.
   */
  public final Button privacySettings;

  public final SwitchCompat switchPrivacyCrashlytics;

  public final SwitchCompat switchPrivacyCxense;

  public final SwitchCompat switchPrivacyFirebase;

  public final SwitchCompat switchPrivacyIvw;

  public final SwitchCompat switchPrivacyMapp;

  public final SwitchCompat switchPrivacyMpsAnalytics;

  public final SwitchCompat switchPrivacyOewa;

  /**
   * switchPrivacyPianoAnalytics holds the same switch; only the case of one letter differs.
   */
  public final SwitchCompat switchPrivacyPianoanalytics;

  public final TextView tvPrivacyCrashlytics;

  public final TextView tvPrivacyCxense;

  public final TextView tvPrivacyFirebase;

  /**
   * Despite the tv prefix this is a LinearLayout, not a TextView. The TextView tvPrivacyInfoText
   * is looked up on its own.
   */
  public final LinearLayout tvPrivacyInfo;

  public final TextView tvPrivacyInfoText;

  public final TextView tvPrivacyIvw;

  public final TextView tvPrivacyMapp;

  public final TextView tvPrivacyMpsAnalytics;

  public final TextView tvPrivacyOewa;

  /**
   * tvPrivacyPianoAnalytics holds the same label; only the case of one letter differs.
   */
  public final TextView tvPrivacyPianoanalytics;

  /**
   * Also a LinearLayout despite the tv prefix, and aliased as privacySettingsLayout. Its text view
   * tvPrivacysettingsText is looked up separately.
   */
  public final LinearLayout tvPrivacySettings;

  public final TextView tvPrivacysettingsText;

  /**
   * Private, so bind is the only caller. Many parameters share the SwitchCompat or TextView type,
   * so a change in argument order would still compile but would store views under the wrong names.
   */
  private PrivacyNativeBinding(ConstraintLayout rootView,
      Button privacyAcceptall, TextView privacyHeader,
      ScrollView privacyScrollview, Button privacySettings,
      SwitchCompat switchPrivacyCrashlytics, SwitchCompat switchPrivacyCxense,
      SwitchCompat switchPrivacyFirebase, SwitchCompat switchPrivacyIvw,
      SwitchCompat switchPrivacyMapp, SwitchCompat switchPrivacyMpsAnalytics,
      SwitchCompat switchPrivacyOewa, SwitchCompat switchPrivacyPianoanalytics,
      TextView tvPrivacyCrashlytics, TextView tvPrivacyCxense,
      TextView tvPrivacyFirebase, LinearLayout tvPrivacyInfo,
      TextView tvPrivacyInfoText, TextView tvPrivacyIvw,
      TextView tvPrivacyMapp, TextView tvPrivacyMpsAnalytics,
      TextView tvPrivacyOewa, TextView tvPrivacyPianoanalytics,
      LinearLayout tvPrivacySettings, TextView tvPrivacysettingsText) {
    this.rootView = rootView;
    this.privacyAcceptall = privacyAcceptall;
    this.privacyHeader = privacyHeader;
    this.privacyScrollview = privacyScrollview;
    this.privacySettings = privacySettings;
    this.switchPrivacyCrashlytics = switchPrivacyCrashlytics;
    this.switchPrivacyCxense = switchPrivacyCxense;
    this.switchPrivacyFirebase = switchPrivacyFirebase;
    this.switchPrivacyIvw = switchPrivacyIvw;
    this.switchPrivacyMapp = switchPrivacyMapp;
    this.switchPrivacyMpsAnalytics = switchPrivacyMpsAnalytics;
    this.switchPrivacyOewa = switchPrivacyOewa;
    this.switchPrivacyPianoanalytics = switchPrivacyPianoanalytics;
    this.tvPrivacyCrashlytics = tvPrivacyCrashlytics;
    this.tvPrivacyCxense = tvPrivacyCxense;
    this.tvPrivacyFirebase = tvPrivacyFirebase;
    this.tvPrivacyInfo = tvPrivacyInfo;
    this.tvPrivacyInfoText = tvPrivacyInfoText;
    this.tvPrivacyIvw = tvPrivacyIvw;
    this.tvPrivacyMapp = tvPrivacyMapp;
    this.tvPrivacyMpsAnalytics = tvPrivacyMpsAnalytics;
    this.tvPrivacyOewa = tvPrivacyOewa;
    this.tvPrivacyPianoanalytics = tvPrivacyPianoanalytics;
    this.tvPrivacySettings = tvPrivacySettings;
    this.tvPrivacysettingsText = tvPrivacysettingsText;
    // The five aliases are set from the same arguments as their counterparts, so each pair holds
    // one view.
    this.privacyAcceptAll = privacyAcceptall;
    this.privacyInfo = tvPrivacyInfo;
    this.privacySettingsLayout = tvPrivacySettings;
    this.switchPrivacyPianoAnalytics = switchPrivacyPianoanalytics;
    this.tvPrivacyPianoAnalytics = tvPrivacyPianoanalytics;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This three-argument form is the only inflate here. The parent only supplies layout params;
   * attaching is done by addView, so parent must not be null when attachToParent is true.
   */
  public static PrivacyNativeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_privacy_native, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PrivacyNativeBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was not
    // found. The fixed order decides which view is reported when several are absent.
    missingId: {
      id = R.id.privacy_acceptall;
      Button privacyAcceptall = ViewBindings.findChildViewById(rootView, id);
      if (privacyAcceptall == null) {
        break missingId;
      }

      id = R.id.privacy_header;
      TextView privacyHeader = ViewBindings.findChildViewById(rootView, id);
      if (privacyHeader == null) {
        break missingId;
      }

      id = R.id.privacy_scrollview;
      ScrollView privacyScrollview = ViewBindings.findChildViewById(rootView, id);
      if (privacyScrollview == null) {
        break missingId;
      }

      id = R.id.privacy_settings;
      Button privacySettings = ViewBindings.findChildViewById(rootView, id);
      if (privacySettings == null) {
        break missingId;
      }

      // Every switch is required, so a layout that leaves out one of the eight options fails here,
      // not later when the switch is used.
      id = R.id.switch_privacy_crashlytics;
      SwitchCompat switchPrivacyCrashlytics = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyCrashlytics == null) {
        break missingId;
      }

      id = R.id.switch_privacy_cxense;
      SwitchCompat switchPrivacyCxense = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyCxense == null) {
        break missingId;
      }

      id = R.id.switch_privacy_firebase;
      SwitchCompat switchPrivacyFirebase = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyFirebase == null) {
        break missingId;
      }

      id = R.id.switch_privacy_ivw;
      SwitchCompat switchPrivacyIvw = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyIvw == null) {
        break missingId;
      }

      id = R.id.switch_privacy_mapp;
      SwitchCompat switchPrivacyMapp = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyMapp == null) {
        break missingId;
      }

      id = R.id.switch_privacy_mps_analytics;
      SwitchCompat switchPrivacyMpsAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyMpsAnalytics == null) {
        break missingId;
      }

      id = R.id.switch_privacy_oewa;
      SwitchCompat switchPrivacyOewa = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyOewa == null) {
        break missingId;
      }

      id = R.id.switch_privacy_pianoanalytics;
      SwitchCompat switchPrivacyPianoanalytics = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyPianoanalytics == null) {
        break missingId;
      }

      id = R.id.tv_privacy_crashlytics;
      TextView tvPrivacyCrashlytics = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyCrashlytics == null) {
        break missingId;
      }

      id = R.id.tv_privacy_cxense;
      TextView tvPrivacyCxense = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyCxense == null) {
        break missingId;
      }

      id = R.id.tv_privacy_firebase;
      TextView tvPrivacyFirebase = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyFirebase == null) {
        break missingId;
      }

      // Assigned as LinearLayout, so a view with this id of another type throws ClassCastException
      // here instead of yielding null.
      id = R.id.tv_privacy_info;
      LinearLayout tvPrivacyInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyInfo == null) {
        break missingId;
      }

      id = R.id.tv_privacy_info_text;
      TextView tvPrivacyInfoText = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyInfoText == null) {
        break missingId;
      }

      id = R.id.tv_privacy_ivw;
      TextView tvPrivacyIvw = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyIvw == null) {
        break missingId;
      }

      id = R.id.tv_privacy_mapp;
      TextView tvPrivacyMapp = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyMapp == null) {
        break missingId;
      }

      id = R.id.tv_privacy_mps_analytics;
      TextView tvPrivacyMpsAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyMpsAnalytics == null) {
        break missingId;
      }

      id = R.id.tv_privacy_oewa;
      TextView tvPrivacyOewa = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyOewa == null) {
        break missingId;
      }

      id = R.id.tv_privacy_pianoanalytics;
      TextView tvPrivacyPianoanalytics = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPianoanalytics == null) {
        break missingId;
      }

      id = R.id.tv_privacy_settings;
      LinearLayout tvPrivacySettings = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacySettings == null) {
        break missingId;
      }

      id = R.id.tv_privacysettings_text;
      TextView tvPrivacysettingsText = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacysettingsText == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout throws
      // ClassCastException here, after all lookups have passed.
      return new PrivacyNativeBinding((ConstraintLayout) rootView, privacyAcceptall, privacyHeader,
          privacyScrollview, privacySettings, switchPrivacyCrashlytics, switchPrivacyCxense,
          switchPrivacyFirebase, switchPrivacyIvw, switchPrivacyMapp, switchPrivacyMpsAnalytics,
          switchPrivacyOewa, switchPrivacyPianoanalytics, tvPrivacyCrashlytics, tvPrivacyCxense,
          tvPrivacyFirebase, tvPrivacyInfo, tvPrivacyInfoText, tvPrivacyIvw, tvPrivacyMapp,
          tvPrivacyMpsAnalytics, tvPrivacyOewa, tvPrivacyPianoanalytics, tvPrivacySettings,
          tvPrivacysettingsText);
    }
    // For example, if switch_privacy_oewa is absent, id still holds R.id.switch_privacy_oewa, and
    // its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
