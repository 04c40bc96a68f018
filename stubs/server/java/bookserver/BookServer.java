/*
 * Replacement for the book server, which can't be had here: a small HTTP server on this machine
 * that answers the app's JSON requests from the data files beside it and serves the store and
 * free pages.
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class BookServer {

    private final HttpServer server;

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
            if (path.equals("/api/264")) {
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
