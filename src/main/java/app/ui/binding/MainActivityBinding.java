/*
 * Binds the main activity layout, whose DrawerLayout root holds the navigation drawer, the bottom
 * navigation bar and a content FrameLayout. It also holds a container for the minified player, a
 * progress bar and the included toolbar. inflate builds the tree detached, bind resolves each
 * child by id in a fixed order and throws naming the first missing one, and the private
 * constructor stores the results. drawerLayout and getRoot return the same DrawerLayout object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout minifiedPlayerContainer;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  private MainActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull FrameLayout contentContainer,
      @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout minifiedPlayerContainer,
      @NonNull NavigationView navView, @NonNull TintedProgressBar progressLoading,
      @NonNull FrameLayout rootLayout, @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.contentContainer = contentContainer;
    this.drawerLayout = drawerLayout;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.navView = navView;
    this.progressLoading = progressLoading;
    this.rootLayout = rootLayout;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with no parent and no attach, so the caller receives an unattached root to place
    // where it needs it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the DrawerLayout root that bind casts. When
    // attaching, addView runs afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the missing view's id still in id.
    int id;
    // Order decides the reported id: if both nav_view and root_layout are absent, the message
    // names nav_view.
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // findChildViewById looks only below rootView, so the DrawerLayout that is the root is taken
      // by a cast. A root of another type throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.minifiedPlayerContainer;
      FrameLayout minifiedPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (minifiedPlayerContainer == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // root_layout is a FrameLayout inside the drawer, distinct from rootView despite its name.
      id = R.id.root_layout;
      FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The toolbar include is wrapped in its own binding, so its views are reached through
      // toolbarInclude rather than through fields of this class.
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      return new MainActivityBinding((DrawerLayout) rootView, bottomNavigation, contentContainer,
          drawerLayout, minifiedPlayerContainer, navView, progressLoading, rootLayout,
          binding_toolbarInclude);
    }
    // Reached only after a break. getResourceName turns the int into a readable resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
