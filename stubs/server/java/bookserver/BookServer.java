/*
 * Replacement for the book server, which can't be had here: a small HTTP server on this machine
 * that answers the app's JSON requests from the data files beside it, serves the store and free
 * pages and the logo campaign's image, hands each device that asks a new user id and keeps the
 * push client id bound to each user.
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class BookServer {

    private final HttpServer server;
    private final AtomicInteger users = new AtomicInteger();
    /** The logo campaign runs from an hour before the server started to a day after. */
    private final long campaignStart = System.currentTimeMillis() - 3600000;
    /** Push client id by user id. */
    public final Map<String, String> pushBindings = new ConcurrentHashMap<>();

    /** Starts on a free local port. */
    public BookServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/api/230")) {
                send(exchange, 200, "application/json", start(new JSONObject(body(exchange))));
            } else if (path.equals("/api/231")) {
                JSONObject request = new JSONObject(body(exchange));
                String cid = request.getJSONObject("pri").optString("cid");
                if (!cid.isEmpty()) {
                    pushBindings.put(request.getJSONObject("pub").optString("uid"), cid);
                }
                send(exchange, 200, "application/json", "{\"pub\": {\"status\": \"" + (cid.isEmpty() ? 1 : 0) + "\"}}");
            } else if (path.equals("/logo.png")) {
                BufferedImage image = new BufferedImage(120, 200, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0x1E88E5));
                g.fillRect(0, 0, 120, 200);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                exchange.sendResponseHeaders(200, png.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    png.writeTo(out);
                }
            } else if (path.equals("/api/264")) {
                send(exchange, 200, "application/json", data("categories.json"));
            } else if (path.equals("/store") || path.equals("/free")) {
                send(exchange, 200, "text/html", page(path.substring(1)));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /**
     * The start answer: a user id when asked, the built-in books when asked, the page addresses and
     * this server's own, the logo campaign, and the
     * pay config. Nobody is VIP.
     */
    private String start(JSONObject request) throws Exception {
        JSONObject ask = request.getJSONObject("pri");
        JSONObject start = new JSONObject(data("start.json"));
        JSONObject pri = new JSONObject();
        if (ask.optBoolean("newUser")) {
            pri.put("register", new JSONObject().put("userId", "u" + users.incrementAndGet()));
        }
        if (ask.optBoolean("books")) {
            pri.put("buildInfo", new JSONObject().put("status", 0).put("buildJson", start.getJSONArray("builtin").toString()));
        }
        pri.put("logoPicture", new JSONObject().put("severIp", getAddress())
                .put("featuredUrl", getAddress() + "/store").put("freeUrl", getAddress() + "/free")
                .put("beginTime", String.valueOf(campaignStart)).put("endTime", String.valueOf(campaignStart + 90000000))
                .put("url", getAddress() + "/logo.png").put("action", start.getJSONObject("logoAction").toString())
                .put("isVip", 0));
        pri.put("payDex", start.getJSONObject("payDex"));
        return new JSONObject().put("pub", new JSONObject().put("status", "0")).put("pri", pri).toString();
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A page listing its books, each linked to the app's book detail. */
    private String page(String name) throws Exception {
        JSONArray books = new JSONObject(data("books.json")).getJSONArray(name);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><ul>");
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.getJSONObject(i);
            html.append("<li><a href=\"openbook://action.bookdetail?bookId=").append(book.getString("bookId"))
                    .append("\">").append(book.getString("name")).append("</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    static String data(String file) throws IOException {
        try (InputStream in = BookServer.class.getResourceAsStream("/" + file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
