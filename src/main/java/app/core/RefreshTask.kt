package app.core

import java.util.TimerTask

/**
 * The home screen's auto-refresh timer task: refreshes the modules on the main thread.
 */
class RefreshTask(val home: HomeFragment) : TimerTask() {
    override fun run() {
        home.handler.post {
            for (module in home.moduleAdapter?.modules.orEmpty()) {
                if (module is RefreshableModuleView) {
                    module.refresh()
                }
            }
        }
    }
}
