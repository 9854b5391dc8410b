/*
 * Binds the accessibility settings screen: a FrameLayout root that holds a settings include and a
 * toolbar include, each handed to its own binding class. inflate creates the tree and passes it to
 * bind. bind casts the root first, then resolves the two includes in order and fails on the first
 * one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AccessibilitySettingsBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Same object as the root returned by getRoot, since both come from the view passed to bind.
   */
  public final FrameLayout layoutRoot;

  public final AudioSettingsBinding settingsLayout;

  public final ToolbarBinding toolbarInclude;

  private AccessibilitySettingsBinding(FrameLayout rootView,
      FrameLayout layoutRoot, AudioSettingsBinding settingsLayout,
      ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.layoutRoot = layoutRoot;
    this.settingsLayout = settingsLayout;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AccessibilitySettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AccessibilitySettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps root the inflated layout that bind expects. Attaching
    // is done by hand when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_accessibility_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AccessibilitySettingsBinding bind(View rootView) {
    // This cast runs before any lookup, so a root of another type throws ClassCastException and
    // never reaches the missing-view exception.
    FrameLayout layoutRoot = (FrameLayout) rootView;

    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.settings_layout;
      View settingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout == null) {
        break missingId;
      }
      // AudioSettingsBinding.bind runs before the toolbar is looked up, so a fault inside the
      // settings include is reported even when the toolbar is also missing.
      AudioSettingsBinding binding_settingsLayout = AudioSettingsBinding.bind(settingsLayout);

      id = R.id.toolbarinclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      return new AccessibilitySettingsBinding((FrameLayout) rootView, layoutRoot,
          binding_settingsLayout, binding_toolbarInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
