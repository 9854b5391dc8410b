/*
 * Holds typed references to the dashboard's SmartNestedScrollView root, two optional guidelines
 * and seven WidgetWrapperView children, all looked up once from a view tree that is already
 * inflated. Callers pass that tree to bind. bind resolves each child by resource id and stops at
 * the first required one that is absent; otherwise it builds a holder whose fields never change.
 * No inflate method is offered, so the layout must be inflated before bind is called.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.SmartNestedScrollView;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperView;
import at.apa.pdfwlclient.whitelabel.R;

public final class DashboardBinding implements ViewBinding {
  @NonNull
  private final SmartNestedScrollView rootView;

  /**
   * Null when the bound layout has no view with id guideline55v, so callers must check it before
   * use. The same holds for guideline60 and guideline60v.
   */
  @Nullable
  public final Guideline guideline55;

  @Nullable
  public final Guideline guideline60;

  @NonNull
  public final WidgetWrapperView latestIssuesOneIssue;

  @NonNull
  public final WidgetWrapperView latestIssuesProspekte;

  @NonNull
  public final WidgetWrapperView webviewBegruessung;

  @NonNull
  public final WidgetWrapperView webviewKwr;

  @NonNull
  public final WidgetWrapperView webviewPromoArea;

  @NonNull
  public final WidgetWrapperView webviewSudoku;

  @NonNull
  public final WidgetWrapperView webviewWeekli;

  private DashboardBinding(@NonNull SmartNestedScrollView rootView,
      @Nullable Guideline guideline55, @Nullable Guideline guideline60,
      @NonNull WidgetWrapperView latestIssuesOneIssue,
      @NonNull WidgetWrapperView latestIssuesProspekte,
      @NonNull WidgetWrapperView webviewBegruessung, @NonNull WidgetWrapperView webviewKwr,
      @NonNull WidgetWrapperView webviewPromoArea, @NonNull WidgetWrapperView webviewSudoku,
      @NonNull WidgetWrapperView webviewWeekli) {
    this.rootView = rootView;
    this.guideline55 = guideline55;
    this.guideline60 = guideline60;
    this.latestIssuesOneIssue = latestIssuesOneIssue;
    this.latestIssuesProspekte = latestIssuesProspekte;
    this.webviewBegruessung = webviewBegruessung;
    this.webviewKwr = webviewKwr;
    this.webviewPromoArea = webviewPromoArea;
    this.webviewSudoku = webviewSudoku;
    this.webviewWeekli = webviewWeekli;
  }

  /**
   * Returns the view that was passed to bind; the cast in bind fixes its type.
   */
  @Override
  @NonNull
  public SmartNestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBinding bind(@NonNull View rootView) {
    // Set just before each required lookup. When a lookup returns null and control leaves the
    // labeled block, id still names the view that was missing.
    int id;
    missingId: {
      // the guidelines are optional and may be absent from some layout variants
      Guideline guideline55 = ViewBindings.findChildViewById(rootView, R.id.guideline55v);

      // Neither guideline result is checked, so a missing guideline leaves its field null instead
      // of stopping the bind.
      Guideline guideline60 = ViewBindings.findChildViewById(rootView, R.id.guideline60v);

      id = R.id.widget_latestissues_oneissue;
      WidgetWrapperView latestIssuesOneIssue = ViewBindings.findChildViewById(rootView, id);
      if (latestIssuesOneIssue == null) {
        break missingId;
      }

      id = R.id.widget_latestissues_prospekte;
      WidgetWrapperView latestIssuesProspekte = ViewBindings.findChildViewById(rootView, id);
      if (latestIssuesProspekte == null) {
        break missingId;
      }

      id = R.id.widget_webview_begruessung;
      WidgetWrapperView webviewBegruessung = ViewBindings.findChildViewById(rootView, id);
      if (webviewBegruessung == null) {
        break missingId;
      }

      id = R.id.widget_webview_kwr;
      WidgetWrapperView webviewKwr = ViewBindings.findChildViewById(rootView, id);
      if (webviewKwr == null) {
        break missingId;
      }

      id = R.id.widget_webview_promoarea;
      WidgetWrapperView webviewPromoArea = ViewBindings.findChildViewById(rootView, id);
      if (webviewPromoArea == null) {
        break missingId;
      }

      id = R.id.widget_webview_sudoku;
      WidgetWrapperView webviewSudoku = ViewBindings.findChildViewById(rootView, id);
      if (webviewSudoku == null) {
        break missingId;
      }

      id = R.id.widget_webview_weekli;
      WidgetWrapperView webviewWeekli = ViewBindings.findChildViewById(rootView, id);
      if (webviewWeekli == null) {
        break missingId;
      }

      // Reached only when all seven wrappers were found. If the root is not a
      // SmartNestedScrollView, the cast throws ClassCastException.
      return new DashboardBinding((SmartNestedScrollView) rootView, guideline55, guideline60,
          latestIssuesOneIssue, latestIssuesProspekte, webviewBegruessung, webviewKwr,
          webviewPromoArea, webviewSudoku, webviewWeekli);
    }
    // Turns the numeric id into its full resource name. For example, if the third lookup failed,
    // the message ends with :id/widget_webview_begruessung. Only the first missing view in lookup
    // order is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
