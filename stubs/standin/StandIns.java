package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Properties;

/**
 * Starts the stand-ins for the outside servers that the app reaches (see the README, "stubs/"),
 * each on the port of the setting in src/main/assets/config.properties that points the app at it.
 * The README's start command and the tests that need a server call {@link #startAll()}.
 */
public final class StandIns {
    private static boolean started;

    private StandIns() {
    }

    /**
     * Starts the servers once a JVM. Robolectric loads this class again in each sandbox of a test
     * run and resets the state of the classes it loaded after each test, so a sandbox's copy hands
     * over to the JVM's own copy, whose servers keep their state.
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
        standin.account.AccountService.start(port("DIMP_URL_RTA_SERVICE"), path("DIMP_URL_RTA_SERVICE"), setting("DIMP_RECAPTCHA_KEY"));
        standin.account.DataSafe.start(port("DIMP_CLOUD_ENDPOINT"), path("DIMP_CLOUD_ENDPOINT"));
        standin.digitalid.DigitalIdService.start(port("DIMP_UAE_PASS_ID_URL"), setting("DIMP_UAE_PASS_CLIENT_ID"));
        standin.nol.NolService.start(port("DIMP_URL_NOL_BALANCE"), path("DIMP_URL_NOL_BALANCE"));
        standin.booking.BookingBackend.start(port("DIMP_CLOUD_ENDPOINT_BOOKING"), path("DIMP_CLOUD_ENDPOINT_BOOKING"));
        standin.rss.FeedServer.start(port("RSS_CHANNEL_news_URL"));
        standin.hci.HciStandIn.start();
        standin.tiles.TileServer.start();
        standin.tiles.PlanServer.start(port("ONLINE_CONFIG_URL"));
    }

    /**
     * Calls the static method of the JVM's own copy of the stand-in class, whose servers run; for
     * the methods through which a run reads or sets up a stand-in.
     */
    public static Object inSystem(Class<?> type, String method, String argument) {
        try {
            return Class.forName(type.getName(), true, ClassLoader.getSystemClassLoader())
                    .getMethod(method, String.class).invoke(null, argument);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A server on this machine's loopback port. */
    public static HttpServer bind(int port) throws IOException {
        return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    /** The port of the URL that the setting holds. */
    public static int port(String key) throws IOException {
        return URI.create(setting(key)).getPort();
    }

    /** The path of the URL that the setting holds. */
    public static String path(String key) throws IOException {
        return URI.create(setting(key)).getPath();
    }

    /** The value of a setting. */
    public static String setting(String key) throws IOException {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/config.properties")) {
            config.load(in);
        }
        return config.getProperty(key);
    }
}
