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
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the raster tile servers of the maps (no map renderer is rebuilt): on each port
 * that the map configuration (src/main/res/raw/haf_map_config.json) names for this machine it
 * answers /tiles/{z}/{x}/{y}.png, and /tiles/{z}/{x}/{y}@2x.png at twice the size, with a plain
 * tile drawn for that address: a fill that tells neighbouring tiles apart and a border.
 */
public final class TileServer {
    private static final Pattern TILE = Pattern.compile("/tiles/(\\d+)/(\\d+)/(\\d+)(@2x)?\\.png");
    private static final Pattern PORT = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)/tiles/");

    private TileServer() {
    }

    public static void start() throws IOException {
        String config = new String(Files.readAllBytes(Paths.get("src/main/res/raw/haf_map_config.json")), StandardCharsets.UTF_8);
        Set<Integer> ports = new LinkedHashSet<>();
        Matcher matcher = PORT.matcher(config);
        while (matcher.find()) {
            ports.add(Integer.parseInt(matcher.group(1)));
        }
        for (int port : ports) {
            HttpServer server = standin.StandIns.bind(port);
            server.createContext("/tiles/", TileServer::answer);
            server.start();
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Matcher tile = TILE.matcher(exchange.getRequestURI().getPath());
        if (!tile.matches()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int z = Integer.parseInt(tile.group(1));
        int x = Integer.parseInt(tile.group(2));
        int y = Integer.parseInt(tile.group(3));
        int size = tile.group(4) != null ? 512 : 256;
        if (z > 22 || x >= (1 << z) || y >= (1 << z)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] png = draw(x, y, size);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }

    /** A land colour, a shade lighter on every other tile, with a darker border. */
    static byte[] draw(int x, int y, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor((x + y) % 2 == 0 ? new Color(0xEFE9DC) : new Color(0xE4DDCB));
        graphics.fillRect(0, 0, size, size);
        graphics.setColor(new Color(0xB8AE97));
        graphics.drawRect(0, 0, size - 1, size - 1);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
