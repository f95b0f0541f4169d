/*
 * Home module that creates a ticket overview fragment by class name through reflection and places
 * it in its layout when attach is called. Because of this, the code has no compile-time reference
 * to that fragment class.
 */
package de.talnolor.home.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import de.talnolor.android.R;

import app.core.HostActivity;
import app.core.FragmentAttachable;
import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Constructor;

public class HomeModuleEosTicketsView extends HomeModuleView implements FragmentAttachable {
    public HomeModuleEosTicketsView(HostActivity host) {
        super(host, null, 0);
        inflateLayout(R.layout.haf_view_home_module_eos_tickets);
    }

    @Override
    public final void attach(FragmentManager fm, LifecycleOwner viewOwner) {
        // Any exception is caught and ignored and nothing is reported. This includes a missing
        // class, a missing public no-argument constructor, or a failing transaction.
        try {
            Class<?> procedureOverviewListClass = Class.forName("de.eosuptrade.mticket.overview.TICKeosOverviewListFragment");
            FragmentTransaction transaction = fm.beginTransaction();
            Constructor<?> constructor = procedureOverviewListClass.getConstructor();
            Fragment instance = (Fragment) constructor.newInstance();
            transaction.replace(de.talnolor.spf.R.id.home_module_eos_tickets_fragment, instance);
            transaction.commit();
            fm.executePendingTransactions();
        }
        catch (Exception e) {
            //ignore if view class is not available
            e.getMessage();
        }
    }
}
