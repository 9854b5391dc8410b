/*
 * Gives typed access to the views of the audio playlist screen, including its app bar, list, text
 * fields, player containers, progress bar and an included toolbar. inflate builds the layout and
 * passes its root to bind, which finds each required view in a fixed order and throws a
 * NullPointerException naming the first absent one. The included toolbar is held as its own
 * ToolbarBinding rather than as a raw view. rootContainer and the value getRoot returns are the
 * same FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class AudioTtsPlaylistActivityBinding implements ViewBinding {
  /**
   * The FrameLayout that getRoot returns; it is also exposed publicly as rootContainer.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout accessibilityPlayerContainer;

  @NonNull
  public final AppBarLayout audioAppBar;

  @NonNull
  public final CollapsingToolbarLayout audioCollapsingToolbar;

  @NonNull
  public final CoordinatorLayout audioCoordinatorLayout;

  @NonNull
  public final RecyclerView audioRecyclerView;

  @NonNull
  public final LinearLayout audioRoot;

  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final TextView currentDateText;

  @NonNull
  public final TextView currentMutationText;

  @NonNull
  public final FrameLayout minifiedPlayerContainer;

  @NonNull
  public final TintedProgressBar loadingProgress;

  /**
   * A nested binding for the included toolbar layout, not a view; the toolbar's own children are
   * reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbarInclude;

  private AudioTtsPlaylistActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout accessibilityPlayerContainer, @NonNull AppBarLayout audioAppBar,
      @NonNull CollapsingToolbarLayout audioCollapsingToolbar,
      @NonNull CoordinatorLayout audioCoordinatorLayout, @NonNull RecyclerView audioRecyclerView,
      @NonNull LinearLayout audioRoot, @NonNull FrameLayout rootContainer,
      @NonNull TextView currentDateText, @NonNull TextView currentMutationText,
      @NonNull FrameLayout minifiedPlayerContainer, @NonNull TintedProgressBar loadingProgress,
      @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.accessibilityPlayerContainer = accessibilityPlayerContainer;
    this.audioAppBar = audioAppBar;
    this.audioCollapsingToolbar = audioCollapsingToolbar;
    this.audioCoordinatorLayout = audioCoordinatorLayout;
    this.audioRecyclerView = audioRecyclerView;
    this.audioRoot = audioRoot;
    this.rootContainer = rootContainer;
    this.currentDateText = currentDateText;
    this.currentMutationText = currentMutationText;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.loadingProgress = loadingProgress;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioTtsPlaylistActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching. Without a parent, the layout_* parameters on the
    // layout's root are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioTtsPlaylistActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root itself. The view is added
    // to the parent separately, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_audiottsplaylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioTtsPlaylistActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookups run in the order written and the block is left at the first null, so id names the
    // first absent view. With both audio_appbar and audio_recyclerview absent, only audio_appbar
    // is reported.
    missingId: {
      id = R.id.accessibilityPlayerContainer;
      FrameLayout accessibilityPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityPlayerContainer == null) {
        break missingId;
      }

      id = R.id.audio_appbar;
      AppBarLayout audioAppBar = ViewBindings.findChildViewById(rootView, id);
      if (audioAppBar == null) {
        break missingId;
      }

      id = R.id.audio_collapsing;
      CollapsingToolbarLayout audioCollapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (audioCollapsingToolbar == null) {
        break missingId;
      }

      id = R.id.audio_coordinatorlayout;
      CoordinatorLayout audioCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.audio_recyclerview;
      RecyclerView audioRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (audioRecyclerView == null) {
        break missingId;
      }

      id = R.id.audio_root;
      LinearLayout audioRoot = ViewBindings.findChildViewById(rootView, id);
      if (audioRoot == null) {
        break missingId;
      }

      // The root itself is rootContainer. It is taken by a cast because the child search does not
      // match the root, and a root that is not a FrameLayout throws ClassCastException here.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.audio_tv_current_date;
      TextView currentDateText = ViewBindings.findChildViewById(rootView, id);
      if (currentDateText == null) {
        break missingId;
      }

      id = R.id.audio_tv_current_mutation;
      TextView currentMutationText = ViewBindings.findChildViewById(rootView, id);
      if (currentMutationText == null) {
        break missingId;
      }

      id = R.id.minifiedPlayerContainer;
      FrameLayout minifiedPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (minifiedPlayerContainer == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // An include tag's id replaces the id of the included layout's root, so that root is found
      // here like any other child.
      id = R.id.toolbarinclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The included root is handed to ToolbarBinding.bind, which resolves the toolbar's own
      // children. This runs after every other lookup in this method.
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      // The cast of the root to FrameLayout repeats the earlier one, so it succeeds whenever
      // rootContainer was obtained.
      return new AudioTtsPlaylistActivityBinding((FrameLayout) rootView,
          accessibilityPlayerContainer, audioAppBar, audioCollapsingToolbar, audioCoordinatorLayout,
          audioRecyclerView, audioRoot, rootContainer, currentDateText, currentMutationText,
          minifiedPlayerContainer, loadingProgress, binding_toolbarInclude);
    }
    // Converts the ID left in id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
