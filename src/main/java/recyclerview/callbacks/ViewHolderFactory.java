/*
 * Builds a view holder for a parent and view type, or converts an existing one, each given the
 * FastAdapter and an IItemVHFactory.
 */
package recyclerview.callbacks;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItemVHFactory;

public interface ViewHolderFactory {
    RecyclerView.ViewHolder createHolder(FastAdapter recycleManager, ViewGroup parent, int type, IItemVHFactory stateManager);

    RecyclerView.ViewHolder convertHolder(FastAdapter recycleManager, RecyclerView.ViewHolder oldHolder, IItemVHFactory stateManager);
}
