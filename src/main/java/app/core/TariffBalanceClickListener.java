/*
 * On any click, asks the tariff view's navigation handler to show DimpBalance; the clicked view
 * itself is not used.
 */
package app.core;

import android.view.View;

import de.talnolor.app.menu.navigationactions.DimpBalance;
import de.talnolor.tariff.DimpTariffView;

public final class TariffBalanceClickListener implements View.OnClickListener {
    public final DimpTariffView tariffView;

    public TariffBalanceClickListener(DimpTariffView tariffView) {
        this.tariffView = tariffView;
    }

    @Override
    public void onClick(View v) {
        tariffView.navigationHandler.showHandler(DimpBalance.INSTANCE);
    }
}
