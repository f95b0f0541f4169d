/*
 * Callback that receives a floating action button and sets its translation X to the value bar.C
 * returns for the stored offset. It then passes the button a nested callback through the button's
 * k method with true.
 */
package app.core;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class BottomAppBarFabListener extends FloatingActionButton.a {

    public final BottomAppBar bottomAppBar;
    /**
     * Value handed to bar.C each time a button is positioned; it is fixed for the life of the
     * listener.
     */
    public final int offset;

    public BottomAppBarFabListener(BottomAppBar bottomAppBar, int i) {
        this.bottomAppBar = bottomAppBar;
        this.offset = i;
    }

    @Override
    public final void a(FloatingActionButton floatingActionButton) {
        BottomAppBar bar = BottomAppBarFabListener.this.bottomAppBar;
        int i = offset;
        int i2 = BottomAppBar.l0;
        floatingActionButton.setTranslationX(bar.C(i));
        floatingActionButton.k(new FloatingActionButton.a() {
            @Override
            public final void b() {
                BottomAppBar bar = BottomAppBarFabListener.this.bottomAppBar;
                int i = BottomAppBar.l0;
                bar.getClass();
            }
        }, true);
    }
}
