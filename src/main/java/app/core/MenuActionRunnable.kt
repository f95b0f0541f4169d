/*
 * Kind 0 reloads the fragment's connections, and every other kind opens the options screen for the
 * fragment's current request.
 */
package app.core


/** The overview's menu actions: 0 searches the connections again, 1 opens the request's options. */
class MenuActionRunnable(private val fragment: ConnectionOverviewFragment, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) {
            fragment.refreshConnections()
            return
        }
        // Nothing opens while the view model holds no request params.
        val params = fragment.connectionViewModel.requestParams.value ?: return
        val requestParamsKey = fragment.requestKey + ".requestparams"
        val args = ScreenArguments.Factory.optionsWithRequest(params, requestParamsKey)
        ConfigFlags.getViewNavigator(fragment).navigate(OptionsScreen.create(args, resultKey = fragment.requestKey), 7)
    }
}
