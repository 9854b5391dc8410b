package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * The header-only variant of the no-connection layout, with an icon and a header but no body text.
 * It is bound from the included no-connection views of the dashboard widgets.
 */
public final class NoConnectionHeaderBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView noConnectionIcon;

    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final TextView noConnectionHeader;

  /** The names the callers use for the same views. */
  public final ConstraintLayout noConnectionView;

    public static NoConnectionHeaderBinding bind(View rootView) {
        // Lookups stop at the first missing id, and id names it in the exception message.
        int id;
        missingId:
        {
            // The icon is checked before the root cast, so a missing icon is reported even when
            // the root is not a ConstraintLayout.
            id = R.id.iv_noconnection_icon;
            ImageView iv_noconnection_icon = ViewBindings.findChildViewById(rootView, id);
            if (iv_noconnection_icon == null) {
                break missingId;
            }

            // the root view itself doubles as the layout
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.tv_noconnection_header;
            TextView tv_noconnection_header = ViewBindings.findChildViewById(rootView, id);
            if (tv_noconnection_header == null) {
                break missingId;
            }

            // The same ConstraintLayout is passed as both rootView and layout.
            return new NoConnectionHeaderBinding(((ConstraintLayout) rootView), iv_noconnection_icon, root, tv_noconnection_header);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    private NoConnectionHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView noConnectionIcon, @NonNull ConstraintLayout layout, @NonNull TextView noConnectionHeader) {
        this.rootView = rootView;
        this.noConnectionIcon = noConnectionIcon;
        this.layout = layout;
        this.noConnectionHeader = noConnectionHeader;
    this.noConnectionView = layout;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
