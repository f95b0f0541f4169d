/*
 * On a long press of a ticket entry, inflates the overview item menu into a popup anchored to the
 * entry's web view. If any item is visible, it routes item clicks to a ContactImageCallback for
 * the holder and shows the popup. The long click is always reported as consumed.
 */
package app.core

import android.app.Activity
import android.view.View

import de.talnolor.android.R

class TicketOverviewLongClickListener(val holder: TicketOverviewAdapter.TicketEntryViewHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val activity: Activity = holder.adapter.activity;
        val popupMenu = ItemPopupMenu(activity, holder.webView);
        val menuInflater = ContextMenuInflater(activity);
        menuInflater.inflate(R.menu.haf_ticketweb_overview_item_menu, popupMenu.menu);
        // With no visible items, the popup is neither wired nor shown.
        if (popupMenu.menu.hasVisibleItems()) {
            popupMenu.itemClickListener = ContactImageCallback(holder, 27)
            val menuPopupHelper = popupMenu.popupHelper;
            // Shows the popup unless already visible; fails only when no anchor view is set.
            if (!menuPopupHelper.tryShow()) {
                throw IllegalStateException("MenuPopupHelper cannot be used without an anchor");
            }
        }
        return true;
    }


}
