/*
 * Holds typed references to the views of one audio player row, each found once by bind so callers
 * skip repeated lookups. inflate builds the row layout and hands its root to bind, and bind can
 * also be called on a row inflated elsewhere. bind checks the required children in a fixed order
 * and stops at the first absent one, throwing a NullPointerException that names that view's
 * resource. The root is also exposed as contentLayout, so those two references are the same
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPlayerRowBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it typed as ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView leadText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView podcastDurationText;

  @NonNull
  public final View selectionView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView ttsDurationText;

  @NonNull
  public final Barrier bottomPlayPauseBarrier;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final Barrier topPlayPauseBarrier;

  /**
   * Only bind calls this, after every lookup has returned a view, so each final field is set once
   * to a non-null view.
   */
  private AudioPlayerRowBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView infoText, @NonNull TextView leadText,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView podcastDurationText,
      @NonNull View selectionView, @NonNull TextView titleText, @NonNull TextView ttsDurationText,
      @NonNull Barrier bottomPlayPauseBarrier, @NonNull ImageButton pauseButton,
      @NonNull ImageButton playButton, @NonNull Barrier topPlayPauseBarrier) {
    this.rootView = rootView;
    this.divider = divider;
    this.infoText = infoText;
    this.leadText = leadText;
    this.contentLayout = contentLayout;
    this.podcastDurationText = podcastDurationText;
    this.selectionView = selectionView;
    this.titleText = titleText;
    this.ttsDurationText = ttsDurationText;
    this.bottomPlayPauseBarrier = bottomPlayPauseBarrier;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.topPlayPauseBarrier = topPlayPauseBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlayerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the row's own root rather than the parent. The
    // parent is still passed so the root's layout parameters are resolved against it, and
    // attaching is done by hand below when requested.
    View root = inflater.inflate(R.layout.item_audioplayer_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does every lookup, so an inflated row that lacks a required view fails here with the
    // same exception bind throws.
    return bind(root);
  }

  @NonNull
  public static AudioPlayerRowBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is overwritten before each lookup, so when a lookup returns null and the block is left,
    // id still holds that view's ID. For example, a row without audio_info leaves the block with
    // id equal to R.id.audio_info, and the lookups after it are never made.
    missingId: {
      id = R.id.audio_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.audio_info;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.audio_lead;
      TextView leadText = ViewBindings.findChildViewById(rootView, id);
      if (leadText == null) {
        break missingId;
      }

      // The row root itself serves as contentLayout. findChildViewById searches only beneath the
      // root, so the root is taken by a cast, which throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.audio_podcast_duration;
      TextView podcastDurationText = ViewBindings.findChildViewById(rootView, id);
      if (podcastDurationText == null) {
        break missingId;
      }

      id = R.id.audio_selection;
      View selectionView = ViewBindings.findChildViewById(rootView, id);
      if (selectionView == null) {
        break missingId;
      }

      id = R.id.audio_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.audio_tts_duration;
      TextView ttsDurationText = ViewBindings.findChildViewById(rootView, id);
      if (ttsDurationText == null) {
        break missingId;
      }

      id = R.id.bottomPlayPauseBarrier;
      Barrier bottomPlayPauseBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlayPauseBarrier == null) {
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

      id = R.id.topPlayPauseBarrier;
      Barrier topPlayPauseBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topPlayPauseBarrier == null) {
        break missingId;
      }

      return new AudioPlayerRowBinding((ConstraintLayout) rootView, divider, infoText, leadText,
          contentLayout, podcastDurationText, selectionView, titleText, ttsDurationText,
          bottomPlayPauseBarrier, pauseButton, playButton, topPlayPauseBarrier);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name, so the message shows the view's resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
