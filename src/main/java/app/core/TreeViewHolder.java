package app.core;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/** The holder of one row of a {@link GroupedListAdapter}: it binds the row's item. */
public class TreeViewHolder extends RecyclerView.ViewHolder {
    GroupedListAdapter.AdapterItem boundItem;

    public TreeViewHolder(View itemView) {
        super(itemView);
    }

    /** The item this row shows; null before the first bind. */
    public GroupedListAdapter.AdapterItem getBoundItem() {
        return boundItem;
    }

    /** Shows the node; a plain row has nothing to show. */
    public void bind(GroupedListAdapter.AdapterItem node) {
        boundItem = node;
    }
}
