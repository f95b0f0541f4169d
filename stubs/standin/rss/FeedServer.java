package standin.rss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import standin.StandIns;

/**
 * Stand-in for the news feed servers (the RSS_CHANNEL_*_URL settings): serves the files of the
 * folder feeds/ beside this class under /rss/, the feeds (.xml) as RSS and the images by their
 * type; a name that the folder lacks answers 404.
 */
public final class FeedServer {
    static final File FEEDS = new File("stubs/standin/rss/feeds");

    private FeedServer() {
    }

    public static void start(int port) throws IOException {
        HttpServer server = StandIns.bind(port);
        server.createContext("/rss/", FeedServer::serve);
        server.start();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/rss/".length());
        File file = new File(FEEDS, name);
        if (name.isEmpty() || name.contains("/") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String type = name.endsWith(".xml") ? "application/rss+xml; charset=UTF-8" : Files.probeContentType(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
