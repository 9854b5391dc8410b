/*
 * Holds typed references to the views of the expanded audio player's playlist screen: a
 * ConstraintLayout root with a back button, a title, a toolbar container and a RecyclerView for
 * the playlist. Callers either call inflate, which creates the layout and passes its root to bind,
 * or call bind on a root that already exists. bind looks up each child by id and builds an
 * instance only when all four are found. The fields are final once set, and layout and the private
 * root hold the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPlayerExpandedPlaylistBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final RecyclerView playlistRecyclerView;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final LinearLayout toolbarContainer;

    private AudioPlayerExpandedPlaylistBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout layout,
            @NonNull ImageButton backButton,
            @NonNull RecyclerView playlistRecyclerView,
            @NonNull TextView titleTextView,
            @NonNull LinearLayout toolbarContainer
    ) {
        this.rootView = rootView;
        this.layout = layout;
        this.backButton = backButton;
        this.playlistRecyclerView = playlistRecyclerView;
        this.titleTextView = titleTextView;
        this.toolbarContainer = toolbarContainer;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioPlayerExpandedPlaylistBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating against parent without attaching lets the root take its layout parameters from
        // parent while the inflater still returns the new root. Attaching inside inflate would
        // return parent instead, and bind would then cast the wrong view.
        View root = inflater.inflate(R.layout.fragment_audioplayer_expanded_playlist, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioPlayerExpandedPlaylistBinding bind(@NonNull View rootView) {
        // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException rather than with the missing-view error.
        ConstraintLayout layout = (ConstraintLayout) rootView;

        // id is always set before each lookup, so after a break it names the first view that was
        // not found.
        int id;
        missingId:
        {
            id = R.id.backButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            // The resource id is playlistItemRecyclerview while the field is playlistRecyclerView,
            // so renaming the view in the layout requires changing this line.
            id = R.id.playlistItemRecyclerview;
            RecyclerView playlistRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (playlistRecyclerView == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            id = R.id.toolbarContainer;
            LinearLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
            if (toolbarContainer == null) {
                break missingId;
            }

            return new AudioPlayerExpandedPlaylistBinding(
                    (ConstraintLayout) rootView, layout, backButton, playlistRecyclerView, titleTextView, toolbarContainer
            );
        }
        // Reached only through a break. For example, if the RecyclerView is absent, id is still
        // R.id.playlistItemRecyclerview and the message ends with that view's full resource name,
        // of the form package:id/name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
