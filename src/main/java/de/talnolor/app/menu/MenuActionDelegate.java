package de.talnolor.app.menu;

/**
 * What a navigation menu may ask of the activity that shows it.
 */
public interface MenuActionDelegate {
    void hideMenu();

    void showMenu();
}
