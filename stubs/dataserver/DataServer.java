/*
 * Stand-in for the app's data server and the map tile server, which can't be had here. It serves,
 * from the data files it is given:
 *   update/modifiedAt   the data file's modification time
 *   update/json         the data file (the format of src/main/assets/database.json)
 *   update/colors       the colour params file
 *   media/...           a plain image for any photo, icon or marker path
 *   tiles/s/z/x/y.png   a plain map tile
 * Start: java stubs/dataserver/DataServer.java [port] [data file] [colours file]
 */
package dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import javax.imageio.ImageIO;

public class DataServer {
    private final HttpServer server;
    private final File dataFile;
    private final File colorsFile;

    public DataServer(int port, File dataFile, File colorsFile) throws IOException {
        this.dataFile = dataFile;
        this.colorsFile = colorsFile;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public DataServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app takes as its server URL. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/update/modifiedAt")) {
                long time = dataFile.lastModified();
                send(exchange, 200, "application/json",
                        ("{\"lastModifiedTime\":" + time + ",\"lastModifiedBusTime\":" + time + "}").getBytes("UTF-8"));
            } else if (path.equals("/update/json")) {
                send(exchange, 200, "application/json", Files.readAllBytes(dataFile.toPath()));
            } else if (path.equals("/update/colors")) {
                send(exchange, 200, "application/json", Files.readAllBytes(colorsFile.toPath()));
            } else if (path.startsWith("/media/")) {
                send(exchange, 200, "image/png", image(256, 192, path + exchange.getRequestURI().getQuery()));
            } else if (path.startsWith("/tiles/")) {
                send(exchange, 200, "image/png", tile(path.substring("/tiles/".length()).split("/")));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** A solid image whose colour follows the path, so different images look different. */
    static byte[] image(int width, int height, String key) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((key.hashCode() & 0xffff) / 65535f, 0.45f, 0.8f));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        return png(image);
    }

    /** A light tile with its border drawn, shaded by zoom level; parts: subdomain, z, x, y.png. */
    static byte[] tile(String[] parts) throws IOException {
        int zoom = Integer.parseInt(parts[1]);
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(235 - zoom * 3, 240, 225 - zoom * 3));
        graphics.fillRect(0, 0, 256, 256);
        graphics.setColor(Color.GRAY);
        graphics.drawRect(0, 0, 255, 255);
        graphics.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "src/main/assets/database.json");
        File colors = new File(args.length > 2 ? args[2] : "stubs/dataserver/colors.json");
        DataServer server = new DataServer(port, data, colors).start();
        System.out.println("Data server at " + server.getUrl());
    }
}
