package app.core;

import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a tree of items below a root: the rows are the root's children in order,
 * each followed by its own children while it is expanded. Subclasses create the holders by view
 * type; a holder binds the item of its row.
 */
public abstract class GroupedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AdapterItem root;
    private final List<AdapterItem> rows = new ArrayList<>();

    /** One node of the tree: its view type, its children and whether they show. */
    public static class AdapterItem {
        private final int viewType;
        private final List<AdapterItem> children = new ArrayList<>();
        private AdapterItem parent;
        private GroupedListAdapter adapter;
        private boolean expanded = true;

        public AdapterItem(int viewType) {
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }

        public List<AdapterItem> getChildren() {
            return children;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            if (this.expanded != expanded) {
                this.expanded = expanded;
                changed();
            }
        }

        public void addChild(AdapterItem child) {
            child.parent = this;
            children.add(child);
            changed();
        }

        /** Replaces the children with the new ones. */
        public void setChildren(List<? extends AdapterItem> newChildren) {
            children.clear();
            for (AdapterItem child : newChildren) {
                child.parent = this;
                children.add(child);
            }
            changed();
        }

        /** Whether the other node stands for the same row. */
        public boolean isSameItem(AdapterItem other) {
            return other == this;
        }

        /** Whether the other node shows the same content. */
        public boolean isSameContent(AdapterItem other) {
            return other == this;
        }

        private GroupedListAdapter owner() {
            AdapterItem node = this;
            while (node.parent != null) {
                node = node.parent;
            }
            return node.adapter;
        }

        private void changed() {
            GroupedListAdapter owner = owner();
            if (owner != null) {
                owner.refresh();
            }
        }
    }

    /** Shows the tree below the root. */
    public void setRootSection(AdapterItem root) {
        if (this.root != null) {
            this.root.adapter = null;
        }
        this.root = root;
        root.adapter = this;
        refresh();
    }

    /** Rebinds the row of the item, if it shows. */
    public void notifyItemChanged(AdapterItem item) {
        int position = rows.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /** The rows again from the tree. */
    public void refresh() {
        rows.clear();
        if (root != null) {
            addRows(root);
        }
        notifyDataSetChanged();
    }

    private void addRows(AdapterItem node) {
        for (AdapterItem child : node.children) {
            rows.add(child);
            if (child.expanded) {
                addRows(child);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TreeViewHolder) {
            TreeViewHolder treeHolder = (TreeViewHolder) holder;
            treeHolder.boundItem = rows.get(position);
            treeHolder.bind(treeHolder.boundItem);
        }
    }

    @NonNull
    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType);
}
