/*
 * Binds a widget whose root is a WidgetViewAction view holding one included layout with id widget,
 * exposed as a WidgetActionBinding under both widget and widgetContent. Only bind is offered, so
 * the caller supplies the inflated root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction;
import at.apa.pdfwlclient.whitelabel.R;

public final class WidgetViewBinding implements ViewBinding {
  @NonNull
  private final WidgetViewAction rootView;

  @NonNull
  public final WidgetActionBinding widget;

  /** The names the callers use for the same views. */
  public final WidgetActionBinding widgetContent;

  private WidgetViewBinding(@NonNull WidgetViewAction rootView,
      @NonNull WidgetActionBinding widget) {
    this.rootView = rootView;
    this.widget = widget;
    this.widgetContent = widget;
  }

  @Override
  @NonNull
  public WidgetViewAction getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetViewBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the missing view's id still in id.
    int id;
    missingId: {
      id = R.id.widget;
      View widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }
      // The found include is wrapped by WidgetActionBinding.bind, so its inner views are reached
      // through that nested binding.
      WidgetActionBinding binding_widget = WidgetActionBinding.bind(widget);

      // Throws ClassCastException if the root is not a WidgetViewAction.
      return new WidgetViewBinding((WidgetViewAction) rootView, binding_widget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
