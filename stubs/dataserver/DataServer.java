/*
 * Stand-in for the app's data server and the map tile server, which can't be had here. It serves,
 * from the data files it is given:
 *   update/modifiedAt   the data file's modification time
 *   update/json         the data file (the format of src/main/assets/database.json)
 *   update/colors       the colour params file
 *   weather?lat=&lon=   a week's forecast for the point, worked out from the point and the date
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
            } else if (path.equals("/weather")) {
                send(exchange, 200, "application/json", forecast(exchange.getRequestURI().getQuery()).getBytes("UTF-8"));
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

    /**
     * Seven days from today. The temperature follows the season and the latitude; the rest comes
     * from a number drawn from the point and the day, so a point has the same forecast all day.
     */
    static String forecast(String query) {
        double lat = 0, lon = 0;
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            String[] pair = parameter.split("=");
            if (pair[0].equals("lat")) lat = Double.parseDouble(pair[1]);
            if (pair[0].equals("lon")) lon = Double.parseDouble(pair[1]);
        }
        StringBuilder days = new StringBuilder("[");
        java.time.LocalDate today = java.time.LocalDate.now();
        for (int i = 0; i < 7; i++) {
            java.time.LocalDate day = today.plusDays(i);
            java.util.Random random = new java.util.Random(Math.round(lat * 1000) * 31 + Math.round(lon * 1000) * 17 + day.toEpochDay());
            double season = Math.cos(2 * Math.PI * (day.getDayOfYear() - 200) / 365.0);
            int temperature = (int) Math.round(30 - 0.6 * Math.abs(lat) + 12 * season + random.nextGaussian() * 3);
            int cloudiness = random.nextInt(101);
            double fall = cloudiness > 60 ? Math.round(random.nextDouble() * 800) / 100.0 : 0;
            String condition = cloudiness < 25 ? "clear" : fall == 0 ? "clouds" : fall > 6 ? "storm" : temperature <= 0 ? "snow" : "rain";
            days.append(i == 0 ? "" : ",").append(String.format(java.util.Locale.US,
                    "{\"date\":\"%s\",\"temperature\":%d,\"pressure\":%d,\"humidity\":%d,\"cloudiness\":%d,"
                            + "\"rain\":%.2f,\"snow\":%.2f,\"windSpeed\":%d,\"windAngle\":%d,\"condition\":\"%s\"}",
                    day, temperature, 995 + random.nextInt(35), 40 + cloudiness / 2, cloudiness,
                    temperature > 0 ? fall : 0, temperature <= 0 ? fall : 0, random.nextInt(40), random.nextInt(360), condition));
        }
        return days.append("]").toString();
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
