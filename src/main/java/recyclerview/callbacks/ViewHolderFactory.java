package recyclerview.callbacks;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import adapter.AdapterCore;
import adapter.ItemTypeFactory;

/**
 * This builds a holder for a view type, or derives a holder from an existing one.
 */
public interface ViewHolderFactory {
    RecyclerView.ViewHolder createHolder(AdapterCore recycleManager, ViewGroup parent, int type, ItemTypeFactory stateManager);

    RecyclerView.ViewHolder convertHolder(AdapterCore recycleManager, RecyclerView.ViewHolder oldHolder, ItemTypeFactory stateManager);
}
