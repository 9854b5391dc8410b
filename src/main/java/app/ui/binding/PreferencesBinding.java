/*
 * Binds the preferences activity layout: a LinearLayout root with an app bar, wrapped as
 * ToolbarBinding, and a FragmentContainerView for the preference fragment. The one-argument
 * inflate delegates with no parent and no attaching, and both inflate paths end in bind. bind
 * checks appbar, then preference_fragment, and throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class PreferencesBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ToolbarBinding appbar;

    @NonNull
    public final FragmentContainerView preferenceFragment;

    @NonNull
    public static PreferencesBinding inflate(@NonNull LayoutInflater inflater) {
        // With parent null and attachToParent false, the addView branch is never reached, so no
        // container is needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreferencesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_preferences, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreferencesBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.appbar;
            View appbarView = ViewBindings.findChildViewById(rootView, id);
            if (appbarView == null) {
                break missingId;
            }
            // appbar is found as a plain View and handed to ToolbarBinding.bind before the
            // fragment container is looked up.
            ToolbarBinding appbarBinding = ToolbarBinding.bind(appbarView);

            id = R.id.preference_fragment;
            FragmentContainerView preference_fragment = ViewBindings.findChildViewById(rootView, id);
            if (preference_fragment == null) {
                break missingId;
            }

            // The LinearLayout cast runs only after both children were found.
            return new PreferencesBinding(((LinearLayout) rootView), appbarBinding, preference_fragment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    private PreferencesBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding appbar, @NonNull FragmentContainerView preferenceFragment) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.preferenceFragment = preferenceFragment;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
