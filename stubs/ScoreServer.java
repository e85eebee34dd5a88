// Stand-in for the game's score server at http://scores.example/backend/, which can't be had here.
// Run it with `java stubs/ScoreServer.java PORT` and start the game's JVM with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT: the game's URLs stay as they are.
// scoresubmission.asp?game=G&name=N&score=S keeps a score of game G while the server runs;
// globalhighscore.asp?game=G&top=N answers the N best of game G, highest first,
// as rows "name,~~score~~" (HighScoreCanvas splits on "~~" and cuts the name field at ',').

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
    record Score(String name, int score) {}

    private static final Map<String, List<Score>> scoresByGame = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/scoresubmission.asp", exchange -> {
            Map<String, String> query = query(exchange);
            try {
                Score entry = new Score(query.get("name"), Integer.parseInt(query.get("score")));
                if (query.get("game") == null || entry.name() == null) throw new IllegalArgumentException();
                synchronized (scoresByGame) {
                    scoresByGame.computeIfAbsent(query.get("game"), game -> new ArrayList<>()).add(entry);
                }
                reply(exchange, 200, "OK");
            } catch (IllegalArgumentException error) {
                reply(exchange, 400, "game, name and a numeric score are needed");
            }
        });
        server.createContext("/backend/globalhighscore.asp", exchange -> {
            Map<String, String> query = query(exchange);
            int top;
            try {
                top = Integer.parseInt(query.getOrDefault("top", "10"));
            } catch (NumberFormatException error) {
                reply(exchange, 400, "top must be a number");
                return;
            }
            List<Score> best;
            synchronized (scoresByGame) {
                best = new ArrayList<>(scoresByGame.getOrDefault(query.get("game"), new ArrayList<>()));
            }
            best.sort((a, b) -> Integer.compare(b.score(), a.score()));
            StringBuilder body = new StringBuilder();
            for (Score entry : best.subList(0, Math.min(Math.max(top, 0), best.size()))) {
                body.append(entry.name()).append(",~~").append(entry.score()).append("~~");
            }
            reply(exchange, 200, body.toString());
        });
        server.start();
        System.out.println("ScoreServer listening on 127.0.0.1:" + port);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
