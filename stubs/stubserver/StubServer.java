/* Stand-in for the servers the app calls and that can't be reached here: the app server's promotion lists
   (http://www.appserver.example), Google's Places autocomplete and details (https://maps.googleapis.com) and its
   static map (http://maps.googleapis.com). stubs/hosts points those names at 127.0.0.1, and places.p12 holds the
   self-signed certificate of maps.googleapis.com. Answers are computed from the request and from apps.txt and
   places.txt beside this file; images are PNGs of the size asked, a map blank (a map renderer is not rebuilt) and
   an app's icon one colour of its own. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    private static final String DIR = "stubs/stubserver/";
    private static final char[] PASSWORD = "stubpass".toCharArray();

    // Brings the server up once per JVM.
    public static synchronized void start() throws Exception {
        if (System.getProperty("stubserver.up") != null)
            return;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/MagicalFlashBlackBirds/", StubServer::apps);
        http.createContext("/", StubServer::image);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/maps/api/place/autocomplete/json", StubServer::autocomplete);
        https.createContext("/maps/api/place/details/json", StubServer::details);
        http.start();
        https.start();
        System.setProperty("stubserver.up", "true");
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/places.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // Both promotion lists: every app of apps.txt, with an icon this server draws.
    private static void apps(HttpExchange exchange) throws IOException {
        JSONArray data = new JSONArray();
        try {
            for (String[] app : rows("apps.txt"))
                data.put(new JSONObject().put("AppName", app[0]).put("PkgName", app[1])
                        .put("AppIcon", "http://www.appserver.example/icons/" + app[1] + ".png?size=96x96"));
            json(exchange, new JSONObject().put("data", data));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // The places of places.txt whose name holds the input, case-insensitive.
    private static void autocomplete(HttpExchange exchange) throws IOException {
        String input = param(exchange, "input").toLowerCase(Locale.ROOT);
        JSONArray predictions = new JSONArray();
        try {
            for (String[] place : rows("places.txt"))
                if (place[0].toLowerCase(Locale.ROOT).contains(input))
                    predictions.put(new JSONObject().put("description", place[0]).put("place_id", place[1]));
            json(exchange, new JSONObject().put("predictions", predictions).put("status", "OK"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void details(HttpExchange exchange) throws IOException {
        String placeId = param(exchange, "placeid");
        try {
            JSONObject answer = new JSONObject().put("status", "INVALID_REQUEST");
            for (String[] place : rows("places.txt"))
                if (place[1].equals(placeId))
                    answer = new JSONObject().put("status", "OK").put("result", new JSONObject().put("geometry",
                            new JSONObject().put("location", new JSONObject()
                                    .put("lat", Double.parseDouble(place[2])).put("lng", Double.parseDouble(place[3])))));
            json(exchange, answer);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // Static maps and app icons: a PNG of the size asked; a map is blank, each app of apps.txt has a colour of its own.
    private static void image(HttpExchange exchange) throws IOException {
        Matcher size = Pattern.compile("(\\d+)x(\\d+)").matcher(param(exchange, "size"));
        if (!size.matches()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)),
                BufferedImage.TYPE_INT_RGB);
        List<String[]> apps = rows("apps.txt");
        for (int i = 0; i < apps.size(); i++)
            if (exchange.getRequestURI().getPath().equals("/icons/" + apps.get(i)[1] + ".png")) {
                Graphics graphics = image.getGraphics();
                graphics.setColor(Color.getHSBColor(i / (float) apps.size(), 0.6f, 0.9f));
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(DIR + file), StandardCharsets.UTF_8))
            rows.add(line.split("\\|"));
        return rows;
    }

    private static String param(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.startsWith(name + "="))
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        return "";
    }

    private static void json(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
