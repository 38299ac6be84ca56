/*
 * Serves place searches, place photos and news feeds over HTTP on the loopback address, from the
 * files in its data folder. It answers 404 when nothing matches a path or file.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stub of the places web API and of the news feed service, which can't be had here. It serves,
 * on 127.0.0.1, from the files in its data folder:
 * /place/textsearch/json?query=KIND[&amp;location=LAT,LNG&amp;radius=M] - the places of
 * places.tsv whose kinds hold KIND (and, with a location, within the radius), as JSON;
 * /place/photo?photoreference=REF - photos/REF.png;
 * /news/NAME - feeds/NAME.
 */
public class StubServer {

    private final HttpServer server;
    private final File dir;

    public StubServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex);
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.equals("/place/textsearch/json")) {
            body = search(q).getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (path.equals("/place/photo")) {
            body = file("photos/" + q.get("photoreference") + ".png");
            type = "image/png";
        } else if (path.startsWith("/news/")) {
            body = file("feeds/" + path.substring(6));
            type = "application/rss+xml";
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** A file under the data folder, or null when there is none or the name leaves the folder. */
    private byte[] file(String name) throws IOException {
        if (name.contains("..")) return null;
        File f = new File(dir, name);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** Lines of places.tsv: name, address, kinds (comma separated), latitude, longitude, photo. */
    private String search(Map<String, String> q) throws IOException {
        String kind = q.getOrDefault("query", "").toLowerCase();
        double[] at = null;
        if (q.containsKey("location")) {
            String[] ll = q.get("location").split(",");
            at = new double[]{Double.parseDouble(ll[0]), Double.parseDouble(ll[1])};
        }
        double radius = Double.parseDouble(q.getOrDefault("radius", "50000"));
        StringBuilder json = new StringBuilder();
        for (String line : Files.readAllLines(new File(dir, "places.tsv").toPath())) {
            String[] p = line.split("\t");
            // A search matches only a kind that appears exactly in the comma-separated kinds
            // column, unlike the real place text search, which matches free text.
            if (p.length < 6 || !(("," + p[2] + ",").contains("," + kind + ","))) continue;
            double lat = Double.parseDouble(p[3]), lng = Double.parseDouble(p[4]);
            if (at != null && distance(at[0], at[1], lat, lng) > radius) continue;
            json.append(json.length() == 0 ? "" : ",")
                    .append("{\"name\":\"").append(p[0]).append("\",\"formatted_address\":\"").append(p[1])
                    .append("\",\"geometry\":{\"location\":{\"lat\":").append(lat).append(",\"lng\":").append(lng)
                    .append("}},\"photos\":[{\"photo_reference\":\"").append(p[5]).append("\"}]}");
        }
        return "{\"status\":\"" + (json.length() == 0 ? "ZERO_RESULTS" : "OK") + "\",\"results\":[" + json + "]}";
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(new File(args.length > 0 ? args[0] : "stubs/data"));
        System.out.println(s.url());
    }
}
