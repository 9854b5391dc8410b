/*
 * Binds the activity_articlereader layout: a DrawerLayout root holding a content ConstraintLayout,
 * a navigation view, two progress indicators, a recycler view, a coordinator layout, a player
 * container and an included toolbar. inflate builds the tree, and bind resolves each child in a
 * fixed order, wrapping the toolbar container in its own ToolbarBinding before the private
 * constructor stores everything. Several views are exposed under two field names, and each pair
 * holds the same object. The first absent child stops binding with a NullPointerException naming
 * that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.AnimatedProgressBar;
import at.apa.pdfwlclient.views.OrientationAwareRecyclerView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.navigation.NavigationView;

public final class ArticleReaderBinding implements ViewBinding {
  /**
   * The same DrawerLayout instance as drawerLayout and articlereaderDrawer, because bind casts the
   * root for all three.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /** contentLayout under the name ArticleReaderActivity uses. */
  @NonNull
  public final ConstraintLayout articlereaderContainer;

  /** drawerLayout under the name ArticleReaderActivity uses. */
  @NonNull
  public final DrawerLayout articlereaderDrawer;

  /** articleRoot under the name ArticleReaderActivity uses. */
  @NonNull
  public final CoordinatorLayout articlereaderRoot;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final AnimatedProgressBar progressBar;

  @NonNull
  public final OrientationAwareRecyclerView recyclerView;

  @NonNull
  public final CoordinatorLayout articleRoot;

  @NonNull
  public final FrameLayout minifiedPlayerContainer;

  @NonNull
  public final TintedProgressBar progressLoading;

  /**
   * Nested binding for the included toolbar; the toolbar's own views are reached through it rather
   * than through fields here.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ArticleReaderBinding(@NonNull DrawerLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navigationView, @NonNull AnimatedProgressBar progressBar,
      @NonNull OrientationAwareRecyclerView recyclerView, @NonNull CoordinatorLayout articleRoot,
      @NonNull FrameLayout minifiedPlayerContainer, @NonNull TintedProgressBar progressLoading,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    // These three assignments reuse constructor arguments, so articlereaderContainer,
    // articlereaderDrawer and articlereaderRoot are the same references as contentLayout,
    // drawerLayout and articleRoot.
    this.articlereaderContainer = contentLayout;
    this.articlereaderDrawer = drawerLayout;
    this.articlereaderRoot = articleRoot;
    this.drawerLayout = drawerLayout;
    this.navigationView = navigationView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.articleRoot = articleRoot;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.progressLoading = progressLoading;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout parameters and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the inflater returns the inflated DrawerLayout rather
    // than the parent, which keeps the cast in bind valid.
    View root = inflater.inflate(R.layout.activity_articlereader, parent, false);
    // When this flag is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleReaderBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.articlereader_content;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The drawer is the root itself, which findChildViewById would not return because it
      // searches only below the root, so it is obtained by a cast. The cast runs after the content
      // lookup, so a missing content view is reported before a wrong root type.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.articlereader_navigationview;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.articlereader_progress_bar;
      AnimatedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.articlereader_recyclerview;
      OrientationAwareRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.articlereader_root;
      CoordinatorLayout articleRoot = ViewBindings.findChildViewById(rootView, id);
      if (articleRoot == null) {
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

      id = R.id.toolbarContainer;
      // Fetched as a plain View because only ToolbarBinding needs its concrete type.
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs before the constructor, so anything it throws for the toolbar's
      // own views propagates unchanged instead of going through the missing-id path below.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbarContainer);

      return new ArticleReaderBinding((DrawerLayout) rootView, contentLayout, drawerLayout,
          navigationView, progressBar, recyclerView, articleRoot, minifiedPlayerContainer,
          progressLoading, binding_toolbar);
    }
    // Example: if articlereader_root is absent, the four earlier lookups succeed, the break leaves
    // id at articlereader_root, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
