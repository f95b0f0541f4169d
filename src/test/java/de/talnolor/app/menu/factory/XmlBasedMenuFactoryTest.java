/*
 * Checks how XmlBasedMenuFactory, built over the test application's context, resolves a menu type
 * to a provider class name: the drawer and bottom-navigation types each yield their own class in
 * providerClass, while a type with no entry, such as "toolbar", makes the constructor throw
 * ParseException2 with a fixed message.
 */
package de.talnolor.app.menu.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlBasedMenuFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheProviderClassOfEachMenuTypeFromTheAppsConfiguration() {
        assertEquals("de.talnolor.app.menu.DimpDrawerProvider",
                new XmlBasedMenuFactory(context, XmlBasedMenuFactory.TYPE_DRAWER).providerClass);
        assertEquals("de.talnolor.app.menu.DimpBottomNavigationProvider",
                new XmlBasedMenuFactory(context, XmlBasedMenuFactory.TYPE_BOTTOM_NAVIGATION).providerClass);
    }

    @Test
    public void aTypeWithoutProviderIsRejected() {
        XmlBasedMenuFactory.ParseException2 e = assertThrows(XmlBasedMenuFactory.ParseException2.class,
                () -> new XmlBasedMenuFactory(context, "toolbar"));
        assertEquals("Could not parse navigation menu factory configuration!", e.getMessage());
    }
}
