/*
 * Binds a no-connection layout with a ConstraintLayout root, an icon, a header and a body text.
 * bind requires three child ids in order and throws on the first one missing. layout,
 * noconnection, noConnectionView, content and offlineIndicator all hold the root view itself, the
 * same object getRoot returns, so any of these names reaches one ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class NoConnectionBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView noConnectionIcon;

    @NonNull
    public final ConstraintLayout layout;

    /** The name its callers use for layout. */
    @NonNull
    public final ConstraintLayout noconnection;

    @NonNull
    public final TextView noConnectionHeader;

    @NonNull
    public final TextView noConnectionText;

  /** The names the callers use for the same views. */
  public final ConstraintLayout noConnectionView;
  public final ConstraintLayout content;
  public final ConstraintLayout offlineIndicator;

    @NonNull
    public static NoConnectionBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The icon is checked before the root is cast, so a missing icon is reported even when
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

            id = R.id.tv_noconnection_text;
            TextView tv_noconnection_text = ViewBindings.findChildViewById(rootView, id);
            if (tv_noconnection_text == null) {
                break missingId;
            }

            // root and the cast rootView are the same object. Passing it twice fills both the
            // private root and layout, and the constructor then copies layout into every alias.
            return new NoConnectionBinding(((ConstraintLayout) rootView), iv_noconnection_icon, root, tv_noconnection_header, tv_noconnection_text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    private NoConnectionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView noConnectionIcon, @NonNull ConstraintLayout layout, @NonNull TextView noConnectionHeader, @NonNull TextView noConnectionText) {
        this.rootView = rootView;
        this.noConnectionIcon = noConnectionIcon;
        this.layout = layout;
        this.noconnection = layout;
        this.noConnectionHeader = noConnectionHeader;
        this.noConnectionText = noConnectionText;
    // All three are assigned from layout, which bind sets to the root, so they never differ from
    // getRoot.
    this.noConnectionView = layout;
    this.content = layout;
    this.offlineIndicator = layout;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
