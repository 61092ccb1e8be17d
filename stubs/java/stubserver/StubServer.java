// Stand-in for the servers the code calls and that are not reachable here: the schedule API
// (ApiEndPoint), the notifications backend (NotificationsApi through Retrofit), the recommendations
// server (MoreAppsDataManagerImpl) and the connectivity check (FirebaseManagerImpl). One HTTP server
// on 127.0.0.1 built on the JDK's com.sun.net.httpserver, answering from stubserver/data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private static final String DATA = "stubserver/data.json";
    private static final String NOTIFICATION = "/api/notification/";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Season season;
    private final JsonArray apps;
    /** Notification settings per token, as last stored with PUT. */
    private final Map<String, JsonObject> settings = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StubServer(int port) throws IOException {
        JsonObject data;
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(DATA)) {
            if (in == null) {
                throw new IOException(DATA + " is not on the class path");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        season = new Season(data, Instant.now(), ZoneId.systemDefault());
        apps = data.getAsJsonArray("apps");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The server's root, e.g. "http://127.0.0.1:8089/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The system properties that point the app at this server. */
    public Map<String, String> properties() {
        return properties(url());
    }

    /** The system properties that point the app at the server whose root is {@code url} ("http://host:port/"). */
    public static Map<String, String> properties(String url) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("calendar.api.url", url.substring(0, url.length() - 1));
        p.put("notifications.api.url", url + "api/");
        p.put("recommendations.api.url", url);
        p.put("connectivity.check.url", url);
        return p;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server on " + stub.url() + " (Ctrl+C stops it). Start the app with:");
        stub.properties().forEach((k, v) -> System.out.println("  -D" + k + "=" + v));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith(NOTIFICATION)) {
                notification(exchange, method, path.substring(NOTIFICATION.length()));
            } else if (!method.equals("GET")) {
                send(exchange, 405, "text/plain", method + " not allowed");
            } else if (path.equals("/")) {
                send(exchange, 200, "text/plain", "OK");
            } else if (path.equals("/apps")) {
                apps(exchange, query);
            } else if (path.startsWith("/api/")) {
                schedule(exchange, path, query);
            } else {
                send(exchange, 404, "text/plain", "Not found: " + path);
            }
        } catch (IllegalArgumentException | DateTimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void schedule(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        Instant now = Instant.now();
        if (path.equals("/api/team/details")) {
            Season.Team team = query.containsKey("team_id") ? season.team(Integer.parseInt(query.get("team_id"))) : null;
            if (team == null) {
                send(exchange, 404, "text/plain", "No team " + query.get("team_id"));
            } else {
                sendJson(exchange, 200, season.teamDetails(team, now));
            }
            return;
        }
        if (!query.containsKey("league_id")) {
            send(exchange, 400, "text/plain", "league_id is required");
            return;
        }
        // The data file holds one league; any other league has no teams and no games.
        boolean known = Integer.parseInt(query.get("league_id")) == season.leagueId;
        switch (path) {
            case "/api/team/all":
                sendJson(exchange, 200, known ? season.teamsJson() : new JsonArray());
                break;
            case "/api/calendar/day":
                if (!query.containsKey("date") || !query.containsKey("time_offset")) {
                    send(exchange, 400, "text/plain", "date and time_offset are required");
                    break;
                }
                sendJson(exchange, 200, known ? season.day(LocalDate.parse(query.get("date")),
                        Integer.parseInt(query.get("time_offset")), now) : new JsonArray());
                break;
            case "/api/calendar/summary":
                if (!query.containsKey("time_offset")) {
                    send(exchange, 400, "text/plain", "time_offset is required");
                    break;
                }
                sendJson(exchange, 200, known ? season.summary(Integer.parseInt(query.get("time_offset"))) : new JsonArray());
                break;
            case "/api/standings":
                sendJson(exchange, 200, known ? season.standings(now) : new JsonArray());
                break;
            default:
                send(exchange, 404, "text/plain", "Not found: " + path);
        }
    }

    /** GET and PUT notification/{token}/: the settings {"time": [...], "teams": [...], "calendars": [...]}. */
    private void notification(HttpExchange exchange, String method, String rest) throws IOException {
        if (!rest.endsWith("/") || rest.length() < 2 || rest.indexOf('/') != rest.length() - 1) {
            sendJson(exchange, 404, apiError(404, "not_found", "Not found.", null));
            return;
        }
        String token = rest.substring(0, rest.length() - 1);
        if (method.equals("GET")) {
            JsonObject stored = settings.get(token);
            sendJson(exchange, 200, stored != null ? stored : settings(new JsonArray(), new JsonArray(), new JsonArray()));
        } else if (method.equals("PUT")) {
            JsonElement body;
            try (InputStream in = exchange.getRequestBody()) {
                body = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                sendJson(exchange, 400, apiError(400, "parse_error", "JSON parse error.", null));
                return;
            }
            if (!body.isJsonObject()) {
                sendJson(exchange, 400, apiError(400, "invalid", "Expected an object of settings.", null));
                return;
            }
            String[][] fields = {{"time", "string"}, {"teams", "integer"}, {"calendars", "integer"}};
            for (String[] field : fields) {
                String problem = problem(body.getAsJsonObject().get(field[0]), field[1]);
                if (problem != null) {
                    JsonObject info = new JsonObject();
                    JsonArray messages = new JsonArray();
                    messages.add(problem);
                    info.add(field[0], messages);
                    sendJson(exchange, 400, apiError(400, "invalid", "Invalid input.", info));
                    return;
                }
            }
            JsonObject b = body.getAsJsonObject();
            JsonObject stored = settings(b.getAsJsonArray("time"), b.getAsJsonArray("teams"), b.getAsJsonArray("calendars"));
            settings.put(token, stored);
            sendJson(exchange, 200, stored);
        } else {
            sendJson(exchange, 405, apiError(405, "method_not_allowed", "Method \"" + method + "\" not allowed.", null));
        }
    }

    /** Why {@code value} is not a list of {@code type} ("string" or "integer"), or null when it is. */
    private static String problem(JsonElement value, String type) {
        if (value == null || value.isJsonNull()) {
            return "This field is required.";
        }
        if (!value.isJsonArray()) {
            return "Expected a list of items.";
        }
        for (JsonElement item : value.getAsJsonArray()) {
            boolean ok = item.isJsonPrimitive() && (type.equals("string")
                    ? item.getAsJsonPrimitive().isString()
                    : item.getAsJsonPrimitive().isNumber() && item.getAsDouble() == Math.rint(item.getAsDouble()));
            if (!ok) {
                return "A valid " + type + " is required.";
            }
        }
        return null;
    }

    private static JsonObject settings(JsonArray time, JsonArray teams, JsonArray calendars) {
        JsonObject o = new JsonObject();
        o.add("time", time);
        o.add("teams", teams);
        o.add("calendars", calendars);
        return o;
    }

    /** The error body NotificationsApiDataSource parses into ApiError. */
    private static JsonObject apiError(int code, String errorStr, String description, JsonObject info) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("description", description);
        o.addProperty("error_code", code);
        o.addProperty("error_str", errorStr);
        // Left out when there is none: Gson reads a JSON null into ApiError's JsonObject field as an error.
        if (info != null) {
            o.add("info", info);
        }
        return o;
    }

    /** apps?domain=&language=&format=json: the other apps, described in the asked language if the data has it. */
    private void apps(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!"json".equals(query.get("format"))) {
            send(exchange, 400, "text/plain", "format=json is required");
            return;
        }
        String language = query.getOrDefault("language", "en");
        JsonArray list = new JsonArray();
        for (JsonElement e : apps) {
            JsonObject app = e.getAsJsonObject();
            if (app.get("domain").getAsString().equals(query.get("domain"))) {
                continue;
            }
            JsonObject descriptions = app.getAsJsonObject("description");
            JsonObject o = new JsonObject();
            o.add("domain", app.get("domain"));
            o.add("imageUrl", app.get("imageUrl"));
            o.add("name", app.get("name"));
            o.add("description", descriptions.has(language) ? descriptions.get(language) : descriptions.get("en"));
            o.add("rating", app.get("rating"));
            o.add("firebaseUrl", app.get("firebaseUrl"));
            list.add(o);
        }
        sendJson(exchange, 200, list);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
                }
            }
        }
        return map;
    }

    private void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body));
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
