/*
 * Stand-in for the app's API server, JDK only: GET /airlines serves airlines.json, and
 * PUT /cards/{id} updates the expiry and label of a card kept from cards.json (in memory),
 * answering with the card. Without a bearer token it answers 401, for an unknown card 404.
 * Start: java stubs/server/com/lantara/stubs/ApiServer.java [port], from the project folder.
 */
package com.lantara.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** A flat JSON object, and one of its members: the value is kept as its JSON text. */
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern MEMBER = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[-\\w.]+)");
    private static final String[] UPDATED = {"expirationMonth", "expirationYear", "label"};

    private static final Path DATA = Path.of("stubs", "server");

    private final HttpServer server;
    private final Map<String, Map<String, String>> cards = new LinkedHashMap<>();

    public ApiServer(int port) throws IOException {
        Matcher object = OBJECT.matcher(Files.readString(DATA.resolve("cards.json")));
        while (object.find()) {
            Map<String, String> card = members(object.group());
            cards.put(unquote(card.get("id")), card);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The card as the server keeps it, as JSON; null when unknown. */
    public synchronized String card(String id) {
        return cards.containsKey(id) ? toJson(cards.get(id)) : null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (auth == null || !auth.matches("Bearer \\S+")) {
            send(exchange, 401, "Not signed in");
        } else if (method.equals("GET") && path.equals("/airlines")) {
            send(exchange, 200, Files.readString(DATA.resolve("airlines.json")));
        } else if (method.equals("PUT") && path.startsWith("/cards/")) {
            Map<String, String> card = cards.get(path.substring("/cards/".length()));
            if (card == null) {
                send(exchange, 404, "Card not found");
                return;
            }
            Map<String, String> update = members(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            for (String key : UPDATED) {
                if (update.containsKey(key)) {
                    card.put(key, update.get(key));
                }
            }
            send(exchange, 200, toJson(card));
        } else {
            send(exchange, 404, "No such resource");
        }
    }

    private static Map<String, String> members(String json) {
        Map<String, String> members = new LinkedHashMap<>();
        Matcher member = MEMBER.matcher(json);
        while (member.find()) {
            members.put(member.group(1), member.group(2));
        }
        return members;
    }

    private static String unquote(String value) {
        return value.substring(1, value.length() - 1);
    }

    private static String toJson(Map<String, String> members) {
        StringBuilder json = new StringBuilder();
        for (Map.Entry<String, String> member : members.entrySet()) {
            json.append(json.length() == 0 ? "{" : ",").append('"').append(member.getKey()).append("\":").append(member.getValue());
        }
        return json.append('}').toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new ApiServer(port);
        System.out.println("API stand-in on http://localhost:" + port + "/");
    }
}
