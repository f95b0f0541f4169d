/*
 * Bottom sheet dialog that shows a menu resource in a NavigationView and passes each picked item
 * to a listener after closing itself. The menu resource survives recreation through the saved
 * state, while the listener is held only in a field.
 */
package de.talnolor.app.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;

import de.talnolor.android.R;
import de.talnolor.utils.MemoryLeakFragmentCounter;

public class TalnolorBottomSheetMenu extends BottomSheetDialogFragment {

    public int menuRes;
    public NavigationView.OnNavigationItemSelectedListener itemSelectedListener;

    public TalnolorBottomSheetMenu() {
        this(0, null);
    }

    public TalnolorBottomSheetMenu(int menuRes, NavigationView.OnNavigationItemSelectedListener itemSelectedListener) {
        this.menuRes = menuRes;
        this.itemSelectedListener = itemSelectedListener;
        // Every instance, including one made by the no-argument constructor, is registered with
        // MemoryLeakFragmentCounter.
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("menuRes", menuRes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The saved value wins over the constructor's value. A missing key keeps the current
            // menuRes.
            menuRes = savedInstanceState.getInt("menuRes", menuRes);
        }
        View root = inflater.inflate(R.layout.haf_bottom_sheet_menu, container);

        NavigationView navigationView = root.findViewById(R.id.navigation_view);
        if (navigationView != null) {
            // A null tint draws the icons in their own colors.
            navigationView.setItemIconTintList(null);
            navigationView.inflateMenu(menuRes);
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // The sheet closes before the listener runs. Without a listener, the selection
                    // returns false.
                    dismiss();
                    return itemSelectedListener != null && itemSelectedListener.onNavigationItemSelected(item);
                }
            });
        }

        return root;
    }
}
