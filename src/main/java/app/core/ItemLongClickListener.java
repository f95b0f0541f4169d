/*
 * Long-click listener that passes its bound item's data to the click handler's onItemClick.
 */
package app.core;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final ListItemAdapter.ListItem item;
    public final ListItemAdapter.ClickHandler clickHandler;

    public ItemLongClickListener(ListItemAdapter.ListItem listItem, ListItemClickHandler clickHandler) {
        this.item = listItem;
        this.clickHandler = clickHandler;
    }

    @Override
    public boolean onLongClick(View view) {
        this.clickHandler.onItemClick(item.data);
        // Returning true marks the long click as consumed, so Android does not also deliver it as
        // a normal click.
        return true;
    }
}
