/*
 * Binds the shared toolbar include: an AppBarLayout holding two snack includes, three tab layouts
 * and a Toolbar. There is no inflate method, so it is only reached through bind on a view already
 * in a tree, as the screen bindings here do for their toolbar includes. bind casts the root, binds
 * the two snack includes through their own binding classes, looks up the tabs and the toolbar in
 * order, and throws on the first missing view.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class ToolbarBinding implements ViewBinding {
  private final AppBarLayout rootView;

  /**
   * Same object as the root returned by getRoot.
   */
  public final AppBarLayout appBarLayout;

  public final TextViewBinding maintenanceSnack;

  public final TextRootBinding noInternetSnack;

  public final TabLayout tabLayoutLivecontent;

  public final TabLayout tabLayoutNewsTicker;

  public final TabLayout tabLayoutPersonal;

  public final Toolbar toolbar;

  private ToolbarBinding(AppBarLayout rootView, AppBarLayout appBarLayout,
      TextViewBinding maintenanceSnack, TextRootBinding noInternetSnack,
      TabLayout tabLayoutLivecontent, TabLayout tabLayoutNewsTicker,
      TabLayout tabLayoutPersonal, Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.maintenanceSnack = maintenanceSnack;
    this.noInternetSnack = noInternetSnack;
    this.tabLayoutLivecontent = tabLayoutLivecontent;
    this.tabLayoutNewsTicker = tabLayoutNewsTicker;
    this.tabLayoutPersonal = tabLayoutPersonal;
    this.toolbar = toolbar;
  }

  @Override
  public AppBarLayout getRoot() {
    return rootView;
  }

  /**
   * Every screen binding that calls this fails if any of the six views here is missing, since this
   * method throws and never returns null.
   */
  public static ToolbarBinding bind(View rootView) {
    // The cast comes first, so a root that is not an AppBarLayout throws ClassCastException before
    // any child check.
    AppBarLayout appBarLayout = (AppBarLayout) rootView;

    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.maintenance_snack;
      View maintenanceSnack = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceSnack == null) {
        break missingId;
      }
      // The maintenance snack is bound before the no-internet snack is even looked up, so an error
      // inside it is reported first.
      TextViewBinding binding_maintenanceSnack = TextViewBinding.bind(maintenanceSnack);

      id = R.id.no_internet_snack;
      View noInternetSnack = ViewBindings.findChildViewById(rootView, id);
      if (noInternetSnack == null) {
        break missingId;
      }
      TextRootBinding binding_noInternetSnack = TextRootBinding.bind(noInternetSnack);

      id = R.id.tabLayout_livecontent;
      TabLayout tabLayoutLivecontent = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutLivecontent == null) {
        break missingId;
      }

      id = R.id.tabLayout_newsTicker;
      TabLayout tabLayoutNewsTicker = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutNewsTicker == null) {
        break missingId;
      }

      id = R.id.tabLayout_personal;
      TabLayout tabLayoutPersonal = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutPersonal == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All three tab layouts are required, so a layout lacking any one of them fails binding and
      // never leaves a field null.
      return new ToolbarBinding((AppBarLayout) rootView, appBarLayout, binding_maintenanceSnack,
          binding_noInternetSnack, tabLayoutLivecontent, tabLayoutNewsTicker, tabLayoutPersonal,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
