/*
 * Fetches the country list for one language and posts it to an observable field, so it can run on
 * a worker thread. It asks the account service first. When the service throws ResponseException2,
 * it reads the bundled stream as UTF-8 JSON and parses it with the service's own Gson mapper. The
 * bundled stream is closed on both paths.
 */
package app.core;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import de.talnolor.cloud.model.DimpCountry;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Loads the countries in the given language from the account service; when it can't be reached,
 * the list that ships with the app is used. The list is posted to the target.
 */
public final class CountryListLoader implements Runnable {
    public final DimpCloudManager source;
    public final ObservableField<List<DimpCountry>> target;
    public final String language;
    public final InputStream shipped;

    public CountryListLoader(DimpCloudManager source, ObservableField<List<DimpCountry>> target, String language, InputStream shipped) {
        this.source = source;
        this.target = target;
        this.language = language;
        this.shipped = shipped;
    }

    @Override
    public void run() {
        List<DimpCountry> countries;
        try {
            countries = source.getCountries(language);
            // The bundled stream is not needed once the service has answered, so it is closed here
            // and not left open.
            closeShipped();
        } catch (DimpRtaClient.ResponseException2 e) {
            Log.w("CountryListLoader", "Countries from the app's list", e);
            // Try-with-resources closes the bundled stream after it has been read, whether parsing
            // succeeds or not.
            try (InputStream in = shipped) {
                countries = source.jsonMapper.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                        new TypeToken<List<DimpCountry>>() { }.getType());
            } catch (IOException e2) {
                // If the bundled list can't be read, nothing is posted, so the target keeps
                // whatever value it already had.
                return;
            }
        }
        target.postValue(countries);
    }

    private void closeShipped() {
        try {
            if (shipped != null) {
                shipped.close();
            }
        } catch (IOException ignored) {
        }
    }
}
