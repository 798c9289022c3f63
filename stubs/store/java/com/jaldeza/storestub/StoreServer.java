// Stand-in for the store's web API: a loopback HTTP server that answers the app's requests from a catalogue file and in-memory state.
package com.jaldeza.storestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves "index.php?route=webservices/api&method=NAME&version=1.6" (form POST or GET; query and body parameters are merged)
 * and generated PNG pictures under "image/".
 * The session is the PHPSESSID cookie (also read from OCSESSID or default); a request without a known one gets a new session
 * and a Set-Cookie. All store logic lives in {@link Store}.
 */
public class StoreServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final String url;

    private StoreServer(HttpServer server, ExecutorService executor, Store store, String url) {
        this.server = server;
        this.executor = executor;
        this.store = store;
        this.url = url;
    }

    /**
     * Starts a server on the loopback address. Port 0 takes a free port; a null catalogue reads stubs/store/catalog.json
     * from the working directory.
     */
    public static StoreServer start(int port, Path catalogueOrNull) throws IOException {
        Path catalogue = catalogueOrNull != null ? catalogueOrNull : Paths.get("stubs", "store", "catalog.json");
        String json = new String(Files.readAllBytes(catalogue), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
        ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "store-stub");
            thread.setDaemon(true);
            return thread;
        });
        StoreServer storeServer = new StoreServer(server, executor, new Store(json, url), url);
        server.createContext("/", storeServer::handle);
        server.setExecutor(executor);
        server.start();
        return storeServer;
    }

    /** The store URL the app is pointed at, ending with "/". */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }

            if (path.startsWith("/image/")) {
                send(exchange, 200, "image/png", picture(path));
                return;
            }
            if (!path.equals("/index.php") && !path.equals("/")) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }

            String route = params.getOrDefault("route", "");
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            Store.Result result;
            String newSession;
            synchronized (store) {
                Store.Session session = store.findSession(cookie);
                if (session == null && "placeOrder".equals(params.get("method"))) {
                    // The store's order page gets the app's cookie text as session_data.
                    session = store.findSession(params.get("session_data"));
                }
                newSession = session == null ? (session = store.newSession()).id : null;
                if (route.equals("webservices/api")) {
                    result = store.call(params.getOrDefault("method", ""), params, session);
                } else {
                    result = Store.Result.page(404, "<html><body><h1>Page not found</h1></body></html>");
                }
            }
            if (newSession != null) {
                exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + newSession + "; path=/");
            }
            if (result.html != null) {
                send(exchange, result.status, "text/html; charset=utf-8", result.html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", result.json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Parses "a=1&b=2". Values that do not decode are taken as they are.
     */
    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A 240x240 PNG whose colours are taken from the picture's path, so each picture looks different. */
    private static byte[] picture(String path) throws IOException {
        int hash = path.hashCode();
        int background = 0xFF000000 | (0x808080 | (hash & 0x7F7F7F));
        int stripe = 0xFF000000 | (~hash & 0xFFFFFF);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                boolean inStripe = y > 150 && y < 190 || ((x + y) / 30) % 4 == 0 && y < 120;
                image.setRGB(x, y, inStripe ? stripe : background);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the stand-in alone. Arguments: port (0 = a free one), optional catalogue path. Prints the store URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path catalogue = args.length > 1 ? Paths.get(args[1]) : null;
        StoreServer server = start(port, catalogue);
        System.out.println(server.url());
    }
}
