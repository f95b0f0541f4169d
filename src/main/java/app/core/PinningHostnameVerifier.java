package app.core;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import de.talnolor.app.MainConfig;

/**
 * Hostname verifier for TLS pinning. The pins come from the SSL_PINNING_CONFIG setting, written
 * as {@code host=sha256/BASE64|sha256/BASE64;host2=...}; each pin is the SHA-256 of a
 * certificate's public key (SubjectPublicKeyInfo). A connection to a pinned host passes when the
 * usual hostname check passes and one certificate of the chain matches a pin.
 */
public class PinningHostnameVerifier implements HostnameVerifier {

    /** The pins per host, or null when no pinning configuration is set. */
    public final Map<String, Set<String>> pinningConfig;

    public PinningHostnameVerifier(Context context) {
        String config = MainConfig.instance != null ? MainConfig.instance.getString("SSL_PINNING_CONFIG", null) : null;
        pinningConfig = parse(config);
    }

    static Map<String, Set<String>> parse(String config) {
        if (config == null || config.trim().isEmpty()) {
            return null;
        }
        Map<String, Set<String>> pins = new HashMap<>();
        for (String hostEntry : config.split(";")) {
            int eq = hostEntry.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String host = hostEntry.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            Set<String> hostPins = new HashSet<>();
            for (String pin : hostEntry.substring(eq + 1).split("\\|")) {
                pin = pin.trim();
                if (pin.startsWith("sha256/")) {
                    pin = pin.substring("sha256/".length());
                }
                if (!pin.isEmpty()) {
                    hostPins.add(pin);
                }
            }
            if (!hostPins.isEmpty()) {
                pins.put(host, Collections.unmodifiableSet(hostPins));
            }
        }
        return pins;
    }

    /** The pins of the host, or null when the host is not pinned. */
    public Set<String> getPinsForHost(String host) {
        if (pinningConfig == null || host == null) {
            return null;
        }
        return pinningConfig.get(host.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
            return false;
        }
        Set<String> pins = getPinsForHost(hostname);
        if (pins == null) {
            return true;
        }
        try {
            for (Certificate certificate : session.getPeerCertificates()) {
                if (pins.contains(pinOf(certificate))) {
                    return true;
                }
            }
        } catch (SSLPeerUnverifiedException e) {
            return false;
        }
        return false;
    }

    /** The base64 SHA-256 of the certificate's public key. */
    static String pinOf(Certificate certificate) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
