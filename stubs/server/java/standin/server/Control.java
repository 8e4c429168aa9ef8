// Part of the stand-in server (StandInServer): the rider's and admin's side and the device's outboxes, under /standin/.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;

import static standin.server.Req.*;
import static standin.server.Store.*;

/** The /standin/ endpoints: the rider's and admin's side, and the outboxes a device reads (listed in StandInServer). */
final class Control implements HttpHandler {
    private final StandInServer server;

    Control(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            synchronized (server) {
                String[] seg = r.path.substring("/standin/".length()).split("/", 2);
                String what = seg[0] + "/" + (seg.length > 1 ? seg[1] : "");
                Store st = server.store;
                st.endOffers();
                JsonObject out;
                if (seg[0].equals("push")) {
                    JsonObject u = st.driver(seg.length > 1 ? seg[1] : "");
                    List<JsonObject> q = u == null ? null : st.pushes.remove(s(u, "userid"));
                    JsonArray a = new JsonArray();
                    if (q != null) q.forEach(a::add);
                    r.json(u == null ? 404 : 200, a);
                    return;
                } else if (seg[0].equals("sms")) {
                    JsonArray a = new JsonArray();
                    st.drainSms(seg.length > 1 ? seg[1] : "").forEach(a::add);
                    r.json(200, a);
                    return;
                } else if (seg[0].equals("booking") || seg[0].equals("driver")) {
                    JsonObject o = seg[0].equals("driver") ? st.driver(seg.length > 1 ? seg[1] : "") : st.bookings.get(seg.length > 1 ? seg[1] : "");
                    r.json(o == null ? 404 : 200, o == null ? reply(true, "Not found") : o);
                    return;
                } else if (what.equals("rider/request")) out = Rides.request(st, r);
                else if (what.equals("rider/cancel")) out = Rides.riderCancel(st, r.p("booking_id"));
                else if (what.equals("rider/rate")) out = Rides.riderRate(st, r.p("booking_id"), r.p("rating"));
                else if (what.equals("admin/alert")) out = alert(st, r);
                else if (what.equals("admin/approve")) out = approve(st, r);
                else {
                    r.json(404, reply(true, "Unknown: " + r.path));
                    return;
                }
                r.json(out.get("error").getAsBoolean() ? 400 : 200, out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            new Req(ex).json(500, reply(true, "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static JsonObject alert(Store st, Req r) {
        JsonObject u = st.driver(r.p("driver"));
        String type = r.p("type").isEmpty() ? "adminalert" : r.p("type");
        if (u == null) return reply(true, "No such driver");
        if (!type.matches("adminalert|profilealert|vehiclealert")) return reply(true, "type must be adminalert, profilealert or vehiclealert");
        String title = r.p("title").isEmpty() ? "Message from Roooz" : r.p("title");
        st.push(u, type, obj("title", title, "message", r.p("message"), "action", r.p("action"), "vehicle_id", r.p("vehicle_id").isEmpty() ? "0" : r.p("vehicle_id")));
        st.notify(u, title, r.p("message"));
        return reply(false, "Alert queued for driver " + s(u, "userid"));
    }

    /**
     * Approves or declines a driver's documents, profile photo or vehicle(s), and tells the driver by
     * push; a declined mobile number must be verified again by OTP before the next login.
     */
    private static JsonObject approve(Store st, Req r) {
        JsonObject u = st.driver(r.p("driver"));
        if (u == null) return reply(true, "No such driver");
        boolean yes = Boolean.parseBoolean(r.p("approved"));
        String word = yes ? "approved" : "declined", what = r.p("what");
        if (what.equals("documents") || what.equals("photo")) {
            JsonObject target = what.equals("photo") ? u : u.getAsJsonObject("docs");
            String[] keys = what.equals("photo") ? new String[]{"image"} : new String[]{"upload_license_copy", "identification_image"};
            for (String k : keys) if (!s(target, k).isEmpty()) target.addProperty(k + "_approve", yes ? APPROVED : REJECTED);
            String title = (what.equals("photo") ? "Profile photo " : "Documents ") + word;
            String message = what.equals("photo") ? "Your profile photo has been " + word + "." : "Your documents have been " + word + (yes ? "." : ". Please upload them again.");
            st.push(u, "profilealert", obj("title", title, "message", message, "action", what));
            st.notify(u, title, message);
        } else if (what.equals("vehicle")) {
            String code = yes ? APPROVED : DECLINED;
            int n = 0;
            for (JsonObject c : st.cars.values()) {
                if (!s(c, "driverid").equals(s(u, "userid")) || (!r.p("vehicle_id").isEmpty() && !r.p("vehicle_id").equals(s(c, "id")))) continue;
                for (String k : new String[]{"taxi_image", "vehicle_inspection_report", "vehicle_insurance"})
                    if (!s(c, k).isEmpty()) c.addProperty(k.equals("vehicle_insurance") ? "vehicle_ins_approve" : k + "_approve", code);
                String message = "Your vehicle " + s(c, "license_plate_no") + " has been " + word + (yes ? "." : ". Please update its details.");
                st.push(u, "vehiclealert", obj("title", "Vehicle " + word, "message", message, "action", code, "vehicle_id", s(c, "id")));
                st.notify(u, "Vehicle " + word, message);
                n++;
            }
            if (n == 0) return reply(true, "No such vehicle");
        } else if (what.equals("mobile")) {
            if (yes) u.remove("_unverified");
            else u.addProperty("_unverified", true);
        } else return reply(true, "what must be documents, photo, vehicle or mobile");
        return reply(false, what + " " + word);
    }
}
