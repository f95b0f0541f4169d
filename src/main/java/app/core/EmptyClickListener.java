/*
 * Click listener whose onClick ignores every click.
 */
package app.core;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
