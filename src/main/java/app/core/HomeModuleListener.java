package app.core;

/**
 * A refreshable home module that follows the home screen's hidden state and has a sort priority.
 */
public interface HomeModuleListener extends RefreshableModuleView {
    void onHiddenChanged(boolean hidden);

    int getPriority();
}
