// Replacement for the app's API server (not reachable here): an in-memory HTTP server on 127.0.0.1 that serves
// the form-encoded POST endpoints the app calls (apis.ApiInterface) and computes every answer from what it was sent.
// Users are keyed by mobile number; times are UTC strings "yyyy-MM-dd HH:mm:ss".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiServer {

    private static final DateTimeFormatter UTC_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static class User {
        String id, mobile, country, name, network, privacy = "0", placeTime;
        double latitude, longitude;
    }

    private static class TrackRequest {
        String id, aUserId, bUserId, status = "Pending", createdAt, updatedAt;
    }

    // the default executor runs every exchange on the one dispatcher thread, so plain maps are enough
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, TrackRequest> requests = new LinkedHashMap<>();
    private HttpServer server;

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        int code = 200;
        Object answer;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/app/api/v1/registration":
                    answer = register(form);
                    break;
                case "/app/api/v2/update-user-location":
                    answer = updateLocation(form);
                    break;
                case "/app/api/v1/user-location-privacy-check":
                    answer = updatePrivacy(form);
                    break;
                case "/app/api/v2/user-location-finder":
                    answer = findLocation(form);
                    break;
                case "/app/api/v2/user-track-requests":
                    answer = trackRequests(form);
                    break;
                case "/app/api/v2/user-track-request-update":
                    answer = updateTrackRequest(form);
                    break;
                default:
                    code = 404;
                    answer = error("not found");
            }
        } catch (IllegalArgumentException e) {
            code = 400;
            answer = error(e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private JsonObject register(Map<String, String> form) {
        User user = byMobile(form.get("mobile"));
        boolean known = user != null;
        if (!known) {
            user = new User();
            user.id = String.valueOf(users.size() + 1);
            user.mobile = digits(form.get("mobile"));
            user.country = form.get("country");
            user.latitude = Double.parseDouble(form.get("lat"));
            user.longitude = Double.parseDouble(form.get("long"));
            user.placeTime = now();
            users.put(user.id, user);
        }
        user.name = form.get("name");
        user.network = form.get("mobile_network");
        JsonObject item = new JsonObject();
        item.addProperty("message", known ? "User already registered" : "User registered successfully");
        item.addProperty("status", known ? "2" : "1");
        item.addProperty("user_id", user.id);
        return details(item);
    }

    private JsonObject updateLocation(Map<String, String> form) {
        User user = user(form.get("userid"));
        user.latitude = Double.parseDouble(form.get("latitude"));
        user.longitude = Double.parseDouble(form.get("longitude"));
        user.placeTime = now();
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("updated_at", user.placeTime);
        return answer;
    }

    private JsonObject updatePrivacy(Map<String, String> form) {
        User user = user(form.get("userid"));
        user.privacy = form.get("privacy");
        JsonObject item = new JsonObject();
        item.addProperty("message", "1".equals(user.privacy) ? "Location privacy enabled" : "Location privacy disabled");
        item.addProperty("status", "1");
        item.addProperty("privacystatus", user.privacy);
        item.addProperty("user_id", user.id);
        return details(item);
    }

    private JsonObject findLocation(Map<String, String> form) {
        User a = user(form.get("a_user_id"));
        User b = byMobile(form.get("b_user_mobile_number"));
        TrackRequest request = null;
        if (b != null) {
            for (TrackRequest each : requests.values()) {
                if (each.aUserId.equals(a.id) && each.bUserId.equals(b.id)) {
                    request = each;
                }
            }
        }
        JsonObject record = new JsonObject();
        String status = "success";
        if (b == null) {
            status = "error";
            record.addProperty("error_type", "no record");
            // what CallReceiver reads from every answer, for a number the server does not know
            record.addProperty("message", "No record found");
            record.addProperty("status", "0");
            record.addProperty("caller_name", "Unknown");
        } else if (request == null) {
            request = new TrackRequest();
            request.id = String.valueOf(requests.size() + 1);
            request.aUserId = a.id;
            request.bUserId = b.id;
            request.createdAt = request.updatedAt = now();
            requests.put(request.id, request);
            // no "message" here: CallReceiver reads a record with a message as an answered one
            record.addProperty("status", "Pending");
            record.addProperty("updated_at", request.updatedAt);
        } else if (!"Approved".equals(request.status)) {
            status = "error";
            record.addProperty("error_type", "duplicate_request");
            record.addProperty("updated_at", request.updatedAt);
        } else {
            boolean hidden = "1".equals(b.privacy);
            record.addProperty("_id", request.id);
            record.addProperty("message", hidden ? "User has enabled privacy" : "Location found");
            record.addProperty("status", "2");
            record.addProperty("caller_name", b.name);
            record.addProperty("lattitude", hidden ? 0.0 : b.latitude);
            record.addProperty("longitude", hidden ? 0.0 : b.longitude);
            record.addProperty("network", b.network);
            record.addProperty("Network", b.network); // the key CallReceiver reads (TrackingApp.CALLER_NETWORK)
            record.addProperty("update_time", b.placeTime);
            record.addProperty("updated_at", request.updatedAt);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.add("record", record);
        return answer;
    }

    private JsonArray trackRequests(Map<String, String> form) {
        JsonArray list = new JsonArray();
        for (TrackRequest request : requests.values()) {
            if (request.bUserId.equals(form.get("a_user_id"))) {
                User a = users.get(request.aUserId);
                JsonObject item = new JsonObject();
                item.addProperty("_id", request.id);
                item.addProperty("b_user_id", request.bUserId);
                item.addProperty("a_user_mobile", a.mobile);
                item.addProperty("a_user_id", a.id);
                item.addProperty("status", request.status);
                item.addProperty("message", a.name + " wants to see your location");
                item.addProperty("updated_at", request.updatedAt);
                item.addProperty("created_at", request.createdAt);
                list.add(item);
            }
        }
        return list;
    }

    private JsonObject updateTrackRequest(Map<String, String> form) {
        TrackRequest request = requests.get(form.get("track_request_id"));
        JsonObject answer = new JsonObject();
        if (request == null || !request.bUserId.equals(form.get("a_user_id"))) {
            answer.addProperty("status", "error");
            return answer;
        }
        request.status = form.get("status");
        request.updatedAt = now();
        answer.addProperty("status", "success");
        return answer;
    }

    private User user(String id) {
        User user = id == null ? null : users.get(id);
        if (user == null) {
            throw new IllegalArgumentException("unknown user");
        }
        return user;
    }

    // a number matches a user's mobile as registered, or with the registered country code in front
    private User byMobile(String mobile) {
        String wanted = digits(mobile);
        for (User user : users.values()) {
            if (user.mobile.equals(wanted) || (digits(user.country) + user.mobile).equals(wanted)) {
                return user;
            }
        }
        return null;
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    private static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(UTC_FORMAT);
    }

    private static JsonObject details(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        JsonObject answer = new JsonObject();
        answer.add("details", array);
        return answer;
    }

    private static JsonObject error(String type) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "error");
        answer.addProperty("error_type", type);
        return answer;
    }
}
