package app.core;

/**
 * Base of the app's screens that are built from a layout of their own.
 */
public class BaseFragment extends Screen {
}
