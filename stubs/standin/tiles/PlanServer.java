package standin.tiles;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's configuration server and its network plans (port of ONLINE_CONFIG_URL):
 * /config/{file} answers the files of stubs/standin/tiles/config/ (networkmap_config.json lists
 * the plans), /plans/{plan}/{z}/{x}/{y}.png a plain tile of a plan that the list names. A plan
 * covers the tile square that the app's shifted plan coordinates use (zoom 0 is tile 4/3 of
 * level 3); tiles outside it are not found.
 */
public final class PlanServer {
    private static final Path CONFIG = Paths.get("stubs/standin/tiles/config");
    private static final Pattern TILE = Pattern.compile("/plans/([a-z0-9_-]+)/(\\d+)/(\\d+)/(\\d+)\\.png");

    private PlanServer() {
    }

    public static void start(int port) throws IOException {
        HttpServer server = standin.StandIns.bind(port);
        server.createContext("/config/", PlanServer::config);
        server.createContext("/plans/", PlanServer::plan);
        server.start();
    }

    private static void config(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/config/".length());
        Path file = CONFIG.resolve(name).normalize();
        if (!file.startsWith(CONFIG) || !Files.isRegularFile(file)) {
            send(exchange, 404, null, null);
            return;
        }
        send(exchange, 200, "application/json", Files.readAllBytes(file));
    }

    private static void plan(HttpExchange exchange) throws IOException {
        Matcher tile = TILE.matcher(exchange.getRequestURI().getPath());
        String list = new String(Files.readAllBytes(CONFIG.resolve("networkmap_config.json")), StandardCharsets.UTF_8);
        if (!tile.matches() || !list.contains("/plans/" + tile.group(1) + "\"")) {
            send(exchange, 404, null, null);
            return;
        }
        int z = Integer.parseInt(tile.group(2));
        long x = Long.parseLong(tile.group(3));
        long y = Long.parseLong(tile.group(4));
        if (z < 3 || z > 22) {
            send(exchange, 404, null, null);
            return;
        }
        long side = 1L << (z - 3);
        long px = x - 4 * side;
        long py = y - 3 * side;
        if (px < 0 || py < 0 || px >= side || py >= side) {
            send(exchange, 404, null, null);
            return;
        }
        send(exchange, 200, "image/png", draw(tile.group(1), px, py));
    }

    /** White paper with the plan's line (a colour of its own) crossing the tiles of the diagonal. */
    static byte[] draw(String plan, long x, long y) throws IOException {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 256, 256);
        if (x == y) {
            graphics.setColor(new Color(Color.HSBtoRGB((plan.hashCode() & 0xFF) / 255f, 0.8f, 0.8f)));
            graphics.fillRect(0, 112, 256, 32);
        }
        graphics.setColor(new Color(0xDDDDDD));
        graphics.drawRect(0, 0, 255, 255);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
