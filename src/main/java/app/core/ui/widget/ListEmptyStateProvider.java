package app.core.ui.widget;

import app.core.Screen;
import app.core.ui.history.config.ListConfig;

/** The text of an empty history list: its hint, and below it how to add an entry. */
public class ListEmptyStateProvider {
    private final Screen screen;

    public ListEmptyStateProvider(Screen screen) {
        this.screen = screen;
    }

    public CharSequence getText(ListConfig<?> config) {
        String hint = config.hintTextId != 0 ? screen.getString(config.hintTextId) : "";
        return config.addHintTextId != 0 ? hint + "\n" + screen.getString(config.addHintTextId) : hint;
    }
}
