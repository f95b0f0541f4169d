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
    private static boolean started;

    private StandIns() {
    }

    public static synchronized void startAll() throws IOException {
        if (started) {
            return;
        }
        started = true;
        start(() -> standin.rss.FeedServer.start(port("RSS_CHANNEL_news_URL")));
        start(standin.hci.HciStandIn::start);
        start(standin.tiles.TileServer::start);
    }

    /** Starts one stand-in server. */
    private interface Server {
        void start() throws IOException;
    }

    /**
     * Starts the server; while another run on this machine (a test of another checkout) holds its
     * port, waits for the port, up to three minutes.
     */
    private static void start(Server server) throws IOException {
        long end = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                server.start();
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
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
