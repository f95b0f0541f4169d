/*
 * Opens a network map as the bottom screen and passes it a group prefix read from configuration
 * and a flag for showing the group key.
 */
package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import de.talnolor.app.MainConfig
import app.core.HostActivity
import app.core.NetworkMapScreen
import app.core.Screen

open class BaseNetworkMapAction(tag: String, @StringRes title: Int, @DrawableRes icon: Int, @JvmField val groupFilterKey: String, @JvmField val showGroupKey: Boolean) :
    DefaultStackNavigationAction(tag, title, icon) {

    override fun createScreen(activity: HostActivity): Screen {

        return NetworkMapScreen().apply {

            // The prefix is looked up under groupFilterKey with a null default, so a missing key
            // passes null.
            this.arguments = bundleOf(Pair("EXTRA_GROUP_PREFIX", MainConfig.instance.getString(groupFilterKey, null)),
                    Pair("EXTRA_SHOW_GROUPKEY", showGroupKey))
        }

    }
}
