// Stands in for the device around the app under Robolectric: the stand-in server on loopback, the
// user's grants, Google Play services handing FCM pushes to the app, and the modem delivering SMS.
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.View;

import com.driver.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

public final class Host {
    /** The permissions a user grants at the launcher's prompt. */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE, Manifest.permission.RECEIVE_SMS};

    private static StandInServer server;

    private Host() {
    }

    /** Starts the stand-in server once, on the ports the driver.server setting names. */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = StandInServer.start(URI.create(server()).getPort(),
                    Integer.parseInt(System.getProperty("driver.pusher.port", "18081")));
        }
    }

    public static String server() {
        return System.getProperty("driver.server", "http://127.0.0.1:18080/");
    }

    /** The device as the app finds it when installed: an Android id, signed, every permission granted. */
    public static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        shadowOf(app).grantPermissions(PERMISSIONS);
        return app;
    }

    /** Runs the main looper, and waits for the server's replies, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps the server busy, as a slow server is, while the action runs: its requests wait till then. */
    public static void whileServerBusy(Runnable action) {
        synchronized (server) {
            action.run();
        }
    }

    /** Calls the stand-in server's rider, admin or outbox side: GET without params, else POST. */
    public static JsonElement call(String path, String... params) throws IOException {
        HttpURLConnection c = (HttpURLConnection) URI.create(server() + "standin/" + path).toURL().openConnection();
        if (params.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
            }
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Google Play services: hands the driver's queued pushes to the app's messaging service. */
    public static int deliverPushes(String driver) throws IOException {
        JsonArray pushes = call("push/" + URLEncoder.encode(driver, StandardCharsets.UTF_8)).getAsJsonArray();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        for (JsonElement push : pushes) {
            RemoteMessage.Builder message = new RemoteMessage.Builder("driver@fcm.googleapis.com");
            for (Map.Entry<String, JsonElement> e : push.getAsJsonObject().getAsJsonObject("data").entrySet()) {
                message.addData(e.getKey(), e.getValue().getAsString());
            }
            service.onMessageReceived(message.build());
        }
        shadowOf(Looper.getMainLooper()).idle();
        return pushes.size();
    }

    /** The modem: delivers the texts the server sent to this phone as SMS_RECEIVED broadcasts. */
    public static int deliverSms(String phone) throws IOException {
        JsonArray texts = call("sms/" + URLEncoder.encode(phone, StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement text : texts) {
            Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
            sms.putExtra("pdus", new Object[]{deliverPdu("0400000000", text.getAsString())});
            sms.putExtra("format", "3gpp");
            RuntimeEnvironment.getApplication().sendBroadcast(sms);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return texts.size();
    }

    /** A GSM 03.40 SMS-DELIVER PDU in the default 7-bit alphabet (letters, digits and punctuation). */
    static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);                       // no service centre address
        pdu.write(0x04);                    // SMS-DELIVER, no more messages
        pdu.write(sender.length());
        pdu.write(0x81);                    // unknown numbering, ISDN plan
        for (int i = 0; i < sender.length(); i += 2) {
            int low = sender.charAt(i) - '0';
            int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | low);
        }
        pdu.write(0);                       // protocol identifier
        pdu.write(0);                       // 7-bit default alphabet
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x51, 0x43, 0x00, 0x00}, 0, 7);
        pdu.write(text.length());
        int bits = 0, acc = 0;
        for (char ch : text.toCharArray()) {
            int septet = ch == '@' ? 0 : ch & 0x7F;
            acc |= septet << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xFF);
                acc >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(acc & 0xFF);
        }
        return pdu.toByteArray();
    }

    /** Draws the activity's window into a PNG. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
