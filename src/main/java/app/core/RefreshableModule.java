package app.core;

/**
 * A refreshable home module that is told when it shows or hides and reports its list position.
 */
public interface RefreshableModule extends RefreshableModuleView {
    void onVisibilityChanged(boolean visible);

    int getPosition();
}
