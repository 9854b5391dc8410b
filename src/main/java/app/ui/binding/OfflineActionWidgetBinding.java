/*
 * Binds a dashboard widget whose root is a WidgetViewOfflineAction and whose one required child,
 * id widget, is wrapped as WidgetSudokuBinding. bind needs a root that already exists and throws a
 * NullPointerException naming the id if the child is missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction;
import at.apa.pdfwlclient.whitelabel.R;

public final class OfflineActionWidgetBinding implements ViewBinding {

    @NonNull
    private final WidgetViewOfflineAction rootView;

    @NonNull
    public final WidgetSudokuBinding widget;

    @NonNull
    public static OfflineActionWidgetBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.widget;
        View widgetView = ViewBindings.findChildViewById(rootView, id);
        if (widgetView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The child is bound before the root is cast, so a root of the wrong type fails only after
        // the nested binding was built.
        WidgetSudokuBinding widgetBinding = WidgetSudokuBinding.bind(widgetView);

        return new OfflineActionWidgetBinding(((WidgetViewOfflineAction) rootView), widgetBinding);
    }

    private OfflineActionWidgetBinding(@NonNull WidgetViewOfflineAction rootView, @NonNull WidgetSudokuBinding widget) {
        this.rootView = rootView;
        this.widget = widget;
    }

    @NonNull
    @Override
    public WidgetViewOfflineAction getRoot() {
        return rootView;
    }
}
