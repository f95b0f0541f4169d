package app.core.ui.history.provider;

import app.core.ui.history.list.ListController;

/** A history tab's selection that takes a location. */
public interface LocationSelector extends ListController.SelectionCallback {
}
