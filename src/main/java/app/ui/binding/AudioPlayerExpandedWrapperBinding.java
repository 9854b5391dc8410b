/*
 * Binds the expanded audio player's wrapper layout, a FrameLayout root whose only required child
 * is a FragmentContainerView. inflate creates the layout and passes its root to bind. bind finds
 * the container and throws a NullPointerException naming its resource id when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPlayerExpandedWrapperBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    private AudioPlayerExpandedWrapperBinding(@NonNull FrameLayout rootView, @NonNull FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioPlayerExpandedWrapperBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Uses the same inflate-then-attach order as the other bindings. parent only supplies
        // layout parameters here, and it must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_audioplayer_expanded_wrapper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioPlayerExpandedWrapperBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.fragmentContainer;
        // With a single required view there is no labelled block, so the check and the error sit
        // inline.
        FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
        if (fragmentContainer == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root is cast only after the container is found, so a missing container is reported
        // before a wrong root type.
        return new AudioPlayerExpandedWrapperBinding((FrameLayout) rootView, fragmentContainer);
    }
}
