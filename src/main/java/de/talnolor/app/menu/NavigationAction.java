package de.talnolor.app.menu;

import androidx.activity.ComponentActivity;

import app.core.ScreenNavigator;

/**
 * A menu item: tag, string and icon resource ids, a badge flag, and the action run with the
 * activity and navigator.
 */
public interface NavigationAction {
    boolean getHasBadge();
    
    int getIcon();
    
    String getTag();
    
    int getTitle();
    
    void execute(ComponentActivity activity, ScreenNavigator navigator);
}
