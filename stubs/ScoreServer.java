/*
 * Stand-in for the game's online records server (http://scores.example/script/getstat_en.php),
 * which is not part of this project. Start it with: java stubs/ScoreServer.java 8080
 * and start the game with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080.
 *
 * GET /script/getstat_en.php?id=ID&name=NAME&score=SCORE answers
 * FISHSTAT~id~best~name~score~...~ : the player's id (a new one for id -1), that player's
 * best score, then at most ten names and best scores, best first, from what was sent to it
 * while it runs. Anything else gets an error status.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    static final Map<Integer, String> names = new HashMap<>();
    static final Map<Integer, Integer> bests = new HashMap<>();
    static int nextId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ScoreServer::handle);
        server.start();
        System.out.println("ScoreServer listening on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            if (!exchange.getRequestURI().getPath().equals("/script/getstat_en.php")) {
                throw new IllegalArgumentException("no such page");
            }
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            body = answer(Integer.parseInt(query.get("id")), query.get("name"), Integer.parseInt(query.get("score")));
        } catch (RuntimeException e) {
            status = 400;
            body = "bad request";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static synchronized String answer(int id, String name, int score) {
        if (name.isEmpty() || name.indexOf('~') >= 0) {
            throw new IllegalArgumentException("bad name");
        }
        if (!bests.containsKey(id)) {
            id = nextId++;
            bests.put(id, score);
        }
        names.put(id, name);
        bests.put(id, Math.max(bests.get(id), score));
        List<Integer> ids = new ArrayList<>(bests.keySet());
        ids.sort((a, b) -> bests.get(b) - bests.get(a));
        StringBuilder sb = new StringBuilder("FISHSTAT~").append(id).append('~').append(bests.get(id)).append('~');
        for (int i = 0; i < Math.min(10, ids.size()); i++) {
            sb.append(names.get(ids.get(i))).append('~').append(bests.get(ids.get(i))).append('~');
        }
        return sb.toString();
    }
}
