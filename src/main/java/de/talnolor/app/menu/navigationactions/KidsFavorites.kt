/*
 * Kids favorites entry built on DefaultNavigationAction rather than a stack action. Its execute
 * shows a new KidsFavoritesScreen through showScreen with the same second argument, 7, that Info
 * uses.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.spf.R
import app.core.KidsFavoritesScreen
import app.core.ScreenNavigator

object KidsFavorites : DefaultNavigationAction(
    "kidsapp_favorites",
    R.string.haf_nav_title_kidsapp_favorites,
    de.talnolor.android.R.drawable.haf_menu_favorites
) {
    override fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator) {
        screenNavigation.showScreen(KidsFavoritesScreen(), 7)
    }
}
