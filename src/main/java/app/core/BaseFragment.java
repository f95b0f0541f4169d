package app.core;

/**
 * Base of the app's screens that are built from a layout of their own. The same class as
 * {@link Screen}, whose members it has.
 */
public class BaseFragment extends Screen {
}
