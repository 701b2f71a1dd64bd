package com.obrilio.leaderboard;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/*
 *  Stand-in for the leaderboard web service (not available here): answers GET /overall?uid= and
 *  GET /level?uid= on 127.0.0.1 from a JSON file of users, ranked by points or by level reached.
 *  Arguments: [port, default 8089] [data file, default stubs/leaderboard-users.json].
 */
public class LeaderboardServer {

    static class User {
        String uid;
        String name;
        int point;
        int level;
    }

    static class Answer {
        int index;
        List<User> userList;
    }

    private static final int TOP = 10;
    private final List<User> users;
    private final HttpServer server;
    private final AtomicInteger requestCount = new AtomicInteger();

    public LeaderboardServer(int port, File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            users = new Gson().fromJson(reader, new TypeToken<List<User>>() {
            }.getType());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/overall", exchange -> answer(exchange,
                Comparator.<User>comparingInt(u -> -u.point).thenComparingInt(u -> -u.level)));
        server.createContext("/level", exchange -> answer(exchange,
                Comparator.<User>comparingInt(u -> -u.level).thenComparingInt(u -> -u.point)));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getRequestCount() {
        return requestCount.get();
    }

    private void answer(HttpExchange exchange, Comparator<User> order) throws IOException {
        requestCount.incrementAndGet();
        int status = 200;
        String body;
        if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "{}";
        } else if (!exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath())) {
            status = 404;
            body = "{}";
        } else {
            String uid = query(exchange.getRequestURI().getRawQuery(), "uid");
            List<User> ranked = new ArrayList<>(users);
            ranked.sort(order);
            Answer answer = new Answer();
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i).uid.equals(uid)) {
                    answer.index = i + 1;
                }
            }
            answer.userList = ranked.subList(0, Math.min(TOP, ranked.size()));
            body = new Gson().toJson(answer);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/leaderboard-users.json");
        LeaderboardServer server = new LeaderboardServer(port, dataFile);
        server.start();
        System.out.println("Leaderboard server on http://127.0.0.1:" + port + "/ with " + dataFile);
    }
}
