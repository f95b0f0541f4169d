/*
 * Home module showing a customer link; when its container exists in the inflated layout, taps on
 * it are reported through trackModuleClick. Without that view, the module shows no click handling.
 */
package de.talnolor.home.view;

import android.view.View;

import de.talnolor.android.R;

import app.core.HostActivity;

public class HomeModuleCustomerLinkView extends HomeModuleView {

    public static final int DEFAULT_VIEW_STYLE = 0;

    public HomeModuleCustomerLinkView(HostActivity host) {
        super(host, null, 0);
        inflateLayout(R.layout.haf_view_home_module_customerlink);
        View linkContainer = contentView.findViewById(de.talnolor.spf.R.id.home_module_customerlink_view);
        if (linkContainer != null) {
            linkContainer.setOnClickListener(v -> trackModuleClick());
        }
    }

}
