/*
 * Declares the calls every MVP view offers its presenter: showing and hiding progress, showing
 * messages and errors from a string or a resource id, and the view's context. The default
 * getContext forwards to getViewContext, so an implementer supplies only the latter.
 */
package mvp;

import android.content.Context;

/**
 * What every MVP view offers its presenter: progress, messages and errors, and its context.
 * base.BaseView is another name for it.
 */
public interface BaseView {
    void showProgress();

    void hideProgress();

    Context getViewContext();

    /**
     * Fragments answer with their own getContext(), so this is null once they are detached.
     */
    default Context getContext() {
        return getViewContext();
    }

    void showMessageRes(int resId);

    void showMessage(String message);

    void showErrorRes(int resId);

    void showError(String message);

    /**
     * Shows the message on the activity rather than on the view.
     */
    void showActivityMessage(String message);
}
