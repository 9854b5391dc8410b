/*
 * Hooks a RecyclerView adapter can call per view holder: binding with payloads, a yes-or-no
 * recycle check, and removal, appear and disappear notices with the position.
 */
package recyclerview.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface ViewHolderCallbacks {
    void bindViewHolder(RecyclerView.ViewHolder holder, int index, List payloads);

    boolean canRecycle(RecyclerView.ViewHolder holder, int index);

    void onRemove(RecyclerView.ViewHolder holder, int position);

    void onAppear(RecyclerView.ViewHolder holder, int position);

    void onDisappear(RecyclerView.ViewHolder holder, int position);
}
