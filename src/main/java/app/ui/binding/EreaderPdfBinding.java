/*
 * Wraps the activity_ereader_pdf layout, whose root is a FrameLayout. It holds plain views, two
 * progress bars, a container, a coordinator layout, a PDF view and four included layouts, each
 * exposed through its own binding. Either inflate form ends in bind, which resolves eleven ids in
 * a fixed order. Each included view is wrapped in its nested binding as soon as it is found,
 * before the next lookup. The first id that cannot be found stops bind with an exception naming
 * it, so a returned instance has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.AnimatedProgressBar;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.radaee.reader.PDFGLLayoutView;

public final class EreaderPdfBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View darkeningView;

  /**
   * Nested binding for the included navigation layout; its children are reached through this
   * object, not through the root.
   */
  @NonNull
  public final PdfNavigationViewBinding navigationInclude;

  /**
   * The next and previous button includes use two different binding classes, LinearLayoutBinding
   * and LinearLayoutBinding2, so they are not interchangeable.
   */
  @NonNull
  public final LinearLayoutBinding nextButtonInclude;

  @NonNull
  public final LinearLayoutBinding2 prevButtonInclude;

  /**
   * A second progress indicator, of a different type from progressLoading below. The two come from
   * separate ids and are not the same view.
   */
  @NonNull
  public final AnimatedProgressBar pdfProgressBar;

  @NonNull
  public final View loadingView;

  @NonNull
  public final FrameLayout minifiedPlayerContainer;

  @NonNull
  public final CoordinatorLayout pdfCoordinatorlayout;

  @NonNull
  public final PDFGLLayoutView pdfView;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  private EreaderPdfBinding(@NonNull FrameLayout rootView, @NonNull View darkeningView,
      @NonNull PdfNavigationViewBinding navigationInclude,
      @NonNull LinearLayoutBinding nextButtonInclude,
      @NonNull LinearLayoutBinding2 prevButtonInclude, @NonNull AnimatedProgressBar pdfProgressBar,
      @NonNull View loadingView, @NonNull FrameLayout minifiedPlayerContainer,
      @NonNull CoordinatorLayout pdfCoordinatorlayout, @NonNull PDFGLLayoutView pdfView,
      @NonNull TintedProgressBar progressLoading, @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.darkeningView = darkeningView;
    this.navigationInclude = navigationInclude;
    this.nextButtonInclude = nextButtonInclude;
    this.prevButtonInclude = prevButtonInclude;
    this.pdfProgressBar = pdfProgressBar;
    this.loadingView = loadingView;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.pdfCoordinatorlayout = pdfCoordinatorlayout;
    this.pdfView = pdfView;
    this.progressLoading = progressLoading;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EreaderPdfBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller is responsible for placing the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EreaderPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root rather than parent. A true attachToParent adds
    // it afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_ereader_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EreaderPdfBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // id is assigned before each lookup so that, after a break, it names the view that was not
    // found.
    missingId: {
      id = R.id.ereader_darkening_view;
      View darkeningView = ViewBindings.findChildViewById(rootView, id);
      if (darkeningView == null) {
        break missingId;
      }

      id = R.id.ereader_navigation_include;
      // Included layouts are first found as plain views by their include id, then wrapped in their
      // own binding on the line after the null check.
      View navigationInclude = ViewBindings.findChildViewById(rootView, id);
      if (navigationInclude == null) {
        break missingId;
      }
      PdfNavigationViewBinding binding_navigationInclude = PdfNavigationViewBinding.bind(navigationInclude);

      id = R.id.ereader_pdf_nextbutton_include;
      View nextButtonInclude = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonInclude == null) {
        break missingId;
      }
      LinearLayoutBinding binding_nextButtonInclude = LinearLayoutBinding.bind(nextButtonInclude);

      id = R.id.ereader_pdf_prevbutton_include;
      View prevButtonInclude = ViewBindings.findChildViewById(rootView, id);
      if (prevButtonInclude == null) {
        break missingId;
      }
      LinearLayoutBinding2 binding_prevButtonInclude = LinearLayoutBinding2.bind(prevButtonInclude);

      id = R.id.ereader_pdf_progress_bar;
      AnimatedProgressBar pdfProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (pdfProgressBar == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.minifiedPlayerContainer;
      FrameLayout minifiedPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (minifiedPlayerContainer == null) {
        break missingId;
      }

      id = R.id.pdf_coordinatorlayout;
      CoordinatorLayout pdfCoordinatorlayout = ViewBindings.findChildViewById(rootView, id);
      if (pdfCoordinatorlayout == null) {
        break missingId;
      }

      // The PDF view comes from an external library class and is looked up like any other child
      // view.
      id = R.id.pdf_view;
      PDFGLLayoutView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // The id here is toolbarinclude, with no underscore, unlike toolbar_include in
      // GridshelfBinding.
      id = R.id.toolbarinclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      // Reached only after all eleven lookups succeeded. The root must be a FrameLayout or the
      // cast throws ClassCastException.
      return new EreaderPdfBinding((FrameLayout) rootView, darkeningView, binding_navigationInclude,
          binding_nextButtonInclude, binding_prevButtonInclude, pdfProgressBar, loadingView,
          minifiedPlayerContainer, pdfCoordinatorlayout, pdfView, progressLoading,
          binding_toolbarInclude);
    }
    // For example, if loading_view is absent, id still holds R.id.loading_view and the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
