/*
 * Creates the navigation menu provider by reflection from the class name an XmlBasedMenuFactory
 * holds.
 */
package app.core;

import android.content.Context;

import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

/**
 * Creates the navigation menu provider whose class a menu factory configuration names.
 */
public abstract class BaseMenuFactory {
    public final Context context;

    public BaseMenuFactory(Context context) {
        this.context = context;
    }

    public NavigationMenuProvider createNavigationMenuProvider() {
        // Any subclass other than XmlBasedMenuFactory throws ClassCastException here.
        String className = ((XmlBasedMenuFactory) this).providerClass;
        try {
            return (NavigationMenuProvider) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing class, an inaccessible or absent no-argument constructor, and exceptions
            // from the constructor all become one unchecked exception naming the class.
            throw new IllegalStateException("Navigation menu provider " + className + " can't be created", e);
        }
    }
}
