/*
 * Single-method callback invoked with a selected DimpCountry.
 */
package app.core;

import de.talnolor.cloud.model.DimpCountry;

public interface CountryCallback {

    void onCountrySelected(DimpCountry country);
}
