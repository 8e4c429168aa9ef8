// Part of the stand-in server (StandInServer): its in-memory state, OTPs, outboxes, dispatch, fares and payouts.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.util.*;

import static standin.server.Req.*;

/**
 * The stand-in's state, kept in memory for the life of the process: drivers, their vehicles,
 * bookings, OTPs, the push and SMS outboxes, notifications and uploaded images; plus the work done
 * on it: dispatching a ride to the nearest online driver, the fare, the payouts. Drivers, vehicles
 * and bookings are JSON objects holding the fields the app reads; fields named "_..." stay on the
 * server. All access is under the server's one lock.
 */
final class Store {
    // booking_status codes the app compares (BookingStatusmodal, RunningBookingModal, Booking_Dialog)
    static final String OFFERED = "0", ACCEPTED = "1", STARTED = "4", COMPLETED = "5", NO_DRIVER = "6",
            RIDER_CANCELLED = "7", RIDER_WITHDREW = "8", DRIVER_CANCELLED = "10";
    // review states of documents, photos and vehicles (R.string.text_status_*): declined documents and photos are REJECTED, vehicles DECLINED
    static final String PENDING = "pending", APPROVED = "approved", REJECTED = "rejected", DECLINED = "decline";

    final JsonObject data;
    final ZoneId zone;
    final Map<String, JsonObject> drivers = new LinkedHashMap<>(), cars = new LinkedHashMap<>(), bookings = new LinkedHashMap<>();
    final Map<String, String[]> otps = new HashMap<>(); // phone -> {otp, type, expires ms}
    final Set<String> verifiedPhones = new HashSet<>();
    final Map<String, List<JsonObject>> pushes = new HashMap<>();
    final Map<String, List<String>> sms = new HashMap<>();
    final Map<String, JsonArray> notifications = new HashMap<>();
    final Map<String, Object[]> uploads = new HashMap<>(); // name -> {content type, bytes}
    int nextUser = 1, nextCar = 1, nextBooking = 1001, nextUpload = 1;
    final Random random = new SecureRandom();

    Store(JsonObject data) {
        this.data = data;
        zone = ZoneId.of(s(data, "timezone").isEmpty() ? "UTC" : s(data, "timezone"));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) if (s(e.getAsJsonObject(), field).equalsIgnoreCase(value)) return e.getAsJsonObject();
        return null;
    }

    // ---------------------------------------------------------------- drivers, OTP, outboxes

    /** A driver by user id, by phone (with or without the country code) or by email. */
    JsonObject driver(String key) {
        if (key == null || key.isEmpty()) return null;
        if (drivers.containsKey(key)) return drivers.get(key);
        String dg = digits(key);
        for (JsonObject u : drivers.values()) {
            String phone = s(u, "phone");
            if (s(u, "email").equalsIgnoreCase(key) || (!dg.isEmpty() && (dg.equals(phone) || dg.equals(s(u, "country_mobile_code") + phone)))) return u;
        }
        return null;
    }

    /** Makes a 4-digit OTP for the phone, keeps it and sends it by SMS only: no reply carries it. */
    void newOtp(String code, String phone, String type) {
        String otp = String.format("%04d", random.nextInt(10000));
        long ttl = (long) (num(s(data, "otp_minutes")) * 60000);
        otps.put(phone, new String[]{otp, type, String.valueOf(System.currentTimeMillis() + ttl)});
        sms(digits(code) + phone, otp + " is your Roooz driver verification code.");
    }

    /** Checks an OTP sent to the phone for the given type ("V" verify, "F" forgot password); it is used up when it matches. */
    boolean checkOtp(String phone, String type, String otp) {
        String[] o = otps.get(phone);
        if (o == null || !o[0].equals(otp) || !o[1].equalsIgnoreCase(type) || Long.parseLong(o[2]) < System.currentTimeMillis()) return false;
        otps.remove(phone);
        return true;
    }

    void sms(String phone, String text) {
        sms.computeIfAbsent(digits(phone), k -> new ArrayList<>()).add(text);
    }

    /** Drains the SMS texts sent to a phone, given with or without its country code. */
    List<String> drainSms(String phone) {
        List<String> out = new ArrayList<>();
        String dg = digits(phone);
        sms.entrySet().removeIf(e -> !dg.isEmpty() && e.getKey().endsWith(dg) && out.addAll(e.getValue()));
        return out;
    }

    /** Queues an FCM data message for the driver: {"data":{"message":"{\"details\":{...}}"}} as MyFirebaseMessagingService reads it. */
    void push(JsonObject driver, String type, JsonObject details) {
        JsonObject d = details == null ? new JsonObject() : pub(details);
        d.addProperty("notification_type", type);
        JsonObject msg = obj("details", d);
        pushes.computeIfAbsent(s(driver, "userid"), k -> new ArrayList<>()).add(obj("data", obj("message", msg.toString(), "notification_type", type)));
    }

    /** Adds an entry to the driver's notification list (Notification screen). */
    void notify(JsonObject driver, String title, String text) {
        notifications.computeIfAbsent(s(driver, "userid"), k -> new JsonArray()).add(obj("title", title, "notification", text, "created", String.valueOf(now())));
    }

    /** Stores an uploaded image and returns its URL on this server. */
    String upload(Req r, String part) {
        Object[] f = r.files.get(part);
        if (f == null || ((byte[]) f[1]).length == 0) return null;
        String type = (String) f[0], name = "u" + nextUpload++ + (type.contains("png") ? ".png" : ".jpg");
        uploads.put(name, f);
        return r.base() + "shta/uploads/" + name;
    }

    // ---------------------------------------------------------------- vehicles

    JsonArray carsOf(JsonObject driver) {
        JsonArray a = new JsonArray();
        for (JsonObject c : cars.values()) if (s(c, "driverid").equals(s(driver, "userid"))) a.add(pub(c));
        return a;
    }

    /** A vehicle is approved when its three photos are. */
    boolean carApproved(JsonObject c) {
        return APPROVED.equals(s(c, "taxi_image_approve")) && APPROVED.equals(s(c, "vehicle_inspection_report_approve")) && APPROVED.equals(s(c, "vehicle_ins_approve"));
    }

    // ---------------------------------------------------------------- bookings and dispatch

    /** The booking the driver is offered (status 0) or drives (1..4), or null. */
    JsonObject activeBooking(JsonObject driver) {
        String id = s(driver, "userid");
        for (JsonObject b : bookings.values()) {
            int st = (int) d(b, "booking_status");
            if ((st == 0 && id.equals(s(b, "_offered"))) || (st >= 1 && st <= 4 && id.equals(s(b, "_driver")))) return b;
        }
        return null;
    }

    /** Offers the booking to the nearest online, free driver who has not declined it; pushes book_ride. Returns that driver or null. */
    JsonObject dispatch(JsonObject b) {
        JsonObject best = null;
        double bestDist = Double.MAX_VALUE, lat = d(b, "pickup_latitude"), lng = d(b, "pickup_longitude");
        String cab = s(b, "cab_type_id");
        for (JsonObject u : drivers.values()) {
            if ("Y".equals(s(u, "onduty")) && !u.has("_lat"))
                push(u, "driver_location_failed", obj("title", "Location not received", "message", "We could not get your location. Please check your GPS to receive ride requests."));
            if (!"Y".equals(s(u, "onduty")) || !u.has("_lat") || activeBooking(u) != null) continue;
            if (s(b, "_declined").contains("," + s(u, "userid") + ",")) continue;
            if (!cab.isEmpty() && !cab.equals("0") && !cab.equals(s(u, "cartypeId"))) continue;
            double dist = meters(lat, lng, d(u, "_lat"), d(u, "_lng"));
            if (dist < bestDist) {
                bestDist = dist;
                best = u;
            }
        }
        if (best == null) {
            b.addProperty("booking_status", NO_DRIVER);
            b.addProperty("_offered", "");
            return null;
        }
        b.addProperty("booking_status", OFFERED);
        b.addProperty("_offered", s(best, "userid"));
        b.addProperty("_offered_at", System.currentTimeMillis());
        JsonObject details = pub(b);
        details.addProperty("title", "New ride request");
        details.addProperty("message", "You have received a ride request");
        push(best, "book_ride", details);
        return best;
    }

    /**
     * Ends the offers left unanswered for the booking's offer_seconds: accepted for the driver when
     * the rider asked for auto_accept (driver_auto_accept), else expired for that driver
     * (Booking_accept_by_driver) and offered to the next one.
     */
    void endOffers() {
        for (JsonObject b : bookings.values()) {
            if (!OFFERED.equals(s(b, "booking_status")) || System.currentTimeMillis() - d(b, "_offered_at") < d(b, "_offer_seconds") * 1000) continue;
            JsonObject u = drivers.get(s(b, "_offered"));
            if ("Y".equals(s(b, "_auto_accept"))) {
                b.addProperty("booking_status", ACCEPTED);
                b.addProperty("_driver", s(u, "userid"));
                b.addProperty("_accepted", now());
                push(u, "driver_auto_accept", put(put(pub(b), "title", "Ride accepted"), "message", "Booking accepted successfully."));
            } else {
                b.addProperty("_declined", s(b, "_declined") + s(u, "userid") + ",");
                push(u, "Booking_accept_by_driver", put(put(pub(b), "title", "Ride expired"), "message", "Ride has been expired for you"));
                dispatch(b);
            }
        }
    }

    // ---------------------------------------------------------------- geometry

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Ray casting over a polygon of {"lat","lng"} vertices. */
    static boolean inside(JsonArray poly, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            JsonObject a = poly.get(i).getAsJsonObject(), c = poly.get(j).getAsJsonObject();
            double yi = d(a, "lat"), xi = d(a, "lng"), yj = d(c, "lat"), xj = d(c, "lng");
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    /** The seeded area of a list ("airports", "tolls") whose polygon holds the point, or null. */
    JsonObject areaAt(String key, String polyKey, double lat, double lng) {
        for (JsonElement e : list(key))
            if (inside(e.getAsJsonObject().getAsJsonArray(polyKey), lat, lng)) return e.getAsJsonObject();
        return null;
    }

    /** 1 inside the country's city boundary, 2 outside (the app's rule: radii first, then the polygon). */
    int cityState(String country, double lat, double lng) {
        JsonObject b = find("state_boundaries", "country_code", country);
        if (b == null) return 1;
        double dist = meters(lat, lng, d(b, "latitude"), d(b, "longitude"));
        if (dist <= d(b, "city_radius_min")) return 1;
        if (dist >= d(b, "city_radius_max")) return 2;
        return inside(b.getAsJsonArray("boundryCordinates"), lat, lng) ? 1 : 2;
    }

    // ---------------------------------------------------------------- fare

    /**
     * The fare of a finished ride from its route (the points the app recorded, else start and drop),
     * the time from start to end, the tolls and city-boundary crossings along the route (the app's
     * own counts when it sent no route), airport pick-up and drop, night or peak surcharge and taxes,
     * at the rates of the vehicle type in data.json. Returns the EndRideDetails the app shows.
     */
    JsonObject fare(JsonObject b, JsonArray route, double appKm, String appTolls, int appIn, int appOut) {
        JsonObject rates = data.getAsJsonObject("fare_rates"), type = rates.getAsJsonObject("types").getAsJsonObject(s(b, "cab_type_id"));
        if (type == null) type = rates.getAsJsonObject("types").getAsJsonObject("1");
        String country = s(b, "country_code");
        List<double[]> pts = new ArrayList<>();
        for (JsonElement e : route) pts.add(new double[]{d(e.getAsJsonObject(), "latitude"), d(e.getAsJsonObject(), "longitude")});
        boolean traced = pts.size() >= 2;
        if (!traced) pts = List.of(new double[]{d(b, "_start_lat"), d(b, "_start_lng")}, new double[]{d(b, "_drop_lat"), d(b, "_drop_lng")});
        double km = 0;
        List<JsonObject> tolls = new ArrayList<>();
        int in = 0, out = 0, prev = -1;
        String lastToll = "";
        for (int i = 0; i < pts.size(); i++) {
            double[] p = pts.get(i);
            if (i > 0) km += meters(pts.get(i - 1)[0], pts.get(i - 1)[1], p[0], p[1]) / 1000;
            JsonObject t = traced ? areaAt("tolls", "tollCordinates", p[0], p[1]) : null;
            if (t != null && !s(t, "id").equals(lastToll)) tolls.add(t);
            lastToll = t == null ? lastToll : s(t, "id");
            int st = cityState(country, p[0], p[1]);
            if (prev == 1 && st == 2) out++;
            if (prev == 2 && st == 1) in++;
            prev = st;
        }
        if (!traced) {
            km = Math.max(km, appKm);
            for (String id : appTolls.split(",")) if (find("tolls", "id", id.trim()) != null) tolls.add(find("tolls", "id", id.trim()));
            in = appIn;
            out = appOut;
        }
        double minutes = Math.max(1, Math.ceil((d(b, "_end_time") - d(b, "_start_time")) / 60.0));
        String vt = s(b, "cab_type_id");
        JsonObject pickAirport = areaAt("airports", "airpotCordinates", pts.get(0)[0], pts.get(0)[1]);
        JsonObject dropAirport = areaAt("airports", "airpotCordinates", pts.get(pts.size() - 1)[0], pts.get(pts.size() - 1)[1]);
        double pickup = d(type, "pick_up_charge"), metered = km * d(type, "per_km"), timeCharge = minutes * d(type, "per_min");
        double admin = d(type, "admin_charge"), base = pickup + metered + timeCharge;
        double airport = pickAirport == null ? 0 : d(pickAirport.getAsJsonObject("prices"), vt);
        double airportDrop = dropAirport == null ? 0 : d(dropAirport.getAsJsonObject("prices"), vt);
        double stateIn = in * d(rates, "state_in_charge"), stateOut = out * d(rates, "state_out_charge"), tollSum = 0;
        JsonArray tollRows = new JsonArray();
        for (JsonObject t : tolls) {
            tollSum += d(t, "price");
            tollRows.add(obj("name", s(t, "toll_name"), "price", s(t, "price")));
        }
        int hour = Instant.ofEpochSecond((long) d(b, "_start_time")).atZone(zone).getHour();
        JsonObject night = rates.getAsJsonObject("night");
        double nightPct = inHours(night, hour) ? d(night, "percent") : 0, peakPct = 0;
        for (JsonElement p : rates.getAsJsonArray("peak")) if (inHours(p.getAsJsonObject(), hour)) peakPct = d(p.getAsJsonObject(), "percent");
        double nightCharge = base * nightPct / 100, peakCharge = base * peakPct / 100;
        double subtotal = base + admin + airport + airportDrop + stateIn + stateOut + tollSum + nightCharge + peakCharge, taxSum = 0;
        JsonArray taxes = new JsonArray();
        for (JsonElement t : rates.getAsJsonArray("taxes")) {
            double amount = subtotal * d(t.getAsJsonObject(), "tax_value") / 100;
            taxSum += amount;
            taxes.add(obj("tax_name", s(t.getAsJsonObject(), "tax_name"), "tax_value", s(t.getAsJsonObject(), "tax_value"), "tax_amount", money(amount)));
        }
        JsonArray travelled = new JsonArray();
        for (double[] p : pts) travelled.add(obj("latitude", p[0], "longitude", p[1]));
        return obj("booking_id", s(b, "booking_id"), "subtotal", money(subtotal), "pick_up_charge", money(pickup),
                "metered_charge", money(metered), "time_charge", money(timeCharge), "admin_charge", money(admin),
                "toll_charges", money(tollSum), "night_charge", money(nightCharge), "nightcharge_percent", money(nightPct),
                "peak_hour_charge", money(peakCharge), "peakcharge_percent", money(peakPct), "free_ride", "0", "wallet_pay", "0",
                "promocode_amount", "0", "airport_name", pickAirport == null ? "" : s(pickAirport, "airport_name"),
                "airport_price", money(airport), "airport_name_drop", dropAirport == null ? "" : s(dropAirport, "airport_name"),
                "airport_price_drop", money(airportDrop), "paymentmethod_type", "cash", "state_in_charges", money(stateIn),
                "state_out_charges", money(stateOut), "total_distance", money(km), "total_fare", money(subtotal + taxSum),
                "total_time", String.valueOf((long) minutes), "travel_route", travelled.toString(), "tolls", tollRows, "taxes", taxes,
                "is_wallet_notify", "", "wallet_notify_message", "");
    }

    static boolean inHours(JsonObject w, int hour) {
        int from = (int) d(w, "from_hour"), to = (int) d(w, "to_hour");
        return from <= to ? hour >= from && hour < to : hour >= from || hour < to;
    }

    // ---------------------------------------------------------------- earnings

    /** The driver's paid trips (completed, or cancelled by the rider after acceptance with a charge), newest first. */
    List<JsonObject> paidTrips(JsonObject driver, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : bookings.values()) {
            long t = (long) d(b, "_closed");
            if (s(b, "_driver").equals(s(driver, "userid")) && d(b, "_amount") > 0 && t >= from && t <= to) out.add(0, b);
        }
        return out;
    }

    /** Totals of a set of trips: amount, distance, the service commission, TDS and the driver's share. */
    JsonObject totals(List<JsonObject> trips, double incentive) {
        JsonObject r = data.getAsJsonObject("fare_rates");
        double amount = 0, km = 0;
        for (JsonObject b : trips) {
            amount += d(b, "_amount");
            km += d(b.getAsJsonObject("_fare"), "total_distance");
        }
        double admin = amount * d(r, "admin_commission_percent") / 100, tds = (amount - admin) * d(r, "tds_percent") / 100;
        return obj("total_bookings", String.valueOf(trips.size()), "total_distance", money(km), "total_amount", money(amount),
                "admin_final_commission", money(admin), "tds_amount", money(tds), "driver_final_commission", money(amount - admin - tds),
                "payout_incentive_amount", money(incentive), "global_tds_value", s(r, "tds_percent"), "total_tip", "0",
                "wallet_paid", "0", "cc_paid", "0", "cash_paid", money(amount), "payout_type", "weekly", "final_payout", money(amount - admin - tds + incentive));
    }

    /** Daily incentives earned on a day with the given number of trips (seeded incentives whose "per" is "day"). */
    double dayIncentive(long dayStart, int trips) {
        String day = Instant.ofEpochSecond(dayStart + 43200).atZone(zone).toLocalDate().toString();
        double sum = 0;
        for (JsonElement e : list("incentives")) {
            JsonObject i = e.getAsJsonObject();
            if ("day".equals(s(i, "per")) && trips >= d(i, "min_trips") && day.compareTo(s(i, "from_date")) >= 0 && day.compareTo(s(i, "to_date")) <= 0) sum += d(i, "amount");
        }
        return sum;
    }

    /** Payout rows per local day (tzMinutes east of UTC) between two times, with their totals in fare_array. */
    JsonObject payout(JsonObject driver, long from, long to, long tzMinutes) {
        TreeMap<Long, List<JsonObject>> days = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject b : paidTrips(driver, from, to)) {
            long local = (long) d(b, "_closed") + tzMinutes * 60;
            days.computeIfAbsent(local - Math.floorMod(local, 86400) - tzMinutes * 60, k -> new ArrayList<>()).add(b);
        }
        JsonArray rows = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        double incentives = 0;
        for (Map.Entry<Long, List<JsonObject>> e : days.entrySet()) {
            double inc = dayIncentive(e.getKey(), e.getValue().size());
            incentives += inc;
            all.addAll(e.getValue());
            rows.add(put(totals(e.getValue(), inc), "payout_timestamp", String.valueOf(e.getKey())));
        }
        return obj("data", rows, "fare_array", put(totals(all, incentives), "totRows", String.valueOf(rows.size())));
    }
}
