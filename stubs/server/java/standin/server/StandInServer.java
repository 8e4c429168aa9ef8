// Stands in for every server the driver app talks to, on loopback: the driver REST API (/shta/...), Pusher (WebSocket), Google's web APIs and the store page.
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One program: {@code java standin.server.StandInServer [httpPort [pusherPort]]} (else the system
 * properties driver.server, e.g. http://127.0.0.1:18080/, and driver.pusher.port; defaults
 * 18080/18081). Seed data: stubs/server/data.json (or the system property standin.data). State is
 * kept in memory.
 * <p>
 * HTTP: /shta/driver/v1/* the driver API (DriverApi, Rides), /shta/driver/v1/pusherandroid the
 * Pusher channel auth, /shta/uploads/*, *.jpg images and the noimage.jpg placeholders under /shta/,
 * /app/ and /admin/, /maps/api/* Google's geocode, directions and distance matrix, /store/* the store
 * page.
 * <p>
 * The rider's and admin's side, and the device's outboxes (parameters as a form or a JSON object;
 * a driver is named by user id, phone or email):
 * <ul>
 * <li>POST /standin/rider/request pickup_latitude, pickup_longitude, destination_latitude,
 * destination_longitude [, pick_from, drop_to, name, phone, rating, cab_type_id, special_instruction,
 * offer_seconds (30), auto_accept (Y)] -> {booking_id, booking_status}: offered to the nearest online
 * driver, who gets a book_ride push (declined or off duty: the next one; none left: status 6; an
 * on-duty driver without a location gets driver_location_failed). An offer unanswered for
 * offer_seconds is accepted for the driver with auto_accept (driver_auto_accept push), else it expires
 * for the driver (Booking_accept_by_driver push) and goes to the next one.</li>
 * <li>POST /standin/rider/cancel booking_id: withdrawn before acceptance (status 8) or cancelled with
 * the cancellation charge after it (7); the driver gets cancel_ride_rider.</li>
 * <li>POST /standin/rider/rate booking_id, rating: the rider's rating of the driver.</li>
 * <li>POST /standin/admin/alert driver, type (adminalert|profilealert|vehiclealert), title, message
 * [, action, vehicle_id]: a push of that type, and a notification.</li>
 * <li>POST /standin/admin/approve driver, what (documents|photo|vehicle), approved (true|false)
 * [, vehicle_id]: review states "approved", or "rejected" (documents, photo) / "decline"
 * (vehicle); uploads start "pending". Told by a profilealert or vehiclealert push (action "decline"
 * = vehicle declined).</li>
 * <li>GET /standin/push/DRIVER drains the driver's pushes: [{"data":{"message":"{\"details\":{...}}",
 * "notification_type":...}}], FCM data payloads for MyFirebaseMessagingService.</li>
 * <li>GET /standin/sms/PHONE drains the texts sent to a phone (OTPs): ["1234 is your ..."].</li>
 * <li>GET /standin/driver/DRIVER, /standin/booking/ID: the record as the server keeps it.</li>
 * </ul>
 * Codes the app compares: on duty "Y"/"N"; booking_status 0 offered, 1 accepted, 4 started,
 * 5 completed, 6 no driver, 7 rider cancelled, 8 rider withdrew, 10 driver cancelled.
 */
public class StandInServer {
    private static JsonObject data;
    final Store store = new Store(data());
    private HttpServer http;
    private ExecutorService threads;
    private PusherServer pusher;

    /** The seed data of data.json, loaded once. */
    public static synchronized JsonObject data() {
        if (data == null) {
            Path p = Path.of(System.getProperty("standin.data", "stubs/server/data.json"));
            try {
                data = JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the stand-in's data " + p.toAbsolutePath(), e);
            }
        }
        return data;
    }

    public static StandInServer start(int httpPort, int pusherPort) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        DriverApi api = new DriverApi(s);
        for (String path : new String[]{"/shta/", "/app/", "/admin/"}) s.http.createContext(path, api);
        s.http.createContext("/standin/", new Control(s));
        s.http.createContext("/shta/driver/v1/pusherandroid", new PusherAuth());
        s.http.createContext("/maps/api/", new GoogleApis());
        s.http.createContext("/store/", new StorePage());
        s.http.setExecutor(s.threads = Executors.newCachedThreadPool());
        s.http.start();
        s.pusher = new PusherServer(pusherPort);
        s.pusher.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        threads.shutdown();
        pusher.stop();
    }

    public static void main(String[] args) throws IOException {
        int port = URI.create(System.getProperty("driver.server", "http://127.0.0.1:18080/")).getPort();
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : port > 0 ? port : 18080;
        int pusherPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("driver.pusher.port", 18081);
        start(httpPort, pusherPort);
        System.out.println("stand-in server on http://127.0.0.1:" + httpPort + "/ (Pusher on port " + pusherPort + ")");
    }
}
