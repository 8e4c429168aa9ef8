// Part of the stand-in server (StandInServer): bookings, from the rider's request to the driver's end of the trip.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import static standin.server.Req.*;
import static standin.server.Store.*;

/**
 * A booking's life on both sides. The rider's side (request, cancel, rate) is driven through
 * /standin/ (Control); the driver's side is the app's ride calls: accept or decline an offer, start,
 * end with the fare, cancel after accepting, the status polls, the running booking, rating the
 * rider and SOS.
 */
final class Rides {
    private Rides() {
    }

    private static boolean mine(JsonObject b, JsonObject u) {
        return b != null && s(b, "_driver").equals(s(u, "userid"));
    }

    private static JsonObject result(boolean ok, String message) {
        return reply(!ok, message);
    }

    /** The rider asks for a ride: a new booking, offered to the nearest online driver. */
    static JsonObject request(Store st, Req r) {
        double lat = num(r.p("pickup_latitude")), lng = num(r.p("pickup_longitude"));
        double dlat = num(r.p("destination_latitude")), dlng = num(r.p("destination_longitude"));
        if (lat == 0 || lng == 0 || dlat == 0 || dlng == 0) return reply(true, "pickup_latitude, pickup_longitude, destination_latitude and destination_longitude are required");
        String id = String.valueOf(st.nextBooking++);
        JsonObject country = st.find("countries", "country_code", r.p("country_code").isEmpty() ? "AU" : r.p("country_code"));
        JsonObject b = obj("booking_id", id, "booking_status", OFFERED, "booking_type", r.p("booking_type").isEmpty() ? "now" : r.p("booking_type"),
                "cab_type_id", r.p("cab_type_id").isEmpty() ? "1" : r.p("cab_type_id"),
                "pickup_latitude", String.valueOf(lat), "pickup_longitude", String.valueOf(lng),
                "destination_latitude", String.valueOf(dlat), "destination_longitude", String.valueOf(dlng),
                "pick_from", r.p("pick_from").isEmpty() ? GoogleApis.address(new double[]{lat, lng}) : r.p("pick_from"),
                "drop_to", r.p("drop_to").isEmpty() ? GoogleApis.address(new double[]{dlat, dlng}) : r.p("drop_to"),
                "name", r.p("name").isEmpty() ? "Rider" : r.p("name"), "phone", r.p("phone"),
                "rating", r.p("rating").isEmpty() ? 5 : num(r.p("rating")), "country_code", s(country, "country_code"),
                "toll_area_distance", r.p("toll_area_distance").isEmpty() ? "50" : r.p("toll_area_distance"),
                "special_instruction", r.p("special_instruction"), "_created", now(), "_declined", ",", "_route", new JsonArray(),
                "_offer_seconds", r.p("offer_seconds").isEmpty() ? 30 : num(r.p("offer_seconds")), "_auto_accept", r.p("auto_accept"));
        st.bookings.put(id, b);
        JsonObject driver = st.dispatch(b);
        return put(put(reply(false, driver == null ? "No driver is available" : "Offered to driver " + s(driver, "userid")), "booking_id", id),
                "booking_status", s(b, "booking_status"));
    }

    /** The rider cancels: before acceptance it is withdrawn (8); once accepted it is cancelled with the cancellation charge (7). */
    static JsonObject riderCancel(Store st, String id) {
        JsonObject b = st.bookings.get(id);
        if (b == null) return reply(true, "No such booking");
        String status = s(b, "booking_status");
        JsonObject driver = st.drivers.get(OFFERED.equals(status) ? s(b, "_offered") : s(b, "_driver"));
        if (OFFERED.equals(status) || NO_DRIVER.equals(status)) b.addProperty("booking_status", RIDER_WITHDREW);
        else if (ACCEPTED.equals(status)) {
            b.addProperty("booking_status", RIDER_CANCELLED);
            b.addProperty("_amount", d(st.data.getAsJsonObject("fare_rates"), "cancel_charge"));
        } else return reply(true, "A booking in status " + status + " cannot be cancelled");
        b.addProperty("_closed", now());
        if (driver != null) st.push(driver, "cancel_ride_rider", put(put(pub(b), "title", "Ride cancelled"), "message", "Ride cancelled by rider"));
        return put(reply(false, "Booking cancelled"), "booking_status", s(b, "booking_status"));
    }

    /** The rider rates the driver of a completed trip (the driver's average rating). */
    static JsonObject riderRate(Store st, String id, String rating) {
        JsonObject b = st.bookings.get(id);
        if (b == null || !COMPLETED.equals(s(b, "booking_status"))) return reply(true, "Only a completed trip can be rated");
        b.addProperty("_rating_of_driver", Math.max(0, Math.min(5, num(rating))));
        return reply(false, "Thank you for rating your driver");
    }

    /** The driver's ride calls; null when the name is none of them (answered 404). */
    static JsonObject api(Req r, Store st, JsonObject u, String name, String[] seg) throws IOException {
        JsonObject b = st.bookings.get(seg.length > 1 ? seg[1] : r.p("bookingid").isEmpty() ? r.p("booking_id") : r.p("bookingid"));
        String status = b == null ? "" : s(b, "booking_status");
        switch (name) {
            case "get_booking_status": {
                if (b == null) return reply(true, "No such booking");
                JsonObject d = obj("id", s(b, "booking_id"), "status", status, "driver_id", s(b, "_driver"), "holding_status", b.has("_driver") ? "A" : "P");
                if (b.has("_fare")) d.add("fare_details", b.get("_fare"));
                return put(reply(false, ""), "data", d);
            }
            case "driverrunningbooking": {
                JsonObject run = st.activeBooking(u);
                if (run == null || OFFERED.equals(s(run, "booking_status"))) return reply(true, "No running booking");
                return put(reply(false, ""), "promotiondata", obj("details", put(pub(run), "notification_type", "book_ride")).toString());
            }
            case "accept_trip":
                if (b != null && OFFERED.equals(status) && s(b, "_offered").equals(s(u, "userid"))) {
                    b.addProperty("booking_status", ACCEPTED);
                    b.addProperty("_driver", s(u, "userid"));
                    b.addProperty("_accepted", now());
                    return result(true, "Booking accepted successfully.");
                }
                return result(false, RIDER_WITHDREW.equals(status) ? "The rider cancelled this ride." : "This ride is no longer available.");
            case "cancel_trip": // declining an offer: it goes to the next nearest driver
                if (b == null || !OFFERED.equals(status) || !s(b, "_offered").equals(s(u, "userid"))) return result(false, "This ride is no longer offered to you.");
                b.addProperty("_declined", s(b, "_declined") + s(u, "userid") + ",");
                st.dispatch(b);
                return result(true, "Ride declined");
            case "cancel_accepted_trip":
                if (!mine(b, u) || !ACCEPTED.equals(status)) return result(false, "This ride cannot be cancelled now.");
                b.addProperty("booking_status", DRIVER_CANCELLED);
                b.addProperty("_cancel_reason", r.p("reason"));
                b.addProperty("_closed", now());
                return put(result(true, "Trip cancelled."), "data", obj("booking_id", s(b, "booking_id")));
            case "starts_trip":
                if (b != null && (RIDER_CANCELLED.equals(status) || RIDER_WITHDREW.equals(status))) return put(result(false, "The rider cancelled this ride."), "code", 2);
                if (!mine(b, u) || !ACCEPTED.equals(status)) return result(false, "This ride cannot be started.");
                b.addProperty("booking_status", STARTED);
                b.addProperty("_start_time", now());
                b.addProperty("_start_lat", r.p("start_lat").isEmpty() ? d(u, "_lat") : num(r.p("start_lat")));
                b.addProperty("_start_lng", r.p("start_lng").isEmpty() ? d(u, "_lng") : num(r.p("start_lng")));
                if (!r.p("start_address").isEmpty()) b.addProperty("pick_from", r.p("start_address"));
                return result(true, "Ride started");
            case "end_trip2": {
                if (!mine(b, u) || !STARTED.equals(status)) return result(false, "This ride has not been started.");
                b.addProperty("_end_time", now());
                b.addProperty("_drop_lat", num(r.p("latitude")));
                b.addProperty("_drop_lng", num(r.p("longitude")));
                if (!r.p("drop_address").isEmpty()) b.addProperty("drop_to", r.p("drop_address"));
                JsonArray route = DriverApi.parseRoute(r.p("travel_route"));
                if (route.size() < 2) route = b.getAsJsonArray("_route");
                JsonObject fare = st.fare(b, route, num(r.p("distance")), r.p("all_paid_tolls"), (int) num(r.p("state_in")), (int) num(r.p("state_out")));
                b.add("_fare", fare);
                b.addProperty("_amount", d(fare, "total_fare"));
                b.addProperty("_closed", now());
                b.addProperty("booking_status", COMPLETED);
                return put(result(true, "Trip completed successfully."), "data", fare);
            }
            case "give_rating":
                if (!mine(b, u) || !(COMPLETED.equals(status) || RIDER_CANCELLED.equals(status))) return result(false, "Only your completed trips can be rated.");
                if (b.has("_rating_of_rider")) return put(result(false, "You have already rated this trip."), "code", 2);
                b.addProperty("_rating_of_rider", Math.max(0, Math.min(5, num(r.p("rating")))));
                b.addProperty("_review", r.p("reviews"));
                return result(true, "Thank you for your feedback");
            case "send_sos_message": {
                if (!mine(b, u) || !(ACCEPTED.equals(status) || STARTED.equals(status))) return result(false, "SOS is only for your current ride.");
                String where = u.has("_lat") ? d(u, "_lat") + "," + d(u, "_lng") : "unknown position";
                st.sms(s(st.data, "sos_phone"), "SOS from driver " + s(u, "firstname") + " " + s(u, "lastname") + " (+" + s(u, "country_mobile_code")
                        + s(u, "phone") + "), booking " + s(b, "booking_id") + ", at " + where);
                return result(true, "Your SOS has been sent to our support team.");
            }
        }
        r.json(404, reply(true, "Unknown call: " + name));
        return null;
    }
}
