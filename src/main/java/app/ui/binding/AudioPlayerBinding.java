/*
 * Binds the accessibility audio player view: a ConstraintLayout with a play/pause icon, four skip
 * and seek buttons, a progress bar and a title text. Only the three-argument inflate exists, so
 * callers must name a parent or pass null with attachToParent false. bind looks up the seven
 * children in a fixed order and throws on the first missing one. It binds no nested includes, so
 * every failure is reported from this class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPlayerBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Refers to the same view as the root; bind casts the root into it before any lookup.
   */
  public final ConstraintLayout playerLayout;

  public final ImageView playPauseIcon;

  public final ImageButton forwardButton;

  public final ImageButton rewindButton;

  public final ImageButton skipNextButton;

  public final ImageButton skipPreviousButton;

  /**
   * Typed as ProgressBar, so only ProgressBar methods are reachable through this field without a
   * further cast.
   */
  public final ProgressBar seekBar;

  public final TextView currentTitle;

  private AudioPlayerBinding(ConstraintLayout rootView,
      ConstraintLayout playerLayout, ImageView playPauseIcon,
      ImageButton forwardButton, ImageButton rewindButton,
      ImageButton skipNextButton, ImageButton skipPreviousButton,
      ProgressBar seekBar, TextView currentTitle) {
    this.rootView = rootView;
    this.playerLayout = playerLayout;
    this.playPauseIcon = playPauseIcon;
    this.forwardButton = forwardButton;
    this.rewindButton = rewindButton;
    this.skipNextButton = skipNextButton;
    this.skipPreviousButton = skipPreviousButton;
    this.seekBar = seekBar;
    this.currentTitle = currentTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AudioPlayerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and adding afterwards lets bind receive the inflated layout
    // itself. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.audioplayer_playerview_accessibility, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AudioPlayerBinding bind(View rootView) {
    // This cast runs first, so a root of the wrong type fails with ClassCastException before any
    // child is checked.
    ConstraintLayout playerLayout = (ConstraintLayout) rootView;

    // Stops at the first required child view that is missing and reports its id.
    int id;
    // With all buttons present but the seek bar absent, id holds the seek bar's id at the break,
    // so the message names it and the title is never checked.
    missingId: {
      id = R.id.tts_btn_accessibility_play_pause;
      ImageView playPauseIcon = ViewBindings.findChildViewById(rootView, id);
      if (playPauseIcon == null) {
        break missingId;
      }

      id = R.id.tts_btn_forward;
      ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.tts_btn_rewind;
      ImageButton rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.tts_btn_skip_next;
      ImageButton skipNextButton = ViewBindings.findChildViewById(rootView, id);
      if (skipNextButton == null) {
        break missingId;
      }

      id = R.id.tts_btn_skip_previous;
      ImageButton skipPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (skipPreviousButton == null) {
        break missingId;
      }

      id = R.id.ttsSeekbar;
      ProgressBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tts_tv_current_title;
      TextView currentTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentTitle == null) {
        break missingId;
      }

      // This line runs only when all seven lookups succeed, and the constructor stores the views
      // without further checks.
      return new AudioPlayerBinding((ConstraintLayout) rootView, playerLayout, playPauseIcon,
          forwardButton, rewindButton, skipNextButton, skipPreviousButton, seekBar, currentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
