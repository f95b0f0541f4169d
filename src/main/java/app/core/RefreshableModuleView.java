package app.core;

/**
 * A home module view that reloads what it shows on request (pull-to-refresh, the minute tick).
 */
public interface RefreshableModuleView {
    void refresh();
}
