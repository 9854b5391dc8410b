/*
 * Binds the bookmarks screen: a FrameLayout root holding a nested no-content layout, a progress
 * bar, a RecyclerView and a swipe-to-refresh view. bind finds each child by id in order. The
 * no-content child is looked up as a plain View and wrapped by NoContentBinding.bind before the
 * remaining lookups run. Any missing id stops binding with a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class BookmarksBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * This is a nested binding rather than a view; its root is the child with id
     * no_content_layout.
     */
    @NonNull
    public final NoContentBinding noContentLayout;

    @NonNull
    public final TintedProgressBar progressLoading;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ApaSwipeToRefresh swipeToRefresh;

    private BookmarksBinding(
            @NonNull FrameLayout rootView,
            @NonNull NoContentBinding noContentLayout,
            @NonNull TintedProgressBar progressLoading,
            @NonNull RecyclerView recyclerView,
            @NonNull ApaSwipeToRefresh swipeToRefresh
    ) {
        this.rootView = rootView;
        this.noContentLayout = noContentLayout;
        this.progressLoading = progressLoading;
        this.recyclerView = recyclerView;
        this.swipeToRefresh = swipeToRefresh;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookmarksBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.fragment_bookmarks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookmarksBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.no_content_layout;
            View noContentLayout = ViewBindings.findChildViewById(view, id);
            if (noContentLayout == null) {
                break missingId;
            }
            // Runs before progress_loading is checked, so the nested binding is built even when a
            // later lookup fails, and in that case it is discarded when the exception is thrown.
            NoContentBinding noContentLayoutBinding = NoContentBinding.bind(noContentLayout);

            id = R.id.progress_loading;
            TintedProgressBar progressLoading = ViewBindings.findChildViewById(view, id);
            if (progressLoading == null) {
                break missingId;
            }

            // The id is recyclerview in lower case, while the field is recyclerView.
            id = R.id.recyclerview;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.swipetorefresh;
            ApaSwipeToRefresh swipeToRefresh = ViewBindings.findChildViewById(view, id);
            if (swipeToRefresh == null) {
                break missingId;
            }

            // The FrameLayout cast is the last step, so a root of another type fails only after
            // every child was found.
            return new BookmarksBinding(
                    (FrameLayout) view, noContentLayoutBinding, progressLoading, recyclerView, swipeToRefresh
            );
        }
        // id holds the id of the failed lookup; for example, a missing progress bar leaves it at
        // R.id.progress_loading.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
