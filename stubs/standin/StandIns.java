package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.URI;
import java.util.Properties;

/**
 * Starts the stand-ins for the outside servers that the app reaches (see the README, "stubs/"),
 * each on the port of the setting in src/main/assets/config.properties that points the app at it.
 * The README's start command and the tests that need a server call {@link #startAll()}.
 */
public final class StandIns {
    private StandIns() {
    }

    private static boolean started;

    /**
     * Starts the servers once a JVM. A test sandbox loads its own copy of this class and resets
     * its state after each test, so a sandbox's copy hands over to the JVM's own copy.
     */
    public static synchronized void startAll() throws IOException {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (StandIns.class.getClassLoader() != system) {
            try {
                Class.forName(StandIns.class.getName(), true, system).getMethod("startAll").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IOException("stand-ins not started", e);
            }
            return;
        }
        if (started) {
            return;
        }
        started = true;
        start(() -> standin.rss.FeedServer.start(port("RSS_CHANNEL_news_URL")));
        start(standin.hci.HciStandIn::start);
    }

    private interface Server {
        void start() throws IOException;
    }

    /** Starts a server; one that another run on this machine serves already is left to it. */
    private static void start(Server server) throws IOException {
        try {
            server.start();
        } catch (BindException e) {
            System.err.println("stand-in port taken, served by another run: " + e.getMessage());
        }
    }

    /** The port of the URL that the setting holds. */
    public static int port(String key) throws IOException {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/config.properties")) {
            config.load(in);
        }
        return URI.create(config.getProperty(key)).getPort();
    }
}
