/*
 * Wraps the views of the audio podcast details layout so callers reach them through typed fields
 * instead of repeated id lookups. Either inflate overload inflates the layout and hands the result
 * to bind. bind looks up each required child, wraps the included toolbar through ToolbarBinding,
 * and builds the holder through the private constructor. Several views are reachable under two
 * field names that hold the same object, so a change made through one name shows through the
 * other.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPodcastDetailsBinding implements ViewBinding {

  /** The name the screen uses for toolbarinclude. */
  public final ToolbarBinding toolbar;

  /** The name the screen uses for audioTvTitle. */
  public final TextView tvTitle;

  /** The name the screen uses for audioTvInfo. */
  public final TextView tvInfo;
  /**
   * getRoot returns this root, and audioRootView holds the same object because bind casts the root
   * for both.
   */
  private final FrameLayout rootView;

  public final ScrollView audioRoot;

  public final FrameLayout audioRootView;

  public final TextView audioTvInfo;

  public final TextView audioTvTitle;

  public final ToolbarBinding toolbarinclude;

  private AudioPodcastDetailsBinding(FrameLayout rootView, ScrollView audioRoot,
      FrameLayout audioRootView, TextView audioTvInfo,
      TextView audioTvTitle, ToolbarBinding toolbarinclude) {
    this.rootView = rootView;
    this.toolbar = toolbarinclude;
    this.tvTitle = audioTvTitle;
    this.tvInfo = audioTvInfo;
    this.audioRoot = audioRoot;
    this.audioRootView = audioRootView;
    this.audioTvInfo = audioTvInfo;
    this.audioTvTitle = audioTvTitle;
    this.toolbarinclude = toolbarinclude;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AudioPodcastDetailsBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  public static AudioPodcastDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false, so it only supplies layout params for the root; attaching
    // is done by addView below, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_audiopodcastdetails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AudioPodcastDetailsBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was not
    // found, and later views are not searched.
    missingId: {
      id = R.id.audio_root;
      ScrollView audioRoot = ViewBindings.findChildViewById(rootView, id);
      if (audioRoot == null) {
        break missingId;
      }

      // This field is filled from the root itself rather than by a lookup, so a root that is not a
      // FrameLayout throws ClassCastException here.
      FrameLayout audioRootView = (FrameLayout) rootView;

      id = R.id.audio_tv_info;
      TextView audioTvInfo = ViewBindings.findChildViewById(rootView, id);
      if (audioTvInfo == null) {
        break missingId;
      }

      id = R.id.audio_tv_title;
      TextView audioTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTvTitle == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      View toolbarinclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarinclude == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarinclude = ToolbarBinding.bind(toolbarinclude);

      return new AudioPodcastDetailsBinding((FrameLayout) rootView, audioRoot, audioRootView,
          audioTvInfo, audioTvTitle, binding_toolbarinclude);
    }
    // For example, if audio_tv_info is absent, id still holds R.id.audio_tv_info, and the message
    // ends with that resource name in the package:id/audio_tv_info form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
