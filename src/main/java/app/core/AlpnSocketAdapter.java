/*
 * Sets and reads the ALPN protocol list on an SSLSocket through two reflected methods supplied by
 * the caller. configureTls writes the protocol names into the socket's SSLParameters and stores
 * them back. getSelectedProtocol reads the negotiated protocol and maps an empty answer to null.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class AlpnSocketAdapter extends PlatformSocketAdapter {
    public final Method setAlpnMethod;
    public final Method getAlpnMethod;

    public AlpnSocketAdapter(Method setAlpnMethod, Method getAlpnMethod) {
        this.setAlpnMethod = setAlpnMethod;
        this.getAlpnMethod = getAlpnMethod;
    }

    @Override
    public final void configureTls(SSLSocket socket, String hostname, List<Protocol> protocols) {
        try {
            SSLParameters sslParams = socket.getSSLParameters();
            List<String> names = alpnProtocolNames(protocols);
            String[] names_ = names.toArray(new String[names.size()]);
            // The array is wrapped in an Object[] so Method.invoke passes it as one argument; a
            // bare String[] would be spread as several varargs.
            setAlpnMethod.invoke(sslParams, new Object[]{names_});
            // The edited parameters are written back, because changes to the object returned by
            // getSSLParameters only take effect once they are set on the socket.
            socket.setSSLParameters(sslParams);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new AssertionError("failed to set SSL parameters", e);
        }
    }

    @Nullable
    @Override
    public final String getSelectedProtocol(SSLSocket socket) {
        try {
            String alpnResult = (String) getAlpnMethod.invoke(socket);
            // Both null and the empty string come back as null. An UnsupportedOperationException
            // thrown inside the getter also yields null instead of an error.
            return alpnResult == null || alpnResult.equals("") ? null : alpnResult;
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof UnsupportedOperationException) return null;
            throw new AssertionError("failed to get ALPN selected protocol", e);
        } catch (IllegalAccessException e) {
            throw new AssertionError("failed to get ALPN selected protocol", e);
        }
    }
}
