/*
 * Home module that hosts a connection request screen inside its inflated layout. The screen is
 * created in the constructor in manual-only request mode, but it is not added as a fragment until
 * attach is called with a FragmentManager.
 */
package de.talnolor.home.view;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;

import app.core.HostActivity;
import app.core.FragmentAttachable;
import androidx.lifecycle.LifecycleOwner;

public class HomeModuleConnectionRequestView extends HomeModuleView implements FragmentAttachable {
    public ConnectionRequestScreen requestScreen;

    public HomeModuleConnectionRequestView(HostActivity host) {
        super(host, null, 0);
        inflateLayout(R.layout.haf_view_home_module_connectionrequest);
        requestScreen = ConnectionRequestScreen.newInstance(MainConfig.RequestMode.MANUAL_ONLY, true, false);
        requestScreen.disableTrm();
    }

    /**
     * Replaces whatever is in the container with the screen and runs the transaction at once with
     * executePendingTransactions, so the screen is in place before notifyShown. Nothing happens if
     * no layout was inflated.
     */
    @Override
    public final void attach(FragmentManager fm, LifecycleOwner viewOwner) {
        if (requestScreen != null && contentView != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setReorderingAllowed(true);
            transaction.replace(de.talnolor.spf.R.id.home_module_connectionrequest_fragment, requestScreen);
            transaction.commit();
            fm.executePendingTransactions();
            notifyShown();
        }
    }
}
