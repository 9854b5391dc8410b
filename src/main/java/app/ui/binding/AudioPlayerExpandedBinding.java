/*
 * Holds typed references to each view of the expanded audio player layout, so player code can
 * reach them without repeated lookups. inflate builds the layout detached from its parent and
 * passes the root to bind. bind finds each required child by id in a fixed order and stops at the
 * first one that is absent. The root ConstraintLayout doubles as playerExpandedContainer, and
 * three views are also exposed under a second field name. All references are set once at
 * construction, so one binding belongs to one inflated tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPlayerExpandedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton audioBtnForward;

  @NonNull
  public final ImageView audioBtnPause;

  @NonNull
  public final ImageView audioBtnPlay;

  @NonNull
  public final ImageButton audioBtnRewind;

  @NonNull
  public final ImageButton audioBtnSkipNext;

  @NonNull
  public final ImageButton audioBtnSkipPrevious;

  @NonNull
  public final LinearLayout audioPlayerControlsContainer;

  @NonNull
  public final TextView audioPlayerCurrentTitle;

  @NonNull
  public final TextView audioPlayerSubTitle;

  @NonNull
  public final LinearLayout audioPlayerTitleContainer;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton collapseImageView;

  @NonNull
  public final ImageView coverImageView;

  @NonNull
  public final ConstraintLayout playerExpandedContainer;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageButton playlistButton;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final AppCompatSeekBar ttsSeekbar;

  /** The names the player fragments use for ttsSeekbar, audioBtnSkipPrevious and audioBtnSkipNext. */
  @NonNull
  public final AppCompatSeekBar seekBar;

  /**
   * skipPreviousButton and skipNextButton point to the same ImageButtons as audioBtnSkipPrevious
   * and audioBtnSkipNext, so a listener set through either name lands on one view.
   */
  @NonNull
  public final ImageButton skipPreviousButton;

  @NonNull
  public final ImageButton skipNextButton;

  /**
   * Private, so instances come only from bind, which has already found every view. The constructor
   * stores them and fills the three alias fields from ttsSeekbar and the two skip buttons.
   */
  private AudioPlayerExpandedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton audioBtnForward, @NonNull ImageView audioBtnPause,
      @NonNull ImageView audioBtnPlay, @NonNull ImageButton audioBtnRewind,
      @NonNull ImageButton audioBtnSkipNext, @NonNull ImageButton audioBtnSkipPrevious,
      @NonNull LinearLayout audioPlayerControlsContainer, @NonNull TextView audioPlayerCurrentTitle,
      @NonNull TextView audioPlayerSubTitle, @NonNull LinearLayout audioPlayerTitleContainer,
      @NonNull ImageButton closeButton, @NonNull ImageButton collapseImageView,
      @NonNull ImageView coverImageView, @NonNull ConstraintLayout playerExpandedContainer,
      @NonNull PlayerView playerView, @NonNull ImageButton playlistButton,
      @NonNull ImageButton settingsButton, @NonNull AppCompatSeekBar ttsSeekbar) {
    this.rootView = rootView;
    this.audioBtnForward = audioBtnForward;
    this.audioBtnPause = audioBtnPause;
    this.audioBtnPlay = audioBtnPlay;
    this.audioBtnRewind = audioBtnRewind;
    this.audioBtnSkipNext = audioBtnSkipNext;
    this.audioBtnSkipPrevious = audioBtnSkipPrevious;
    this.audioPlayerControlsContainer = audioPlayerControlsContainer;
    this.audioPlayerCurrentTitle = audioPlayerCurrentTitle;
    this.audioPlayerSubTitle = audioPlayerSubTitle;
    this.audioPlayerTitleContainer = audioPlayerTitleContainer;
    this.closeButton = closeButton;
    this.collapseImageView = collapseImageView;
    this.coverImageView = coverImageView;
    this.playerExpandedContainer = playerExpandedContainer;
    this.playerView = playerView;
    this.playlistButton = playlistButton;
    this.settingsButton = settingsButton;
    this.ttsSeekbar = ttsSeekbar;
    // seekBar is the same object as ttsSeekbar, so progress or a listener set through one shows
    // through the other.
    this.seekBar = ttsSeekbar;
    this.skipPreviousButton = audioBtnSkipPrevious;
    this.skipNextButton = audioBtnSkipNext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlayerExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater apply parent's layout params while still
    // returning the layout root that bind casts. Attaching afterwards with addView keeps that
    // root, but attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_audioplayer_expanded_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id if the tree lacks any required view.
   * Throws ClassCastException if the root is not a ConstraintLayout or if a found view has a
   * different type.
   */
  @NonNull
  public static AudioPlayerExpandedBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the missing view's id still in id.
    int id;
    // Lookups run in the order listed, so if both audio_btn_play and tts_seekbar are absent, the
    // error names audio_btn_play.
    missingId: {
      id = R.id.audio_btn_forward;
      // findChildViewById searches the views below rootView and returns null when none carries the
      // id.
      ImageButton audioBtnForward = ViewBindings.findChildViewById(rootView, id);
      if (audioBtnForward == null) {
        break missingId;
      }

      id = R.id.audio_btn_pause;
      ImageView audioBtnPause = ViewBindings.findChildViewById(rootView, id);
      if (audioBtnPause == null) {
        break missingId;
      }

      id = R.id.audio_btn_play;
      ImageView audioBtnPlay = ViewBindings.findChildViewById(rootView, id);
      if (audioBtnPlay == null) {
        break missingId;
      }

      id = R.id.audio_btn_rewind;
      ImageButton audioBtnRewind = ViewBindings.findChildViewById(rootView, id);
      if (audioBtnRewind == null) {
        break missingId;
      }

      id = R.id.audio_btn_skip_next;
      ImageButton audioBtnSkipNext = ViewBindings.findChildViewById(rootView, id);
      if (audioBtnSkipNext == null) {
        break missingId;
      }

      id = R.id.audio_btn_skip_previous;
      ImageButton audioBtnSkipPrevious = ViewBindings.findChildViewById(rootView, id);
      if (audioBtnSkipPrevious == null) {
        break missingId;
      }

      id = R.id.audioPlayerControlsContainer;
      LinearLayout audioPlayerControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerControlsContainer == null) {
        break missingId;
      }

      id = R.id.audioPlayerCurrentTitle;
      TextView audioPlayerCurrentTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerCurrentTitle == null) {
        break missingId;
      }

      id = R.id.audioPlayerSubTitle;
      TextView audioPlayerSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerSubTitle == null) {
        break missingId;
      }

      id = R.id.audioPlayerTitleContainer;
      LinearLayout audioPlayerTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerTitleContainer == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.collapseImageView;
      ImageButton collapseImageView = ViewBindings.findChildViewById(rootView, id);
      if (collapseImageView == null) {
        break missingId;
      }

      id = R.id.coverImageView;
      ImageView coverImageView = ViewBindings.findChildViewById(rootView, id);
      if (coverImageView == null) {
        break missingId;
      }

      // The root is the container itself, so it is cast rather than looked up. id still holds
      // R.id.coverImageView here, which does no harm because the next lookup assigns id before any
      // break.
      ConstraintLayout playerExpandedContainer = (ConstraintLayout) rootView;

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.playlistButton;
      ImageButton playlistButton = ViewBindings.findChildViewById(rootView, id);
      if (playlistButton == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.tts_seekbar;
      AppCompatSeekBar ttsSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (ttsSeekbar == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. rootView is passed twice, once as the root
      // and once as playerExpandedContainer.
      return new AudioPlayerExpandedBinding((ConstraintLayout) rootView, audioBtnForward,
          audioBtnPause, audioBtnPlay, audioBtnRewind, audioBtnSkipNext, audioBtnSkipPrevious,
          audioPlayerControlsContainer, audioPlayerCurrentTitle, audioPlayerSubTitle,
          audioPlayerTitleContainer, closeButton, collapseImageView, coverImageView,
          playerExpandedContainer, playerView, playlistButton, settingsButton, ttsSeekbar);
    }
    // Reached only through a break. getResourceName turns the int id into a name such as
    // package:id/playerView, so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
