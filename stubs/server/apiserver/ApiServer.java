// Stand-in for the app's API server, which is not in this repository: a small HTTP server on
// loopback that answers the four calls of com.talrato.ushornet.api.ApiInterface, computing each
// answer from a data file (stubs/server/api-data.tsv).
// Start: java stubs/server/apiserver/ApiServer.java [port [data file]]   (port 8080 by default)
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public final class ApiServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/api-data.tsv");
        System.out.println("API server on http://localhost:" + start(port, data).getAddress().getPort() + "/");
    }

    /** Serves the data file on loopback at the port (0 takes a free one) until stopped. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        List<String[]> records = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                records.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String link : new String[] {"donation_link", "survey_link"}) {
            server.createContext("/" + link.replace('_', '-'), exchange -> {
                String url = "";
                for (String[] record : records) {
                    if (record[0].equals(link)) {
                        url = record[1];
                    }
                }
                reply(exchange, "{\"status\":\"success\",\"" + link + "\":" + quote(url) + "}");
            });
        }
        server.createContext("/categories", exchange -> {
            StringJoiner data = new StringJoiner(",", "[", "]");
            for (String[] record : records) {
                if (record[0].equals("category")) {
                    data.add("{\"id\":" + quote(record[1]) + ",\"category\":" + quote(record[2]) + "}");
                }
            }
            reply(exchange, "{\"status\":\"categories_success\",\"data\":" + data + "}");
        });
        server.createContext("/exhibits", exchange -> {
            // Category "0" stands for all of them.
            String category = query(exchange, "category_id");
            StringJoiner data = new StringJoiner(",", "[", "]");
            for (String[] record : records) {
                if (record[0].equals("exhibit") && ("0".equals(category) || record[2].equals(category))) {
                    data.add("{\"name\":" + quote(record[1]) + "}");
                }
            }
            reply(exchange, "{\"status\":\"exhibit_list_success\",\"data\":" + data + "}");
        });
        server.start();
        return server;
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < ' ') {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
