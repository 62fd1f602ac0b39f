// Stand-in for the two servers that the SDK talks to, the location (LBS) server and the user centre:
// one small in-memory HTTP server on loopback. Run it alone with
//   java stubs/server/stubserver/StubServer.java [port]
// or start it in-process with StubServer.start(port); port 0 takes a free one.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class StubServer {

    public static final int DEFAULT_PORT = 8930;

    private static final String[] ADDRESS = {"ProvinceCode", "ProvinceName", "CityCode", "CityName", "DistrictCode",
            "DistrictName", "Township", "Street", "Building"};
    /** The place that Areatype 1, 2 and 3 of a search keep to. */
    private static final String[] AREA = {"ProvinceName", "CityName", "DistrictName"};

    private final Map<Integer, String> userNames = new HashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<Integer, Map<String, Object>> positions = new HashMap<>();

    public static HttpServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stub server on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** A request the server turns down; its message goes back as StatusMessage. */
    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> request = body.isBlank() ? new HashMap<>() : (Map<String, Object>) new Json(body).read();
            String caller = exchange.getRequestHeaders().getFirst("UserID");
            serve(exchange.getRequestURI().getPath(), request, caller == null ? 0 : Integer.parseInt(caller), data);
            reply.put("StatusCode", 0);
            reply.put("StatusMessage", "成功");
        } catch (Refusal e) {
            reply.put("StatusCode", 1);
            reply.put("StatusMessage", e.getMessage());
        } catch (RuntimeException e) {
            reply.put("StatusCode", 2);
            reply.put("StatusMessage", "请求无效: " + e);
        }
        reply.put("Data", data);
        byte[] bytes = write(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serve(String path, Map<String, Object> request, int caller, Map<String, Object> data) {
        switch (path) {
            case "/user/modifyusername":
                rename(request);
                break;
            case "/user/setpasswordwithoutverify":
                setPassword(request);
                break;
            case "/user/modifyusernameandpassword":
                data.put("IsUpdateUserNameSuccessed", false);
                rename(request);
                data.put("IsUpdateUserNameSuccessed", true);
                setPassword(request);
                break;
            case "/geo/updatepositioninfo":
                store(caller, request);
                break;
            case "/geo/updateposition":
                data.put("UserPoiInfo", resolveAddress(store(caller, request)));
                break;
            case "/geo/getuserposition":
                putPosition(data, positions.get(number(request, "UserID").intValue()));
                break;
            case "/geo/getposition":
                putPosition(data, positions.get(caller));
                break;
            case "/geo/searchnear":
                data.put("UserPoiInfos", searchNear(caller, request));
                break;
            default:
                throw new Refusal("未知的请求 " + path);
        }
    }

    // ---- user centre ----

    private void rename(Map<String, Object> request) {
        int userId = number(request, "UserID").intValue();
        userNames.putIfAbsent(userId, (String) request.get("OldUserName"));
        String newName = (String) request.get("NewUserName");
        for (Map.Entry<Integer, String> user : userNames.entrySet()) {
            if (user.getKey() != userId && newName.equals(user.getValue())) {
                throw new Refusal("用户名已被占用");
            }
        }
        userNames.put(userId, newName);
    }

    private void setPassword(Map<String, Object> request) {
        String password = (String) request.get("newPassword");
        if (password == null || password.length() < 6 || password.length() > 16) {
            throw new Refusal("密码长度应为6到16位");
        }
        passwords.put(number(request, "UserID").intValue(), password);
    }

    // ---- LBS ----

    private Map<String, Object> store(int caller, Map<String, Object> request) {
        Map<String, Object> position = new LinkedHashMap<>(request);
        position.put("UserID", caller);
        position.put("UpdateTimestamp", System.currentTimeMillis());
        positions.put(caller, position);
        return position;
    }

    /** Stands in for geocoding: the address of the nearest other stored position that has one. */
    private Map<String, Object> resolveAddress(Map<String, Object> position) {
        Map<String, Object> nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Map<String, Object> other : positions.values()) {
            double distance = distance(position, other);
            if (other != position && hasAddress(other) && distance < nearestDistance) {
                nearest = other;
                nearestDistance = distance;
            }
        }
        for (String key : ADDRESS) {
            if (nearest != null && nearest.containsKey(key)) {
                position.put(key, nearest.get(key));
            }
        }
        return position;
    }

    private static boolean hasAddress(Map<String, Object> position) {
        for (String key : ADDRESS) {
            if (position.get(key) instanceof String && !((String) position.get(key)).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static void putPosition(Map<String, Object> data, Map<String, Object> position) {
        if (position != null) {
            data.put("UserPoiInfo", position);
        }
    }

    private List<Map<String, Object>> searchNear(int caller, Map<String, Object> request) {
        Map<String, Object> mine = positions.get(caller);
        int areaType = request.containsKey("Areatype") ? number(request, "Areatype").intValue() : 0;
        long now = System.currentTimeMillis();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> other : positions.values()) {
            long distance = Math.round(distance(request, other));
            if (number(other, "UserID").intValue() == caller
                    || request.containsKey("MaxDistance") && distance > number(request, "MaxDistance").doubleValue()
                    || request.containsKey("Days")
                            && now - number(other, "UpdateTimestamp").longValue() > number(request, "Days").doubleValue() * 86400000L) {
                continue;
            }
            if (areaType >= 1 && areaType <= AREA.length) {
                Object place = mine == null ? null : mine.get(AREA[areaType - 1]);
                if (place == null || !place.equals(other.get(AREA[areaType - 1]))) {
                    continue;
                }
            }
            Map<String, Object> near = new LinkedHashMap<>(other);
            near.put("Distance", distance);
            found.add(near);
        }
        found.sort(Comparator.comparingLong(near -> (Long) near.get("Distance")));
        int pageIndex = request.containsKey("PageIndex") ? number(request, "PageIndex").intValue() : 1;
        int pageSize = request.containsKey("PageSize") ? number(request, "PageSize").intValue() : 20;
        int from = Math.min(Math.max(pageIndex - 1, 0) * pageSize, found.size());
        return new ArrayList<>(found.subList(from, Math.min(from + pageSize, found.size())));
    }

    /** Haversine distance in metres between the Latitude and Longitude of two maps. */
    private static double distance(Map<String, Object> a, Map<String, Object> b) {
        double lat1 = Math.toRadians(number(a, "Latitude").doubleValue());
        double lat2 = Math.toRadians(number(b, "Latitude").doubleValue());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(number(b, "Longitude").doubleValue() - number(a, "Longitude").doubleValue());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static Number number(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (!(value instanceof Number)) {
            throw new Refusal("缺少数值 " + key);
        }
        return (Number) value;
    }

    // ---- JSON ----

    /** Reads the JSON objects that the clients send: objects, strings, numbers, true, false, null. */
    private static class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        private char next() {
            while (Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            return text.charAt(pos++);
        }

        /**
         * Unlike JSON, which has arrays, a '[' value is not read as one here: it falls through to
         * Double.parseDouble, which throws, and handle answers with StatusCode 2.
         */
        Object read() {
            char c = next();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                for (char d = next(); d != '}'; d = next()) {
                    String key = string(d == ',' ? next() : d);
                    if (next() != ':') {
                        throw new IllegalArgumentException("':' expected at " + pos);
                    }
                    map.put(key, read());
                }
                return map;
            }
            if (c == '"') {
                return string(c);
            }
            int start = pos - 1;
            while (pos < text.length() && "+-.0123456789Eaeflnrstu".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String word = text.substring(start, pos);
            switch (word) {
                case "true": return true;
                case "false": return false;
                case "null": return null;
                default: return word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
            }
        }

        private String string(char quote) {
            if (quote != '"') {
                throw new IllegalArgumentException("string expected at " + pos);
            }
            StringBuilder sb = new StringBuilder();
            for (char c = text.charAt(pos++); c != '"'; c = text.charAt(pos++)) {
                if (c == '\\') {
                    c = text.charAt(pos++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                        pos += 4;
                    } else if ("bfnrt".indexOf(c) >= 0) {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }
    }

    private static String write(Object value) {
        if (value instanceof Map) {
            StringJoiner json = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.add(write(entry.getKey()) + ":" + write(entry.getValue()));
            }
            return json.toString();
        }
        if (value instanceof List) {
            StringJoiner json = new StringJoiner(",", "[", "]");
            for (Object item : (List<?>) value) {
                json.add(write(item));
            }
            return json.toString();
        }
        if (value instanceof String) {
            StringBuilder json = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                json.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return json.append('"').toString();
        }
        return String.valueOf(value);
    }
}
