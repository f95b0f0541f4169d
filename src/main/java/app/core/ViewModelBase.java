package app.core;

import androidx.lifecycle.ViewModel;

/**
 * Base of the app's view models.
 */
public class ViewModelBase extends ViewModel {
}
