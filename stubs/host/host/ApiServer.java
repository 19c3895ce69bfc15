// Replacement for the app's API server (AppController's https://api.rideservice.example/api): a loopback HTTP
// server that answers the endpoints the app calls, keeps its state in memory and reads its fleet from api-data.json.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {

    private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String BASE = "/api/";
    private static String started;

    private final JSONObject data;
    private final Map<Integer, Map<String, String>> clients = new LinkedHashMap<>();
    private final Map<Integer, List<Map<String, String>>> documents = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Booking> bookings = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextClient = 1, nextBooking = 1;

    /** A rent-a-car or tour booking: what was asked, what was matched, and where it stands. */
    private static final class Booking {
        final int id, client;
        final boolean tour;
        final JSONObject vehicle, driver, pack;
        final LocalDateTime start, end;
        final long price;
        final Map<String, String> form;
        String status = "matched", reason;
        Map<String, String> ratings;

        Booking(int id, int client, boolean tour, JSONObject vehicle, JSONObject driver, JSONObject pack,
                LocalDateTime start, LocalDateTime end, long price, Map<String, String> form) {
            this.id = id; this.client = client; this.tour = tour; this.vehicle = vehicle; this.driver = driver;
            this.pack = pack; this.start = start; this.end = end; this.price = price; this.form = form;
        }

        /** Whether this booking keeps its vehicle and driver busy during [from, to). */
        boolean holds(LocalDateTime from, LocalDateTime to) {
            return (status.equals("matched") || status.equals("accepted")) && start.isBefore(to) && from.isBefore(end);
        }
    }

    /** An answer other than 200: the status and a body with "error" (and "msg" when given). */
    private static final class Fail extends Exception {
        final int status;
        final String msg, error;

        Fail(int status, String msg, String error) {
            super(error);
            this.status = status; this.msg = msg; this.error = error;
        }
    }

    private ApiServer() throws Exception {
        try (InputStream in = ApiServer.class.getResourceAsStream("api-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Starts the server once per class loader on a free loopback port and returns its base URL. */
    public static synchronized String start() {
        if (started == null) {
            started = open(0, true);
        }
        return started;
    }

    public static void main(String[] args) {
        System.out.println(open(args.length > 0 ? Integer.parseInt(args[0]) : 8080, false));
    }

    private static String open(int port, boolean daemon) {
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            ApiServer api = new ApiServer();
            server.createContext(BASE, api::handle);
            // The dispatcher thread takes its daemon flag from the thread that starts it, so a server
            // started for tests does not keep the JVM alive, while main's server stays up.
            Thread starter = new Thread(server::start);
            starter.setDaemon(daemon);
            starter.start();
            starter.join();
            return "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/api";
        } catch (Exception e) {
            throw new IllegalStateException("API server did not start", e);
        }
    }

    private void handle(HttpExchange ex) {
        int status = 200;
        String body;
        try {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath().substring(BASE.length());
            body = route(path, p, ex.getRequestHeaders().getFirst("Authorization")).toString();
        } catch (Fail f) {
            status = f.status;
            body = "{\"error\":" + JSONObject.quote(f.error) + (f.msg == null ? "" : ",\"msg\":" + JSONObject.quote(f.msg)) + "}";
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        try (OutputStream out = ex.getResponseBody()) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> p, String auth) throws Exception {
        switch (path) {
            case "client/fb_login": return login(p, false);
            case "client/google_login": return login(p, true);
            case "client/fb_register": return register(p);
            case "destinations": return new JSONObject().put("data", data.getJSONArray("destinations"));
            case "tour_packages": return data.getJSONArray("packages");
            case "get_profile": return profile(me(auth));
            case "document_upload": return upload(me(auth), p);
            case "client/new_booking_new": return book(me(auth), p, false);
            case "client/tour/new_booking": return book(me(auth), p, true);
            case "client/confirm_booking": return confirm(me(auth), p.get("booking_id"), false);
            case "client/tour/confirm_booking": return confirm(me(auth), p.get("tour_booking_id"), true);
            case "client/cancel_booking": return cancel(me(auth), p.get("booking_id"), p.get("reason"), false);
            case "client/tour/cancel_booking": return cancel(me(auth), p.get("tour_booking_id"), p.get("reason"), true);
            case "client/bookings": return history(me(auth), false);
            case "client/tour/bookings": return history(me(auth), true);
            case "client/send_ratings": return rate(me(auth), p);
            case "get_referral_code": return new JSONObject().put("referral_code", code(me(auth)));
            default: throw new Fail(404, null, "Not Found");
        }
    }

    private static JSONObject msg(String msg) throws Exception {
        return new JSONObject().put("msg", msg);
    }

    /** The client of a "Bearer <token>" header. */
    private Map<String, String> me(String auth) throws Fail {
        Integer id = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (id == null) {
            throw new Fail(401, null, "Unauthenticated.");
        }
        return clients.get(id);
    }

    private Map<String, String> byFirebaseId(String firebaseId) {
        for (Map<String, String> c : clients.values()) {
            if (firebaseId != null && !firebaseId.isEmpty() && firebaseId.equals(c.get("firebase_id"))) {
                return c;
            }
        }
        return null;
    }

    private JSONObject login(Map<String, String> p, boolean google) throws Exception {
        Map<String, String> c = byFirebaseId(p.get("firebase_id"));
        if (c == null) {
            throw new Fail(401, null, "Account Does Not Exist");
        }
        if (google && p.get("google_email") != null) {
            c.put("google_email", p.get("google_email"));
        }
        String token = new BigInteger(160, random).toString(16);
        tokens.put(token, Integer.valueOf(c.get("id")));
        return msg("You are logged in").put("client_id", Integer.parseInt(c.get("id")))
                .put("token", new JSONObject().put("access_token", token));
    }

    private JSONObject register(Map<String, String> p) throws Exception {
        String firebaseId = p.get("firebase_id");
        if (firebaseId == null || firebaseId.isEmpty()) {
            throw new Fail(422, "Registration Failed", "The firebase id is required.");
        }
        if (byFirebaseId(firebaseId) != null) {
            throw new Fail(422, "Registration Failed", "Account Already Exists");
        }
        Map<String, String> c = new HashMap<>(p);
        c.put("id", String.valueOf(nextClient++));
        clients.put(Integer.valueOf(c.get("id")), c);
        return msg("Registration Success");
    }

    /** The client's referral code: letters of the first name and the client id, the same each time. */
    private static String code(Map<String, String> c) {
        String letters = c.getOrDefault("firstname", "").replaceAll("[^A-Za-z]", "").toUpperCase();
        return (letters.isEmpty() ? "DRV" : letters.substring(0, Math.min(4, letters.length())))
                + String.format("%04d", Integer.parseInt(c.get("id")));
    }

    private static JSONObject pick(Map<String, String> c, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            o.put(k, c.containsKey(k) ? c.get(k) : JSONObject.NULL); // an absent field is JSON null, which the app reads as "null"
        }
        return o;
    }

    private JSONObject profile(Map<String, String> c) throws Exception {
        int id = Integer.parseInt(c.get("id"));
        JSONObject addr = pick(c, "house_no", "street", "subdivision", "barangay", "district", "province", "country", "zip_code")
                .put("city", c.getOrDefault("city_municipality", ""));
        String status = documents.containsKey(id) ? "pending verification" : "unverified";
        return new JSONObject()
                .put("data", pick(c, "firstname", "lastname", "middlename", "mobile_number", "birthday", "facebook_url",
                        "google_email", "fb_email").put("referral_code", code(c)))
                .put("addr", addr)
                .put("client_data", new JSONObject().put("id", id).put("status", status));
    }

    private JSONObject upload(Map<String, String> c, Map<String, String> p) throws Exception {
        if (p.get("document") == null || p.get("document").isEmpty()) {
            throw new Fail(422, "Upload Failed", "No document was sent.");
        }
        documents.computeIfAbsent(Integer.valueOf(c.get("id")), k -> new ArrayList<>()).add(p);
        return msg("Document Uploaded");
    }

    private static LocalDateTime when(String text) throws Fail {
        try {
            return LocalDateTime.parse(text == null ? "" : text.trim(), WHEN);
        } catch (DateTimeParseException e) {
            throw new Fail(500, "Invalid Time", "Invalid date and time: " + text);
        }
    }

    private static boolean any(String asked) {
        return asked == null || asked.trim().isEmpty() || asked.trim().equals("-1");
    }

    private static JSONObject byId(JSONArray list, String id) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString("id").equals(id == null ? null : id.trim())) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    /** The first entry of the list that fits and that no booking holds during [from, to). */
    private JSONObject free(String list, Predicate<JSONObject> fits, Function<Booking, JSONObject> held,
                            LocalDateTime from, LocalDateTime to) throws Exception {
        JSONArray all = data.getJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            JSONObject x = all.getJSONObject(i);
            if (fits.test(x) && bookings.values().stream().noneMatch(b -> held.apply(b) == x && b.holds(from, to))) {
                return x;
            }
        }
        return null;
    }

    private JSONObject book(Map<String, String> c, Map<String, String> p, boolean tour) throws Exception {
        LocalDateTime start = when(p.get("start_date_time")), end;
        JSONObject pack = null;
        if (tour) {
            pack = byId(data.getJSONArray("packages"), p.get("tour_package"));
            if (pack == null) {
                throw new Fail(404, "Tour Matching Failed", "Tour Package Not Found");
            }
            end = start.plusHours(8); // a tour takes eight hours, as Tours fills its end time
        } else {
            end = when(p.get("end_date_time"));
            if (!end.isAfter(start)) {
                throw new Fail(500, "Invalid Time", "The end must come after the start.");
            }
        }
        String cls = p.get("vehicle_classification"), seats = p.get("seating_capacity"), gear = p.get("transmission_type");
        String transmission = any(gear) ? null : gear.trim().equals("0") ? "automatic" : "manual";
        JSONObject vehicle = free("vehicles", v -> (any(cls) || v.optString("class").equalsIgnoreCase(cls.trim()))
                        && (any(seats) || v.optString("seats").equals(seats.trim()))
                        && (transmission == null || v.optString("transmission_type").equals(transmission)),
                b -> b.vehicle, start, end);
        JSONObject driver = free("drivers", d -> true, b -> b.driver, start, end);
        if (vehicle == null || driver == null) {
            throw new Fail(404, null, "No Vehicle or Driver Available");
        }
        long days = Math.max(1, (Duration.between(start, end).toMinutes() + 1439) / 1440);
        long rate = data.getJSONObject("rates").getLong(vehicle.getString("class"));
        long total = days * rate + (tour ? pack.getLong("fee") : 0);
        Booking b = new Booking(nextBooking++, Integer.parseInt(c.get("id")), tour, vehicle, driver, pack, start, end, total, p);
        bookings.put(b.id, b);

        JSONObject resp = new JSONObject()
                .put(tour ? "tour_booking_id" : "booking_id", b.id)
                .put("driver_id", driver.getInt("id"))
                .put("vehicle_make", vehicle.getString("make"))
                .put("vehicle_model", vehicle.getString("model"))
                .put("matched_vehicle", new JSONObject().put("id", vehicle.getInt("id"))
                        .put("transmission_type", vehicle.getString("transmission_type")).put("year", vehicle.getInt("year"))
                        .put("color", vehicle.getString("color")).put("fuel_type", vehicle.getString("fuel_type"))
                        .put("plate_number", vehicle.getString("plate_number")).put("booking_status", b.status))
                .put("price", new JSONObject().put("days", days).put("daily_rate", rate).put("total_price", total))
                .put("driver", new JSONObject().put("firstname", driver.getString("firstname"))
                        .put("lastname", driver.getString("lastname")).put("mobile_number", driver.getString("mobile_number")));
        if (tour) {
            JSONArray stops = new JSONArray(), tours = pack.getJSONArray("tours");
            for (int i = 0; i < tours.length(); i++) {
                stops.put(new JSONObject().put("province", pack.getString("province")).put("tour", tours.getJSONObject(i).getString("tour")));
            }
            resp.put("tours", stops);
        }
        return msg(tour ? "Tour Matching Success" : "Matching Success").put("resp", resp);
    }

    /** The client's own booking of the given kind (null: either), or a 404 with msg and error. */
    private Booking own(Map<String, String> c, String id, Boolean tour, String failure) throws Fail {
        Booking b = null;
        try {
            b = bookings.get(Integer.valueOf(id == null ? "" : id.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (b == null || (tour != null && b.tour != tour) || b.client != Integer.parseInt(c.get("id"))) {
            throw new Fail(404, failure, "Booking Not Found");
        }
        return b;
    }

    private JSONObject confirm(Map<String, String> c, String id, boolean tour) throws Exception {
        Booking b = own(c, id, tour, "Confirm Failed");
        if (!b.status.equals("matched")) {
            throw new Fail(422, "Confirm Failed", "Booking is already " + b.status);
        }
        b.status = "accepted";
        return msg(tour ? "Tour Confirm Success" : "Confirm Success");
    }

    private JSONObject cancel(Map<String, String> c, String id, String reason, boolean tour) throws Exception {
        Booking b = own(c, id, tour, "Cancel Failed");
        if (reason == null || !reason.trim().matches("[1-4]")) {
            throw new Fail(422, "Cancel Failed", "Please choose a reason for cancellation.");
        }
        if (b.status.equals("matched")) {
            b.status = "cancelled by client before timeout";
        } else if (b.status.equals("accepted")) {
            b.status = "cancelled by client";
        } else {
            throw new Fail(422, "Cancel Failed", "Booking is already " + b.status);
        }
        b.reason = reason.trim();
        return msg(tour ? "Tour Booking Cancelled" : "Booking Cancelled");
    }

    private Object destination(String id) throws Exception {
        if (id == null || id.trim().isEmpty()) {
            return JSONObject.NULL;
        }
        JSONObject d = byId(data.getJSONArray("destinations"), id);
        return d == null ? id.trim() : d.getString("province");
    }

    private JSONObject history(Map<String, String> c, boolean tour) throws Exception {
        JSONArray rows = new JSONArray();
        for (Booking b : bookings.values()) {
            if (b.tour != tour || b.client != Integer.parseInt(c.get("id"))) {
                continue;
            }
            JSONObject row = new JSONObject().put("id", b.id).put("status", b.status)
                    .put("start_date_time", b.start.format(WHEN)).put("end_date_time", b.end.format(WHEN))
                    .put("vehicle_year", b.vehicle.getInt("year")).put("vehicle_make", b.vehicle.getString("make"))
                    .put("vehicle_model", b.vehicle.getString("model")).put("plate_number", b.vehicle.getString("plate_number"))
                    .put("driver_number", b.driver.getString("mobile_number"));
            if (tour) {
                row.put("package_fee", b.price).put("package", new JSONObject().put("id", b.pack.getInt("id"))
                        .put("package_name", b.pack.getString("package_name")).put("province", b.pack.getString("province")));
            } else {
                row.put("price", b.price);
                for (int i = 1; i <= 3; i++) {
                    row.put("trip_destination_" + i, destination(b.form.get("destination_" + i)));
                }
            }
            rows.put(row);
        }
        return new JSONObject().put("data", rows);
    }

    private JSONObject rate(Map<String, String> c, Map<String, String> p) throws Exception {
        Booking b = own(c, p.get("booking_id"), null, "Rating Failed");
        b.ratings = new LinkedHashMap<>();
        for (String k : new String[]{"car_rating_cleanliness", "car_rating_quality", "driver_rating_attitude",
                "driver_rating_timeliness", "recommended"}) {
            b.ratings.put(k, p.get(k));
        }
        return msg("Rating Uploaded");
    }
}
