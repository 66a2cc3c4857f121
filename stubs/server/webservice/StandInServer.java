// Stand-in for the app's web service (a server that can't be had here): a small working server on
// this machine's loopback, with its content in stubs/server/content.json.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speaks the app's protocol: GET with the fields as query parameters or POST with a JSON body;
 * replies are JSON with a responseCode (1 success, 2 refused, 3 weak password, 4 no more pages,
 * 5 unknown session, 0 unknown request). Accounts, sessions and reactions are kept while it runs.
 * Image URLs in the content point back at this server, which answers them with one placeholder.
 */
public final class StandInServer {
    public static final String BASE_URL_PROPERTY = "webservice.base_url";
    public static final int PAGE_SIZE = 3;

    private static final Set<String> SESSION_PATHS = Set.of("ws_user_update.php", "ws_fit_real_time_workouts.php",
            "ws_fit_real_time_workout_categories.php", "ws_fit_trainers.php", "ws_fit_products.php", "ws_fit_blog_posts.php",
            "ws_fit_spotify.php", "ws_fit_help.php", "ws_fit_motd.php");

    private static StandInServer running;

    private final HttpServer server;
    private final String baseUrl;
    private final JSONObject content;
    private final byte[] placeholder;
    private final Map<String, JSONObject> usersById = new ConcurrentHashMap<>();
    private final Map<String, String> passwordsById = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** post id to (user id to reaction id) */
    private final Map<String, Map<String, String>> reactions = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> lastRequests = new ConcurrentHashMap<>();
    private int nextUserId = 1;

    private StandInServer(Path folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        try {
            content = new JSONObject(Files.readString(folder.resolve("content.json")).replace("${base}", baseUrl));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        placeholder = Files.readAllBytes(folder.resolve("placeholder.png"));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-web-service");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /**
     * Starts the server once for this process and points the app's base-URL setting at it.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer(Path.of("stubs/server"));
            System.setProperty(BASE_URL_PROPERTY, running.baseUrl);
        }
        return running;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The fields of the last request that reached the path, or null.
     */
    public JSONObject lastRequest(String path) {
        return lastRequests.get(path);
    }

    public JSONObject content() {
        return content;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("images/")) {
                send(exchange, 200, "image/png", placeholder);
                return;
            }
            JSONObject request = readRequest(exchange);
            lastRequests.put(path, request);
            JSONObject reply = answer(path, request);
            send(exchange, reply.optInt("responseCode") == 0 ? 404 : 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "application/json", "{\"responseCode\":0,\"error\":\"bad request\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject readRequest(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = new JSONObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                request.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null && type.startsWith("application/json")) {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                request.put(key, json.get(key));
            }
        } else if (body.length > 0) {
            request.put("multipart_body", new String(body, StandardCharsets.UTF_8));
        }
        return request;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "ws_user_signup.php":
                return signup(request);
            case "ws_user_login.php":
                return login(request);
            case "ws_forgot_password.php":
                return code(findUserByEmail(request.optString("email")) != null ? 1 : 2);
            case "ws_fit_post_login_slides.php":
                return code(1).put("slides", content.getJSONArray("slides"));
            default:
                break;
        }
        String userId = request.optString("id");
        if (!SESSION_PATHS.contains(path) || request.has("multipart_body")) {
            return code(0).put("error", "Unknown request");
        }
        if (!userId.equals(sessions.get(request.optString("session_id")))) {
            return code(5).put("error", "Unknown session");
        }
        switch (path) {
            case "ws_user_update.php":
                return update(userId, request);
            case "ws_fit_real_time_workouts.php":
                return workouts(request);
            case "ws_fit_real_time_workout_categories.php":
                return code(1).put("realtime_workout_categories", content.getJSONArray("categories"));
            case "ws_fit_trainers.php":
                return trainers(request);
            case "ws_fit_products.php":
                return products(request);
            case "ws_fit_blog_posts.php":
                return "add_reaction".equals(request.optString("mode")) ? addReaction(userId, request) : posts(userId, request);
            case "ws_fit_spotify.php":
                return spotify(request);
            case "ws_fit_help.php":
                String help = content.getJSONObject("help").optString(request.optString("help_id"), null);
                return help == null ? code(2).put("error", "Unknown help id") : code(1).put("help_text", help);
            case "ws_fit_motd.php":
                return code(1).put("motd_data", content.getJSONObject("motd"));
            default:
                return code(0).put("error", "Unknown request");
        }
    }

    private static JSONObject code(int responseCode) throws JSONException {
        return new JSONObject().put("responseCode", responseCode);
    }

    private JSONObject findUserByEmail(String email) {
        for (JSONObject user : usersById.values()) {
            if (user.optString("email").equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    private static final String[] PROFILE_FIELDS = {"email", "first_names", "last_name", "gender", "height", "weight",
            "diet_vegan", "diet_fish", "diet_nuts", "diet_gluten", "diet_meat", "diet_dairy", "diet_fruit",
            "goal", "exercise_level", "workout_location", "firebase_registration_token"};

    private JSONObject signup(JSONObject request) throws JSONException {
        String email = request.optString("email");
        if (email.isEmpty() || findUserByEmail(email) != null) return code(2).put("error", "Email in use");
        if (request.optString("password").length() < 8) return code(3).put("error", "Password too weak");
        String id = String.valueOf(nextUserId++);
        JSONObject user = new JSONObject().put("id", id);
        copyProfile(request, user);
        usersById.put(id, user);
        passwordsById.put(id, request.optString("password"));
        return loginData(id);
    }

    private JSONObject login(JSONObject request) throws JSONException {
        JSONObject user = findUserByEmail(request.optString("email"));
        if (user == null || !passwordsById.get(user.getString("id")).equals(request.optString("password"))) {
            return code(2).put("error", "Wrong email or password");
        }
        if (request.has("firebase_registration_token")) {
            user.put("firebase_registration_token", request.get("firebase_registration_token"));
        }
        return loginData(user.getString("id"));
    }

    private JSONObject update(String userId, JSONObject request) throws JSONException {
        JSONObject other = findUserByEmail(request.optString("email"));
        if (other != null && !other.getString("id").equals(userId)) return code(2).put("error", "Email in use");
        if (request.has("password")) {
            if (request.optString("password").length() < 8) return code(3).put("error", "Password too weak");
            passwordsById.put(userId, request.getString("password"));
        }
        copyProfile(request, usersById.get(userId));
        JSONObject reply = code(1).put("loginData", new JSONObject(usersById.get(userId).toString()));
        reply.getJSONObject("loginData").put("session_id", request.getString("session_id"));
        return reply;
    }

    private static void copyProfile(JSONObject from, JSONObject to) throws JSONException {
        for (String field : PROFILE_FIELDS) {
            if (from.has(field)) to.put(field, from.get(field));
        }
    }

    private JSONObject loginData(String userId) throws JSONException {
        String session = UUID.randomUUID().toString();
        sessions.put(session, userId);
        JSONObject data = new JSONObject(usersById.get(userId).toString()).put("session_id", session);
        return code(1).put("loginData", data);
    }

    /** Page n of the items, or code 4 past the last page. */
    private static JSONObject page(JSONArray items, int page, String key) throws JSONException {
        JSONArray slice = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < items.length() && i < page * PAGE_SIZE; i++) {
            slice.put(items.get(i));
        }
        return slice.length() == 0 ? code(4) : code(1).put(key, slice);
    }

    private JSONObject workouts(JSONObject request) throws JSONException {
        JSONArray all = content.getJSONArray("workouts");
        JSONArray matching = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject workout = all.getJSONObject(i);
            if (request.has("category") && !workout.optString("category_id").equals(request.optString("category"))) continue;
            if (request.has("trainer") && !workout.getJSONObject("trainer").optString("id").equals(request.optString("trainer"))) continue;
            if ("popular".equals(request.optString("feed")) && !workout.optBoolean("popular")) continue;
            matching.put(workout);
        }
        JSONObject reply = page(matching, request.optInt("page", 1), "realtime_workouts");
        return reply.put("all_equipment", content.getJSONArray("equipment"));
    }

    private JSONObject trainers(JSONObject request) throws JSONException {
        JSONArray all = content.getJSONArray("trainers");
        if (!request.has("trainer_id")) return code(1).put("trainers", all);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("id").equals(request.optString("trainer_id"))) {
                return code(1).put("trainers", new JSONArray().put(all.getJSONObject(i)));
            }
        }
        return code(2).put("error", "Unknown trainer");
    }

    private JSONObject products(JSONObject request) throws JSONException {
        JSONArray all = content.getJSONArray("products");
        JSONArray matching = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject product = all.getJSONObject(i);
            if (request.has("group_id") && !product.optString("group_id").equals(request.optString("group_id"))) continue;
            if (request.has("feed") && !product.optJSONArray("feeds").toString().contains("\"" + request.optString("feed") + "\"")) continue;
            matching.put(product);
        }
        return page(matching, request.optInt("page", 1), "products");
    }

    private JSONObject posts(String userId, JSONObject request) throws JSONException {
        JSONArray all = content.getJSONArray("blog_posts");
        JSONArray withReactions = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject post = new JSONObject(all.getJSONObject(i).toString());
            Map<String, String> chosen = reactions.getOrDefault(post.getString("id"), new HashMap<>());
            JSONObject postReactions = post.getJSONObject("reactions");
            for (Iterator<String> keys = postReactions.keys(); keys.hasNext(); ) {
                JSONObject reaction = postReactions.getJSONObject(keys.next());
                int count = reaction.optInt("count");
                for (String reactionId : chosen.values()) {
                    if (reactionId.equals(reaction.getString("id"))) count++;
                }
                reaction.put("count", count).put("user_reacted", reaction.getString("id").equals(chosen.get(userId)));
            }
            withReactions.put(post);
        }
        return page(withReactions, request.optInt("page", 1), "blog_posts");
    }

    private JSONObject addReaction(String userId, JSONObject request) throws JSONException {
        JSONArray all = content.getJSONArray("blog_posts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject post = all.getJSONObject(i);
            if (post.getString("id").equals(request.optString("blog_post_id"))
                    && post.getJSONObject("reactions").has(request.optString("reaction_id"))) {
                reactions.computeIfAbsent(post.getString("id"), k -> new ConcurrentHashMap<>()).put(userId, request.getString("reaction_id"));
                return code(1);
            }
        }
        return code(2).put("error", "Unknown post or reaction");
    }

    private JSONObject spotify(JSONObject request) throws JSONException {
        JSONObject playlist = content.getJSONObject("spotify");
        int height = request.optInt("frame_height", 300);
        String html = "<iframe src=\"" + playlist.getString("embed_url") + "\" width=\"100%\" height=\"" + height + "\" frameborder=\"0\"></iframe>";
        return code(1).put("playlist_id", playlist.getString("playlist_id")).put("playlist_url", playlist.getString("playlist_url"))
                .put("frame_height", String.valueOf(height)).put("html", html);
    }
}
