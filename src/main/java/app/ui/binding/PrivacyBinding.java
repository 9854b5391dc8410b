/*
 * Binds the privacy activity layout, a ConstraintLayout root with two FrameLayout children,
 * contentContainer and root_layout; layout holds the root itself. inflate with only an inflater
 * delegates to the full form with no parent. bind checks contentContainer, casts the root, then
 * checks root_layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class PrivacyBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final ConstraintLayout layout;

    /**
     * Comes from child id root_layout and, despite its name, is a FrameLayout inside the root, not
     * the view getRoot returns.
     */
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public static PrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrivacyBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.contentContainer;
            FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            // This cast sits between the two lookups, so a missing contentContainer is reported
            // first, and a wrong root type is reported before root_layout is checked.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = R.id.root_layout;
            FrameLayout root_layout = ViewBindings.findChildViewById(rootView, id);
            if (root_layout == null) {
                break missingId;
            }

            // layout and the cast rootView are the same object, so the private root and layout
            // always match.
            return new PrivacyBinding(((ConstraintLayout) rootView), contentContainer, layout, root_layout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    private PrivacyBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout contentContainer, @NonNull ConstraintLayout layout, @NonNull FrameLayout rootLayout) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
        this.layout = layout;
        this.rootLayout = rootLayout;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
