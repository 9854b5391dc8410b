/*
 * Wraps a bare TextView that is its own root: bind checks for null, casts, and stores the same
 * view as both the root and text.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TextViewBinding implements ViewBinding {

    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView text;

    @NonNull
    public static TextViewBinding bind(@NonNull View view) {
        // A null argument fails here with the message rootView; without this check the cast would
        // pass null through and the binding would be built holding null.
        if (view == null)
            throw new NullPointerException("rootView");

        // A view that is not a TextView fails here with ClassCastException; no child lookup
        // happens, because the root is the only view.
        TextView textview = (TextView) view;
        return new TextViewBinding(textview, textview);
    }

    private TextViewBinding(@NonNull TextView rootView, @NonNull TextView textview) {
        this.rootView = rootView;
        this.text = textview;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }
}
