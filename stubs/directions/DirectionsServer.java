// Stand-in for Google's Directions web service, which can't be reached here. It answers GET and
// POST on /maps/api/directions/json with the fields the app reads, computed from the request's
// origin and destination ("lat,lng"): the great-circle distance as the route's length, a duration
// at 60 km/h and a straight encoded polyline from origin to destination. A missing or unreadable
// point gets status INVALID_REQUEST and no routes.
// By itself: java -cp target/classes directions.DirectionsServer [port]
package directions;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DirectionsServer {
    private static final String PATH = "/maps/api/directions/json";
    private static final double EARTH_RADIUS_METRES = 6371000;
    private static final double METRES_PER_SECOND = 60 / 3.6;

    private final HttpServer server;

    private DirectionsServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on the loopback address; port 0 takes a free one. */
    public static DirectionsServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, DirectionsServer::answer);
        server.start();
        return new DirectionsServer(server);
    }

    /** The base URL that the app's directions.url setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DirectionsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Directions stand-in at " + server.url());
    }

    /**
     * No key parameter is checked; the Directions service answers REQUEST_DENIED without a valid
     * key.
     */
    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        double[] origin = parsePoint(query.get("origin"));
        double[] destination = parsePoint(query.get("destination"));
        String body;
        // An address as origin or destination gets INVALID_REQUEST here, while the service
        // geocodes place names.
        if (origin == null || destination == null) {
            body = "{\"routes\":[],\"status\":\"INVALID_REQUEST\"}";
        } else {
            long metres = Math.round(distance(origin, destination));
            long seconds = Math.round(metres / METRES_PER_SECOND);
            // Duration text is always whole minutes, such as "65 mins", where the service writes
            // "1 hour 5 mins".
            body = String.format(Locale.ROOT, "{\"routes\":[{\"legs\":[{"
                    + "\"distance\":{\"text\":\"%.1f km\",\"value\":%d},"
                    + "\"duration\":{\"text\":\"%d mins\",\"value\":%d}}],"
                    + "\"overview_polyline\":{\"points\":\"%s\"}}],\"status\":\"OK\"}",
                    metres / 1000.0, metres, Math.round(seconds / 60.0), seconds,
                    encodePolyline(origin, destination).replace("\\", "\\\\"));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** "lat,lng" in degrees, or null when it is missing or not two numbers on the globe. */
    private static double[] parsePoint(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /** Haversine distance in metres. */
    private static double distance(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLng = Math.toRadians(to[1] - from[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
    }

    /** The encoded polyline format: each value in 1E5 degrees, as a delta from the point before. */
    private static String encodePolyline(double[]... points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1E5);
            long lng = Math.round(point[1] * 1E5);
            encodeValue(lat - lastLat, encoded);
            encodeValue(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static void encodeValue(long value, StringBuilder encoded) {
        long rest = value < 0 ? ~(value << 1) : value << 1;
        while (rest >= 0x20) {
            encoded.append((char) ((0x20 | (rest & 0x1f)) + 63));
            rest >>= 5;
        }
        encoded.append((char) (rest + 63));
    }
}
