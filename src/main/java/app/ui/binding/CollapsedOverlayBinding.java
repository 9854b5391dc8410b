/*
 * Binds the view_baseplayer_collapsed_overlay layout: a FrameLayout root holding title and
 * subtitle text, close, play and pause buttons, a fragment container, a media PlayerView, a
 * barrier and a seek bar. inflate creates the tree under an optional parent. bind then resolves
 * the ten required children in order before the private constructor stores them. The root is also
 * exposed as container and the seek bar as progressBar; each pair is one object under two names.
 * No single-argument inflate exists here, so callers always supply the parent and the attach flag.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class CollapsedOverlayBinding implements ViewBinding {
  /**
   * Same object as container, so getRoot and container return the same FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView audioCurrentTitle;

  @NonNull
  public final TextView audioSubTitle;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ConstraintLayout collapsedRoot;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final ImageButton playButton;

  /**
   * A ConstraintLayout helper, but it is looked up like any other child, so a layout without it
   * also fails binding.
   */
  @NonNull
  public final Barrier playPauseBarrier;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final AppCompatSeekBar seekBar;

  /** The name the TTS bar uses for seekBar (the same view). */
  @NonNull
  public final AppCompatSeekBar progressBar;

  private CollapsedOverlayBinding(@NonNull FrameLayout rootView, @NonNull TextView audioCurrentTitle,
      @NonNull TextView audioSubTitle, @NonNull FrameLayout container,
      @NonNull ImageButton closeButton, @NonNull ConstraintLayout collapsedRoot,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ImageButton pauseButton,
      @NonNull ImageButton playButton, @NonNull Barrier playPauseBarrier,
      @NonNull PlayerView playerView, @NonNull AppCompatSeekBar seekBar) {
    this.rootView = rootView;
    this.audioCurrentTitle = audioCurrentTitle;
    this.audioSubTitle = audioSubTitle;
    this.container = container;
    this.closeButton = closeButton;
    this.collapsedRoot = collapsedRoot;
    this.fragmentContainer = fragmentContainer;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.playPauseBarrier = playPauseBarrier;
    this.playerView = playerView;
    this.seekBar = seekBar;
    // progressBar receives the seekBar argument rather than a separate view, so setting progress
    // through either field moves the same bar.
    this.progressBar = seekBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollapsedOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the returned view is the inflated FrameLayout, which bind
    // later casts; parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.view_baseplayer_collapsed_overlay, parent, false);
    // If this flag is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollapsedOverlayBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.audioCurrentTitleTextView;
      TextView audioCurrentTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioCurrentTitle == null) {
        break missingId;
      }

      id = R.id.audioSubTitleTextView;
      TextView audioSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioSubTitle == null) {
        break missingId;
      }

      // The container is the root cast, taken after the two text lookups, so a root that is not a
      // FrameLayout throws ClassCastException only once those two ids are found.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.collapsedAudioPlayerRoot;
      ConstraintLayout collapsedRoot = ViewBindings.findChildViewById(rootView, id);
      if (collapsedRoot == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.pauseImageButton;
      ImageButton pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.playImageButton;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playPauseBarrier;
      Barrier playPauseBarrier = ViewBindings.findChildViewById(rootView, id);
      if (playPauseBarrier == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.tts_seekbar;
      // Looked up under tts_seekbar, an id that differs from both field names.
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      return new CollapsedOverlayBinding((FrameLayout) rootView, audioCurrentTitle, audioSubTitle,
          container, closeButton, collapsedRoot, fragmentContainer, pauseButton, playButton,
          playPauseBarrier, playerView, seekBar);
    }
    // Example: with playImageButton absent, every lookup through pauseImageButton succeeds, the
    // break leaves id at playImageButton, and that resource name appears in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
