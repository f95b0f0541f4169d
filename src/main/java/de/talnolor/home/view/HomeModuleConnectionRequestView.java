package de.talnolor.home.view;

import androidx.fragment.app.a;
import androidx.fragment.app.p;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;

import app.core.HostActivity;
import app.core.FragmentAttachable;
import app.core.LifecycleOwner;

public class HomeModuleConnectionRequestView extends HomeModuleView implements FragmentAttachable {
    public ConnectionRequestScreen requestScreen;

    public HomeModuleConnectionRequestView(HostActivity host) {
        super(host, null, 0);
        inflateLayout(R.layout.haf_view_home_module_connectionrequest);
        requestScreen = ConnectionRequestScreen.newInstance(MainConfig.RequestMode.MANUAL_ONLY, true, false);
        requestScreen.disableTrm();
    }

    @Override
    public final void attach(p fm, LifecycleOwner viewOwner) {
        // Both the screen and the inflated content must exist. Otherwise no fragment is added and
        // notifyShown is not called.
        if (requestScreen != null && contentView != null) {
            a transaction = new a(fm);
            transaction.c();
            transaction.e(requestScreen, de.talnolor.spf.R.id.home_module_connectionrequest_fragment);
            transaction.h();
            fm.A();
            notifyShown();
        }
    }
}
