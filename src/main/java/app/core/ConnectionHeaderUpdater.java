/*
 * Runnable that syncs a connection header's favorite button with the header's state: when
 * favorites are enabled it shows the button with the current icon and a matching description,
 * otherwise it hides the button.
 */
package app.core;

import android.view.View;

import de.talnolor.spf.R;
import de.talnolor.ui.view.ConnectionHeaderView;

public final class ConnectionHeaderUpdater implements Runnable {

  public final ConnectionHeaderView header;

  public ConnectionHeaderUpdater(ConnectionHeaderView view) {
    this.header = view;
  }

  @Override
  public final void run() {
    if (this.header.isFavoriteEnabled()) {
      this.header.favoriteButton.setVisibility(View.VISIBLE);
      this.header.favoriteButton.setImageDrawable(this.header.getFavoriteIcon());
      // The description is picked from the current favorite state, so it reads as "remove" for a
      // connection that is already a favorite and "add" otherwise.
      this.header.favoriteButton.setContentDescription(this.header.getResources().getString(this.header.isFavorite() ? R.string.haf_descr_conn_remove_favorite : R.string.haf_descr_conn_add_favorite));
    } else {
      this.header.favoriteButton.setVisibility(View.GONE);
    }
  }
}
