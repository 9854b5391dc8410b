/*
 * Gives typed access to the audio settings screen of the expanded player: autoplay title,
 * subtitle, switch and container, a speech-rate slider and label, a voices label, a settings
 * RecyclerView, and a toolbar with back button and title. bind checks eleven child ids in a fixed
 * order and throws on the first one missing; it constructs the binding only when every one is
 * present. Two pairs of public fields are aliases: slider is the same object as speedSlider, and
 * recyclerView the same as settingsRecyclerView, so callers may use either name.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.slider.Slider;

public final class AudioSettingsBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same view as the private root, exposed so callers can reach the ConstraintLayout without
     * going through getRoot.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final TextView autoplayTitle;

    @NonNull
    public final SwitchCompat autoplaySwitch;

    @NonNull
    public final RecyclerView settingsRecyclerView;

    /**
     * Bound from R.id.audio_settings_seekbar. The view behind that id must be a Material Slider;
     * if it is another type, the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final Slider speedSlider;

    /** The names the accessibility settings screen uses for speedSlider and settingsRecyclerView. */
    @NonNull
    public final Slider slider;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView speechRateText;

    @NonNull
    public final TextView voicesText;

    @NonNull
    public final LinearLayout autoplayContainer;

    @NonNull
    public final TextView autoplaySubtitle;

    @NonNull
    public final ImageButton backButton;

    /**
     * Bound from R.id.titleTextView, so the field name differs from the id it is looked up by.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout toolbarContainer;

    private AudioSettingsBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout layout,
            @NonNull TextView autoplayTitle,
            @NonNull SwitchCompat autoplaySwitch,
            @NonNull RecyclerView settingsRecyclerView,
            @NonNull Slider speedSlider,
            @NonNull TextView speechRateText,
            @NonNull TextView voicesText,
            @NonNull LinearLayout autoplayContainer,
            @NonNull TextView autoplaySubtitle,
            @NonNull ImageButton backButton,
            @NonNull TextView titleText,
            @NonNull LinearLayout toolbarContainer
    ) {
        this.rootView = rootView;
        this.layout = layout;
        this.autoplayTitle = autoplayTitle;
        this.autoplaySwitch = autoplaySwitch;
        this.settingsRecyclerView = settingsRecyclerView;
        this.speedSlider = speedSlider;
        // Each alias is assigned from the same argument as its partner, so the two names always
        // refer to one view, and changes made through either name apply to both.
        this.slider = speedSlider;
        this.recyclerView = settingsRecyclerView;
        this.speechRateText = speechRateText;
        this.voicesText = voicesText;
        this.autoplayContainer = autoplayContainer;
        this.autoplaySubtitle = autoplaySubtitle;
        this.backButton = backButton;
        this.titleText = titleText;
        this.toolbarContainer = toolbarContainer;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioSettingsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // parent only supplies layout parameters to the new root. parent must be non-null when
        // attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_audioplayer_expanded_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioSettingsBinding bind(@NonNull View rootView) {
        // The root is cast before any lookup, so a root of the wrong type fails with
        // ClassCastException before any id is checked.
        ConstraintLayout layout = (ConstraintLayout) rootView;

        int id;
        missingId:
        {
            // Lookups run in this order, so when several views are missing the error names the
            // earliest one; for example, audio_settings_autoplay is reported before backButton.
            id = R.id.audio_settings_autoplay;
            TextView autoplayTitle = ViewBindings.findChildViewById(rootView, id);
            if (autoplayTitle == null) {
                break missingId;
            }

            id = R.id.audio_settings_autoplay_switch;
            SwitchCompat autoplaySwitch = ViewBindings.findChildViewById(rootView, id);
            if (autoplaySwitch == null) {
                break missingId;
            }

            id = R.id.audio_settings_recyclerview;
            RecyclerView settingsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (settingsRecyclerView == null) {
                break missingId;
            }

            id = R.id.audio_settings_seekbar;
            Slider speedSlider = ViewBindings.findChildViewById(rootView, id);
            if (speedSlider == null) {
                break missingId;
            }

            id = R.id.audio_settings_speechrate;
            TextView speechRateText = ViewBindings.findChildViewById(rootView, id);
            if (speechRateText == null) {
                break missingId;
            }

            id = R.id.audio_settings_voices;
            TextView voicesText = ViewBindings.findChildViewById(rootView, id);
            if (voicesText == null) {
                break missingId;
            }

            id = R.id.autoplay_container;
            LinearLayout autoplayContainer = ViewBindings.findChildViewById(rootView, id);
            if (autoplayContainer == null) {
                break missingId;
            }

            id = R.id.autoplay_subtitle;
            TextView autoplaySubtitle = ViewBindings.findChildViewById(rootView, id);
            if (autoplaySubtitle == null) {
                break missingId;
            }

            // backButton, titleTextView and toolbarContainer are the same ids the playlist screen
            // binding looks up, so each layout must give these views exactly those ids.
            id = R.id.backButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.toolbarContainer;
            LinearLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
            if (toolbarContainer == null) {
                break missingId;
            }

            return new AudioSettingsBinding(
                    (ConstraintLayout) rootView, layout, autoplayTitle, autoplaySwitch, settingsRecyclerView, speedSlider,
                    speechRateText, voicesText, autoplayContainer, autoplaySubtitle, backButton, titleText, toolbarContainer
            );
        }
        // Reached only through a break, with id holding the id that was not found; getResourceName
        // turns it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
