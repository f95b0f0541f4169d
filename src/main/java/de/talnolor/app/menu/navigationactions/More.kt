/*
 * More entry whose screen is a MoreScreenFragment driven by a raw config resource.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.ExceptionMapper
import app.core.HostActivity
import app.core.MoreScreenFragment
import app.core.Screen

object More : DefaultStackNavigationAction(
    tag = "more",
    titleRes = R.string.haf_nav_title_more,
    iconRes = de.talnolor.android.R.drawable.haf_menu_more
) {
    override fun createScreen(hostActivity: HostActivity): Screen {
        val fragment = MoreScreenFragment()

        // Both values travel as resource ids through ExceptionMapper.toBundle under EXTRA_ keys.
        // The fragment therefore receives the raw config id and the title id rather than loaded
        // content.
        val configResId = de.talnolor.android.R.raw.haf_config_more_screen
        val titleResId = R.string.haf_nav_title_more

        fragment.arguments = ExceptionMapper.toBundle(
            Pair("EXTRA_CONFIG_RES_ID", configResId),
            Pair("EXTRA_TITLE_RES_ID", titleResId)
        )

        return fragment
    }
}
