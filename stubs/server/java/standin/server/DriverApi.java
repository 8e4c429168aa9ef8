// Part of the stand-in server (StandInServer): the driver REST API under /shta/, and the images.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.List;

import static standin.server.Req.*;
import static standin.server.Store.*;

/**
 * The driver REST API under /shta/driver/v1/ (what com.driver.Rest.RestClient calls), and the
 * images under /shta/, /app/ and /admin/: uploads at shta/uploads/NAME, and any other *.jpg/*.png
 * path (the noimage.jpg placeholders, the promotion pictures) drawn on the fly.
 */
final class DriverApi implements HttpHandler {
    private final StandInServer server;

    DriverApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            synchronized (server) {
                server.store.endOffers();
                route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new Req(ex).json(500, reply(true, "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void route(Req r) throws IOException {
        Store st = server.store;
        if (r.path.startsWith("/shta/uploads/")) {
            Object[] f = st.uploads.get(r.path.substring(14));
            if (f == null) r.json(404, reply(true, "No such image"));
            else r.send(200, (String) f[0], (byte[]) f[1]);
        } else if (r.path.matches(".*\\.(jpe?g|png)")) {
            r.send(200, "image/jpeg", picture(r.path.substring(r.path.lastIndexOf('/') + 1)));
        } else if (r.path.startsWith("/shta/driver/v1/")) {
            String[] seg = r.path.substring(16).split("/");
            JsonObject out = api(r, st, seg[0], seg);
            if (out != null) r.json(200, out);
        } else r.json(404, reply(true, "Not found: " + r.path));
    }

    /** A picture for a path: grey "no image" for the placeholders, a coloured tile named after the file otherwise. */
    static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(name.startsWith("noimage") ? Color.LIGHT_GRAY : Color.getHSBColor((name.hashCode() & 255) / 255f, 0.5f, 0.85f));
        g.fillRect(0, 0, 240, 160);
        g.setColor(Color.DARK_GRAY);
        g.drawString(name.startsWith("noimage") ? "no image" : name.replaceAll("\\..*", ""), 12, 84);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static String arg(String[] seg, int i) {
        return seg.length > i ? java.net.URLDecoder.decode(seg[i], java.nio.charset.StandardCharsets.UTF_8) : "";
    }

    private static JsonObject ok(String message, Object data) {
        return data == null ? reply(false, message) : put(reply(false, message), "data", data);
    }

    private static JsonObject err(String message) {
        return reply(true, message);
    }

    /** The driver as the app stores it (UserDetail), password included: the app uses it for Basic auth. */
    private static JsonObject user(Store st, JsonObject u) {
        u.addProperty("totvehicles", st.carsOf(u).size());
        return pub(u);
    }

    private JsonObject api(Req r, Store st, String name, String[] seg) throws IOException {
        JsonObject data = st.data;
        switch (name) { // calls made without credentials
            case "countries":
                return ok("", data.get("countries"));
            case "suburblist": {
                JsonArray out = pick(st.list("states"), "country_id", arg(seg, 1), "id", "name");
                return out.size() == 0 ? err("No states found for this country") : ok("", out);
            }
            case "helpcategories": {
                JsonArray out = new JsonArray();
                for (JsonElement e : st.list("help")) {
                    JsonObject c = e.getAsJsonObject();
                    out.add(obj("id", s(c, "id"), "title", s(c, "title"), "help", pick(c.getAsJsonArray("help"), null, null, "titleid", "titlename")));
                }
                return ok("", out);
            }
            case "makeslist":
                return ok("", pick(st.list("makes"), null, null, "id", "make"));
            case "newuser":
            case "resendotp":
            case "forgotpassword": {
                String phone = digits(r.p("mobileno")), code = digits(r.p("mobile_code"));
                String type = name.equals("forgotpassword") ? "F" : name.equals("newuser") ? "V" : r.p("type").isEmpty() ? "V" : r.p("type");
                if (phone.isEmpty() || code.isEmpty()) return err("Please enter your country code and mobile number");
                JsonObject u = st.driver(code + phone);
                if (name.equals("newuser") && u != null) return err("This mobile number is already registered. Please log in.");
                if (type.equalsIgnoreCase("F") && u == null) return err("No account is registered with this mobile number");
                st.newOtp(code, phone, type.toUpperCase());
                return ok("A verification code has been sent to +" + code + " " + phone, null);
            }
            case "verifyotp": {
                String phone = digits(r.p("mobileno")), type = r.p("type").toUpperCase();
                if (!st.checkOtp(phone, type, r.p("otp"))) return err("The verification code is wrong or has expired");
                JsonObject u = st.driver(digits(r.p("mobile_code")) + phone);
                if (type.equals("F")) {
                    if (u == null) return err("No account is registered with this mobile number");
                    if (r.p("password").length() < 6) return err("The password must be at least 6 characters");
                    u.addProperty("password", r.p("password"));
                    return ok("Your password has been reset. Please log in.", null);
                }
                st.verifiedPhones.add(phone);
                if (u != null) u.remove("_unverified");
                return ok("Your mobile number has been verified", null);
            }
            case "newuserstep2":
                return register(r, st);
            case "userlogin2": {
                JsonObject u = st.driver(r.p("email"));
                if (u == null || !s(u, "password").equals(r.p("password"))) return err("Invalid email/mobile number or password");
                if (u.has("_unverified")) {
                    JsonObject reply = err("Please verify your mobile number");
                    reply.addProperty("code", 3);
                    reply.add("data", user(st, u));
                    return reply;
                }
                if (r.p("checkalreadylogin").equals("0") && !s(u, "device_id").isEmpty() && !s(u, "device_id").equals(r.p("device_id"))) {
                    r.json(406, err("This account is signed in on another device"));
                    return null;
                }
                if (!r.p("device_id").isEmpty()) u.addProperty("device_id", r.p("device_id"));
                if (!r.p("device_token").isEmpty()) u.addProperty("device_token", r.p("device_token"));
                return ok("Login successful", user(st, u));
            }
        }
        JsonObject u = auth(r, st);
        if (u == null) return null;
        switch (name) {
            case "modelslist": {
                JsonObject make = st.find("makes", "id", arg(seg, 1));
                return make == null ? err("No models found for this make") : ok("", pick(make.getAsJsonArray("models"), null, null, "id", "name"));
            }
            case "cancel_reasons":
                return ok("", data.get("cancel_reasons"));
            case "helpdetails":
                for (JsonElement c : st.list("help"))
                    for (JsonElement h : c.getAsJsonObject().getAsJsonArray("help"))
                        if (s(h.getAsJsonObject(), "titleid").equals(arg(seg, 1))) return ok("", h);
                return err("No help found for this topic");
            case "promotions": {
                JsonArray out = new JsonArray();
                JsonArray list = data.getAsJsonObject("promotions").getAsJsonArray(arg(seg, 1));
                for (JsonElement e : list == null ? new JsonArray() : list) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    p.addProperty("image", r.base() + s(p, "image"));
                    p.addProperty("large_image", r.base() + s(p, "large_image"));
                    out.add(p);
                }
                return ok(out.size() == 0 ? "No promotions right now" : "", out);
            }
            case "notifications": {
                JsonArray out = new JsonArray(), mine = st.notifications.getOrDefault(s(u, "userid"), new JsonArray());
                for (int i = mine.size() - 1; i >= 0; i--) out.add(mine.get(i));
                return ok(out.size() == 0 ? "No notifications" : "", out);
            }
            case "incentives": // incentives/<language id>/<tz minutes>/0; the messages are kept in language 1 only
                if (!"1".equals(arg(seg, 1))) return err("No incentives in language " + arg(seg, 1));
                return ok("", incentives(st, u));
            case "gettolls": {
                JsonArray out = new JsonArray();
                double km = num(arg(seg, 2)), lat = num(arg(seg, 3)), lng = num(arg(seg, 4));
                for (JsonElement e : st.list("tolls")) {
                    JsonObject t = e.getAsJsonObject();
                    if (s(t, "country_code").equalsIgnoreCase(arg(seg, 1)) && (km <= 0 || meters(lat, lng, d(t, "latitude"), d(t, "longitude")) <= km * 1000)) out.add(t);
                }
                return ok("", out);
            }
            case "ncrdata":
                return ok("", obj("boundryDetails", pick(st.list("state_boundaries"), "country_code", arg(seg, 1))));
            case "airports":
                return ok("", obj("airport", pick(st.list("airports"), "country_code", arg(seg, 1))));
            case "changepassword":
                if (!s(u, "password").equals(r.p("oldpassword"))) return err("Your current password is wrong");
                if (r.p("newpassword").length() < 6) return err("The new password must be at least 6 characters");
                u.addProperty("password", r.p("newpassword"));
                return ok("Your password has been changed", user(st, u));
            case "updateprofile":
                return updateProfile(r, st, u);
            case "logout":
                u.addProperty("device_id", "");
                u.addProperty("device_token", "");
                u.addProperty("onduty", "N");
                return ok("You have been logged out", null);
            case "updatebankdetails":
                for (String k : new String[]{"account_name", "bank_name", "bsb_no", "bank_account_no"}) {
                    if (r.p(k).isEmpty()) return err("Please fill in all the bank details");
                    u.addProperty(k, r.p(k));
                }
                return ok("Your bank details have been updated", user(st, u));
            case "updateprofiledocs": {
                JsonObject docs = u.getAsJsonObject("docs");
                for (String k : new String[]{"license_no", "expiry_date", "license_type", "identification_number"})
                    if (!r.p(k).isEmpty()) docs.addProperty(k, r.p(k));
                for (String k : new String[]{"upload_license_copy", "identification_image"}) {
                    String url = st.upload(r, k);
                    if (url != null) {
                        docs.addProperty(k, url);
                        docs.addProperty(k + "_approve", PENDING);
                    }
                }
                return ok("Your documents have been submitted for review", user(st, u));
            }
            case "profiledocs":
                return arg(seg, 1).equals(s(u, "userid")) ? ok("", user(st, u)) : err("You can only see your own documents");
            case "vehiclelist":
                return ok("", st.carsOf(u));
            case "vehicledetails": {
                JsonObject c = st.cars.get(arg(seg, 1));
                return c == null || !s(c, "driverid").equals(s(u, "userid")) ? err("Vehicle not found") : ok("", list(pub(c)));
            }
            case "addvehicle":
            case "updatevehicle":
                return saveCar(r, st, u, name.equals("addvehicle"));
            case "precheckonline": {
                String problem = notReady(st, u);
                if (problem != null) return err(problem);
                JsonArray ready = new JsonArray();
                for (JsonObject c : st.cars.values()) if (s(c, "driverid").equals(s(u, "userid")) && st.carApproved(c)) ready.add(pub(c));
                return ok("", ready);
            }
            case "onlineoffline":
                return onDuty(st, u, arg(seg, 1), arg(seg, 2));
            case "updatedriverlocation": {
                u.addProperty("_lat", num(r.p("latitude")));
                u.addProperty("_lng", num(r.p("longitude")));
                u.addProperty("_located", now());
                JsonObject b = st.bookings.get(r.p("booking_id"));
                if (b != null && s(b, "_driver").equals(s(u, "userid")) && STARTED.equals(s(b, "booking_status")))
                    b.getAsJsonArray("_route").add(obj("latitude", num(r.p("latitude")), "longitude", num(r.p("longitude"))));
                return ok("Location updated", null);
            }
            case "hotspot_recent": {
                JsonObject h = data.getAsJsonObject("hotspot");
                JsonArray out = new JsonArray();
                for (JsonObject b : st.bookings.values())
                    if (now() - d(b, "_created") <= d(h, "hours") * 3600 && meters(num(arg(seg, 1)), num(arg(seg, 2)), d(b, "pickup_latitude"), d(b, "pickup_longitude")) <= d(h, "radius_km") * 1000)
                        out.add(obj("latitude", s(b, "pickup_latitude"), "longitude", s(b, "pickup_longitude")));
                return ok(out.size() + " recent pickups nearby", out);
            }
            case "getavgrating": {
                double sum = 0;
                int n = 0;
                for (JsonObject b : st.bookings.values())
                    if (s(b, "_driver").equals(s(u, "userid")) && b.has("_rating_of_driver")) {
                        sum += d(b, "_rating_of_driver");
                        n++;
                    }
                u.addProperty("avg_rating", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0);
                return ok("", u.get("avg_rating"));
            }
            case "current_week_booking2": {
                long to = now(), from = to - (long) num(arg(seg, 1)) * 86400;
                return ok("", st.payout(u, from, to, ZonedDateTime.now(st.zone).getOffset().getTotalSeconds() / 60));
            }
            case "payout":
                return ok("", st.payout(u, (long) num(arg(seg, 1)), (long) num(arg(seg, 2)), (long) num(arg(seg, 3))));
            case "daypayout": {
                long day = (long) num(arg(seg, 1));
                List<JsonObject> trips = st.paidTrips(u, day, day + 86399);
                JsonArray rows = new JsonArray();
                for (JsonObject b : trips)
                    rows.add(obj("id", s(b, "booking_id"), "booking_date_timestamp", s(b, "_closed"), "total_price", money(d(b, "_amount")),
                            "pickupaddress", s(b, "pick_from"), "dropaddress", s(b, "drop_to"), "booking_status", s(b, "booking_status")));
                return ok("", obj("data", rows, "fare_array", st.totals(trips, st.dayIncentive(day, trips.size()))));
            }
            case "summary":
                return ok("", summary(st, u, r.p("status")));
        }
        return Rides.api(r, st, u, name, seg);
    }

    /** The driver named by the Basic credentials (phone:password), or null after answering 401 (or 406 when the token names another device). */
    private static JsonObject auth(Req r, Store st) throws IOException {
        String[] c = r.basic();
        JsonObject u = c == null ? null : st.driver(c[0]);
        if (u == null || !s(u, "password").equals(c[1])) {
            r.json(401, err("Unauthorized: wrong mobile number or password"));
            return null;
        }
        String token = r.header("token"), device = s(u, "device_id");
        if (!token.isEmpty() && !token.equals("null") && !device.isEmpty() && !token.equals(device)) {
            r.json(406, err("This account is signed in on another device"));
            return null;
        }
        return u;
    }

    private static JsonArray list(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** The entries of a list whose field "by" equals value (all when by is null), cut down to the given keys (whole when none). */
    private static JsonArray pick(JsonArray from, String by, String value, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : from) {
            JsonObject o = e.getAsJsonObject(), c = new JsonObject();
            if (by != null && !s(o, by).equalsIgnoreCase(value)) continue;
            for (String k : keys) c.add(k, o.get(k));
            out.add(keys.length == 0 ? o : c);
        }
        return out;
    }

    private static JsonObject register(Req r, Store st) {
        String phone = digits(r.p("mobileno")), code = digits(r.p("mobile_code")), email = r.p("email");
        if (!st.verifiedPhones.contains(phone)) return err("Please verify your mobile number first");
        if (st.driver(code + phone) != null) return err("This mobile number is already registered. Please log in.");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("Please enter a valid email address");
        if (st.driver(email) != null) return err("This email address is already registered");
        if (r.p("password").length() < 6) return err("The password must be at least 6 characters");
        if (r.p("firstname").isEmpty() || r.p("lastname").isEmpty()) return err("Please enter your first and last name");
        JsonObject country = st.find("countries", "country_mobile_code", code);
        int id = st.nextUser++;
        JsonObject docs = obj("upload_license_copy", "", "upload_license_copy_approve", "", "license_no", "", "expiry_date", "",
                "license_type", "", "identification_number", "", "identification_image", "", "identification_image_approve", "");
        JsonObject u = obj("userid", id, "firstname", r.p("firstname"), "lastname", r.p("lastname"), "email", email, "phone", phone,
                "password", r.p("password"), "language", r.p("language").isEmpty() ? "1" : r.p("language"),
                "country", s(country, "id"), "countryname", s(country, "name"), "country_code", s(country, "country_code"),
                "country_mobile_code", code, "suburb", "", "suburbname", "", "image", "", "image_approve", "", "onduty", "N",
                "cartypeId", "0", "avg_rating", 0, "totvehicles", 0, "account_name", "", "bank_name", "", "bsb_no", "",
                "bank_account_no", "", "docs", docs, "device_id", r.p("device_id"), "device_token", r.p("device_token"),
                "device_type", r.p("device_type").isEmpty() ? "android" : r.p("device_type"));
        st.drivers.put(String.valueOf(id), u);
        st.verifiedPhones.remove(phone);
        st.notify(u, "Welcome", "Welcome aboard, " + r.p("firstname") + "! Upload your documents and add a vehicle to start driving.");
        return ok("Your account has been created", user(st, u));
    }

    private static JsonObject updateProfile(Req r, Store st, JsonObject u) {
        String email = r.p("email");
        if (!email.isEmpty()) {
            JsonObject other = st.driver(email);
            if (other != null && other != u) return err("This email address is already registered");
            u.addProperty("email", email);
        }
        for (String k : new String[]{"firstname", "lastname"}) if (!r.p(k).isEmpty()) u.addProperty(k, r.p(k));
        if (!r.p("language_id").isEmpty()) u.addProperty("language", r.p("language_id"));
        JsonObject country = st.find("countries", "id", r.p("country")), state = st.find("states", "id", r.p("suburb"));
        if (country != null) {
            u.addProperty("country", s(country, "id"));
            u.addProperty("countryname", s(country, "name"));
            u.addProperty("country_code", s(country, "country_code"));
        }
        if (state != null) {
            u.addProperty("suburb", s(state, "id"));
            u.addProperty("suburbname", s(state, "name"));
        }
        String url = st.upload(r, "profile_pic");
        if (url != null) {
            u.addProperty("image", url);
            u.addProperty("image_approve", PENDING);
        }
        return ok("Your profile has been updated", user(st, u));
    }

    private static JsonObject saveCar(Req r, Store st, JsonObject u, boolean add) {
        JsonObject c = add ? new JsonObject() : st.cars.get(r.p("vehicle_id"));
        if (c == null || (!add && !s(c, "driverid").equals(s(u, "userid")))) return err("Vehicle not found");
        JsonObject make = st.find("makes", "id", r.p("make")), model = null;
        if (make != null) for (JsonElement m : make.getAsJsonArray("models")) if (s(m.getAsJsonObject(), "id").equals(r.p("model"))) model = m.getAsJsonObject();
        if (model == null) return err("Please select the make and model of the vehicle");
        String plate = r.p("license_plate_no").toUpperCase();
        if (plate.isEmpty()) return err("Please enter the licence plate number");
        for (JsonObject o : st.cars.values()) if (o != c && s(o, "license_plate_no").equals(plate)) return err("A vehicle with this licence plate is already registered");
        JsonObject type = st.find("vehicle_types", "id", s(model, "type"));
        if (add) {
            String id = String.valueOf(st.nextCar++);
            put(c, "id", id).addProperty("driverid", s(u, "userid"));
            for (String k : new String[]{"taxi_image", "vehicle_inspection_report", "vehicle_insurance"}) c.addProperty(k, "");
            for (String k : new String[]{"taxi_image_approve", "vehicle_inspection_report_approve", "vehicle_ins_approve"}) c.addProperty(k, "");
            st.cars.put(id, c);
        }
        Object[] kv = {"make", s(make, "id"), "makename", s(make, "make"), "model", s(model, "id"), "model_name", s(model, "name"),
                "vehicle_type", s(type, "id"), "vehicletypeid", s(type, "id"), "vehicletypename", s(type, "name"),
                "seating_capacity", s(type, "seating_capacity"), "license_plate_no", plate, "taxi_color", r.p("color"),
                "vehicle_inspection_report_no", r.p("safety_number"), "vehicle_inspection_expiry_date", r.p("safety_expiry"),
                "year", r.p("manufactured_year"), "vehicle_insurance_expiry_date", r.p("insurance_expiry"), "is_authorized", r.p("authorized")};
        for (int i = 0; i < kv.length; i += 2) put(c, (String) kv[i], kv[i + 1]);
        String[][] photos = {{"vehicle_photo", "taxi_image", "taxi_image_approve"}, {"safety_photo", "vehicle_inspection_report", "vehicle_inspection_report_approve"},
                {"insurance_photo", "vehicle_insurance", "vehicle_ins_approve"}};
        for (String[] p : photos) {
            String url = st.upload(r, p[0]);
            if (url != null) {
                c.addProperty(p[1], url);
                c.addProperty(p[2], PENDING);
            }
        }
        u.addProperty("totvehicles", st.carsOf(u).size());
        return ok(add ? "Your vehicle has been added and sent for review" : "Your vehicle has been updated", list(pub(c)));
    }

    /** Why the driver may not go on duty yet, or null: documents uploaded and approved, and an approved vehicle. */
    private static String notReady(Store st, JsonObject u) {
        JsonObject docs = u.getAsJsonObject("docs");
        if (s(docs, "upload_license_copy").isEmpty() || s(docs, "identification_image").isEmpty()) return "Please upload your licence and identification documents first";
        String a = s(docs, "upload_license_copy_approve"), b = s(docs, "identification_image_approve");
        if (REJECTED.equals(a) || REJECTED.equals(b)) return "Your documents were rejected. Please upload them again.";
        if (!APPROVED.equals(a) || !APPROVED.equals(b)) return "Your documents are awaiting approval";
        for (JsonObject c : st.cars.values()) if (s(c, "driverid").equals(s(u, "userid")) && st.carApproved(c)) return null;
        return st.carsOf(u).size() == 0 ? "Please add a vehicle first" : "None of your vehicles is approved yet";
    }

    private static JsonObject onDuty(Store st, JsonObject u, String status, String carId) {
        JsonObject running = st.activeBooking(u);
        if ("Y".equalsIgnoreCase(status)) {
            String problem = notReady(st, u);
            JsonObject c = st.cars.get(carId);
            if (problem == null && (c == null || !s(c, "driverid").equals(s(u, "userid")) || !st.carApproved(c))) problem = "Please choose one of your approved vehicles";
            if (problem != null) return err(problem);
            u.addProperty("onduty", "Y");
            u.addProperty("cartypeId", s(c, "vehicletypeid"));
            u.addProperty("_car", carId);
            return put(ok("You are now on duty", "Y"), "cartypeid", s(c, "vehicletypeid"));
        }
        if (running != null && !OFFERED.equals(s(running, "booking_status"))) return err("Please finish your current ride before going off duty");
        if (running != null) { // an open offer goes to the next driver
            running.addProperty("_declined", s(running, "_declined") + s(u, "userid") + ",");
            st.dispatch(running);
        }
        u.addProperty("onduty", "N");
        u.addProperty("cartypeId", "0");
        return put(ok("You are now off duty", "N"), "cartypeid", "0");
    }

    /** Incentives running now, each message followed by the driver's progress towards its target. */
    private static JsonArray incentives(Store st, JsonObject u) {
        JsonArray out = new JsonArray();
        LocalDate today = LocalDate.now(st.zone);
        for (JsonElement e : st.list("incentives")) {
            JsonObject i = e.getAsJsonObject();
            if (today.toString().compareTo(s(i, "to_date")) > 0 || today.toString().compareTo(s(i, "from_date")) < 0) continue;
            LocalDate from = "day".equals(s(i, "per")) ? today : LocalDate.parse(s(i, "from_date"));
            long start = from.atStartOfDay(st.zone).toEpochSecond();
            int done = 0;
            for (JsonObject b : st.paidTrips(u, start, now())) if (COMPLETED.equals(s(b, "booking_status"))) done++;
            out.add(obj("title", s(i, "title"), "message", s(i, "message") + " Progress: " + done + "/" + (int) d(i, "min_trips") + " trips.",
                    "from_date", s(i, "from_date"), "to_date", s(i, "to_date")));
        }
        return out;
    }

    /** The driver's trips for the Trips screen: "completed" or "cancel" (cancelled after acceptance). */
    private static JsonArray summary(Store st, JsonObject u, String which) {
        JsonArray out = new JsonArray();
        boolean completed = "completed".equalsIgnoreCase(which);
        for (JsonObject b : st.bookings.values()) {
            String status = s(b, "booking_status");
            if (!s(b, "_driver").equals(s(u, "userid")) || (completed ? !COMPLETED.equals(status) : !(RIDER_CANCELLED.equals(status) || DRIVER_CANCELLED.equals(status))))
                continue;
            JsonObject fare = b.has("_fare") ? b.getAsJsonObject("_fare") : new JsonObject();
            JsonObject row = fare.deepCopy();
            ZonedDateTime when = Instant.ofEpochSecond((long) d(b, "_closed")).atZone(st.zone);
            Object[] kv = {"id", s(b, "booking_id"), "booking_id", s(b, "booking_id"), "booking_date", when.toLocalDate().toString(),
                    "booking_time", when.toLocalTime().withNano(0).toString(), "booking_date_timestamp", s(b, "_closed"),
                    "total_price", money(d(b, "_amount")), "pickupaddress", s(b, "pick_from"), "dropaddress", s(b, "drop_to"),
                    "booking_status", completed ? "completed" : RIDER_CANCELLED.equals(status) ? "cancelled by rider" : "cancelled by driver",
                    "rider_rating", b.has("_rating_of_rider") ? d(b, "_rating_of_rider") : -1, "is_rating", b.has("_rating_of_rider") ? 1 : 0,
                    "fare_details", fare.toString(), "cancel_charge", money(completed ? 0 : d(b, "_amount")), "tip_amount", "0",
                    "airpot_name", s(fare, "airport_name"), "airpot_name_drop", s(fare, "airport_name_drop")};
            for (int i = 0; i < kv.length; i += 2) put(row, (String) kv[i], kv[i + 1]);
            out.add(row);
        }
        return out;
    }

    static JsonArray parseRoute(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }
}
