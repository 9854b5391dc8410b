/*
 * Holds typed references to the views of the podcast playlist screen: app bar, collapsing toolbar,
 * coordinator layout, list, header texts, a container for a minified player, a loading indicator
 * and the included toolbar. Either inflate overload builds the view tree and passes it to bind.
 * bind finds each view by id below the root and throws a NullPointerException naming the first id
 * it cannot find. Four public fields are second names for objects also held in the audio-prefixed
 * fields, and the constructor sets each pair from the same argument.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class AudioPodcastPlaylistBinding implements ViewBinding {

  /** The name the screen uses for toolbarinclude. */
  public final ToolbarBinding toolbar;

  /** The name the screen uses for audioTvListheaderTitle. */
  public final TextView tvListHeaderTitle;

  /** The name the screen uses for audioTvListheaderSubtitle. */
  public final TextView tvListHeaderSubtitle;

  /** The name the screen uses for audioRecyclerview. */
  public final RecyclerView recyclerView;
  /**
   * getRoot returns this root, and audioRootview holds the same object because bind casts the root
   * for both.
   */
  private final FrameLayout rootView;

  public final AppBarLayout audioAppbar;

  public final CollapsingToolbarLayout audioCollapsing;

  public final CoordinatorLayout audioCoordinatorlayout;

  public final RecyclerView audioRecyclerview;

  /**
   * A child found by the audio_root id, which is a different view from the root held in
   * audioRootview.
   */
  public final FrameLayout audioRoot;

  public final FrameLayout audioRootview;

  public final TextView audioTvListheaderSubtitle;

  public final TextView audioTvListheaderTitle;

  public final FrameLayout minifiedPlayerContainer;

  public final TintedProgressBar progressLoading;

  /**
   * Holds the wrapper that ToolbarBinding.bind returned for the included view, not the raw view;
   * the toolbar field holds the same wrapper.
   */
  public final ToolbarBinding toolbarinclude;

  private AudioPodcastPlaylistBinding(FrameLayout rootView,
      AppBarLayout audioAppbar, CollapsingToolbarLayout audioCollapsing,
      CoordinatorLayout audioCoordinatorlayout, RecyclerView audioRecyclerview,
      FrameLayout audioRoot, FrameLayout audioRootview,
      TextView audioTvListheaderSubtitle, TextView audioTvListheaderTitle,
      FrameLayout minifiedPlayerContainer, TintedProgressBar progressLoading,
      ToolbarBinding toolbarinclude) {
    // Each alias is assigned from the same argument as its counterpart, so both names refer to one
    // view for the life of this object.
    this.rootView = rootView;
    this.toolbar = toolbarinclude;
    this.tvListHeaderTitle = audioTvListheaderTitle;
    this.tvListHeaderSubtitle = audioTvListheaderSubtitle;
    this.recyclerView = audioRecyclerview;
    this.audioAppbar = audioAppbar;
    this.audioCollapsing = audioCollapsing;
    this.audioCoordinatorlayout = audioCoordinatorlayout;
    this.audioRecyclerview = audioRecyclerview;
    this.audioRoot = audioRoot;
    this.audioRootview = audioRootview;
    this.audioTvListheaderSubtitle = audioTvListheaderSubtitle;
    this.audioTvListheaderTitle = audioTvListheaderTitle;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.progressLoading = progressLoading;
    this.toolbarinclude = toolbarinclude;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AudioPodcastPlaylistBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  public static AudioPodcastPlaylistBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView below, so parent
    // must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_audiopodcastplaylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AudioPodcastPlaylistBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in a fixed order and stop at the first miss: if both audio_appbar and
    // progress_loading were absent, only audio_appbar would be reported.
    missingId: {
      id = R.id.audio_appbar;
      AppBarLayout audioAppbar = ViewBindings.findChildViewById(rootView, id);
      if (audioAppbar == null) {
        break missingId;
      }

      id = R.id.audio_collapsing;
      CollapsingToolbarLayout audioCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (audioCollapsing == null) {
        break missingId;
      }

      id = R.id.audio_coordinatorlayout;
      CoordinatorLayout audioCoordinatorlayout = ViewBindings.findChildViewById(rootView, id);
      if (audioCoordinatorlayout == null) {
        break missingId;
      }

      id = R.id.audio_recyclerview;
      RecyclerView audioRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (audioRecyclerview == null) {
        break missingId;
      }

      id = R.id.audio_root;
      FrameLayout audioRoot = ViewBindings.findChildViewById(rootView, id);
      if (audioRoot == null) {
        break missingId;
      }

      // This field is filled from the root itself rather than by a lookup, so a root that is not a
      // FrameLayout throws ClassCastException here.
      FrameLayout audioRootview = (FrameLayout) rootView;

      id = R.id.audio_tv_listheader_subtitle;
      TextView audioTvListheaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTvListheaderSubtitle == null) {
        break missingId;
      }

      id = R.id.audio_tv_listheader_title;
      TextView audioTvListheaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTvListheaderTitle == null) {
        break missingId;
      }

      id = R.id.minifiedPlayerContainer;
      FrameLayout minifiedPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (minifiedPlayerContainer == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      View toolbarinclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarinclude == null) {
        break missingId;
      }
      // The included view is found as a plain View and handed to ToolbarBinding.bind; only the
      // wrapper it returns is kept.
      ToolbarBinding binding_toolbarinclude = ToolbarBinding.bind(toolbarinclude);

      // This line is reached only when every lookup found its view, so no field of the result is
      // null.
      return new AudioPodcastPlaylistBinding((FrameLayout) rootView, audioAppbar, audioCollapsing,
          audioCoordinatorlayout, audioRecyclerview, audioRoot, audioRootview,
          audioTvListheaderSubtitle, audioTvListheaderTitle, minifiedPlayerContainer,
          progressLoading, binding_toolbarinclude);
    }
    // For example, if minifiedPlayerContainer is absent, id still holds
    // R.id.minifiedPlayerContainer, and its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
