/*
 * Intercepts URL loads in a web view screen and turns two known URLs into in-app navigation,
 * chosen by kind. It returns true only when the URL matched and navigation started.
 */
package app.core;

import android.net.Uri;

import de.talnolor.app.menu.navigationactions.Login;

/**
 * Handles registered URL actions.
 *
 */
public final class UrlActionHandler implements WebViewScreen.UrlListener {

    /**
     * The kind decides the type of target: 0 needs a ScreenNavigator, any other kind the profile's
     * MyDataTab. A mismatch fails with ClassCastException when a URL loads.
     */
    public final Object target;
    public final int kind;

    public UrlActionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onUrlLoading(String url) {
        switch (kind) {
            case 0:
                ScreenNavigator navigator = (ScreenNavigator) target;

                String path = Uri.parse(url).getPath();
                // Only the path is compared, so any host or query with this dashboard path
                // triggers the login handler and then the login screen.
                if ("/wps/myportal/example/home/dashboard".equals(path)) {
                    // perform login
                    navigator.showHandler(Login.INSTANCE);
                    navigator.navigate(new LoginFragment(), 7);
                } else {
                    return false;
                }
                return true;

            default:
                MyDataTab fragment = (MyDataTab) target;

                // Here the whole parsed Uri must equal ACCOUNT_URI; a match opens the account
                // detail view with a new form model.
                if (MyDataTab.ACCOUNT_URI.equals(Uri.parse(url))) {
                    AccountFormViewModel viewModel = new AccountFormViewModel(false);
                    AccountDetailView detailView = new AccountDetailView(viewModel);
                    NavController viewNavigator = ConfigFlags.getViewNavigator(fragment);
                    viewNavigator.navigate(detailView, 7);
                } else {
                    return false;
                }
                return true;
        }
    }

}
