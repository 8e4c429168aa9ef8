/*
 * Builds drivers on the test server by calling the app's own RestClient and blocking until its
 * listener answers, then saves the reply in AppPrefs as a sign-in would. registered covers OTP
 * verification and registration. ready builds on it: it adds documents, a profile photo and a
 * vehicle, has the admin approve all three, and signs in again. Tests that need an approved driver
 * call ready; tests of the forced setup screens call registered.
 */
package com.driver;

import android.app.Application;
import android.graphics.Bitmap;

import com.driver.Perfrences.AppPrefs;
import com.driver.Rest.ApiHitListener;
import com.driver.Rest.RestClient;
import com.driver.model.Drivermodal;
import com.driver.model.DriversVehicleResponse;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

import standin.host.Host;

/** Drivers made on the stand-in through the app's own RestClient, and signed in on the device. */
public final class Drivers {
    public static final String CODE = "+61";
    public static final String PASSWORD = "secret1";
    /**
     * The counter is seeded from the clock, so phone numbers made in different runs against the
     * same server are unlikely to collide.
     */
    private static int next = (int) (System.currentTimeMillis() % 100000);

    private Drivers() {
    }

    /** A phone number no driver has yet. */
    public static synchronized String newPhone() {
        // Gives "4" followed by the counter zero-padded to eight digits; for example, next = 4213
        // gives "400004213". The method is synchronized, so two threads never take the same value.
        return "4" + String.format("%08d", next++);
    }

    /** Calls the server through a RestClient and waits for its reply. */
    public static Object call(Consumer<RestClient> request) {
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals. Every outcome stores a non-null value, so the wait below also ends on
        // failure: "HTTP" plus the code, the exception itself, or "no network".
        final Object[] reply = new Object[1];
        request.accept(new RestClient(RuntimeEnvironment.getApplication(), new ApiHitListener() {
            public void onSuccessResponse(int apiId, Object result) {
                reply[0] = result;
            }

            public void onFailResponse(int apiId, int code, Object result) {
                reply[0] = "HTTP " + code;
            }

            public void onRestError(int apiId, Exception e) {
                reply[0] = e;
            }

            public void networkNotAvailable() {
                reply[0] = "no network";
            }
        }));
        // Blocks until a listener method has filled the slot. Callers that parse the reply cast it
        // to String, which only a successful reply is expected to be.
        Host.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** A driver registered by the OTP the server texted, stored in the prefs as after sign-in. */
    public static Drivermodal.UserDetail registered(String phone) {
        Application app = Host.device();
        call(c -> c.sendOtp(phone, CODE));
        String otp;
        try {
            // The first text the server holds for this phone is read, and its first four
            // characters are used as the OTP.
            otp = Host.call("sms/" + phone).getAsJsonArray().get(0).getAsString().substring(0, 4);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        call(c -> c.verifyOtp(otp, "V", CODE, phone, ""));
        Drivermodal.UserDetail detail = new Drivermodal.UserDetail();
        detail.setFirstname("Dana");
        detail.setLastname("Driver");
        detail.setEmail(phone + "@example.com");
        detail.setPassword(PASSWORD);
        detail.setCountry_mobile_code(CODE);
        detail.setPhone(phone);
        detail.setLanguage("1");
        detail.setDevice_id("device-" + phone);
        detail.setDevice_token("");
        // The registration reply is parsed into a Drivermodal, and its data is what gets stored.
        Drivermodal driver = new Gson().fromJson((String) call(c -> c.finalRegister(detail)), Drivermodal.class);
        Drivermodal.UserDetail stored = driver.getData();
        // The stored record keeps the device id that was sent and language "1", whatever the reply
        // carried for them.
        stored.setDevice_id(detail.getDevice_id());
        stored.setLanguage("1");
        // The device id is also saved under its own key, next to the saved user details.
        AppPrefs.setStringKeyvaluePrefs(app, AppPrefs.KEY_DEVICEID, detail.getDevice_id());
        AppPrefs.saveUserdetail(app, stored);
        return stored;
    }

    /** A registered driver whose documents, photo and vehicle the admin has approved. */
    public static Drivermodal.UserDetail ready(String phone) throws IOException {
        Drivermodal.UserDetail detail = registered(phone);
        String photo = photo("photo-" + phone);
        Drivermodal.PersonDocs docs = new Drivermodal.PersonDocs();
        docs.setUpload_license_copy(photo);
        docs.setIdentification_image(photo);
        docs.setLicense_no("L" + phone);
        docs.setExpiry_date("2030-01-01");
        docs.setLicense_type("C");
        docs.setIdentification_number("ID" + phone);
        call(c -> c.updatePersonalDocs(docs));
        detail.setNewprofilepicpath(photo);
        call(c -> c.updateProfileDriver(detail));
        DriversVehicleResponse.CarData car = new DriversVehicleResponse.CarData();
        car.setMake("1");
        car.setModel("1");
        car.setTaxi_color("White");
        car.setLicense_plate_no("P" + phone.substring(phone.length() - 5));
        car.setVehicle_inspection_report_no("S1");
        car.setVehicle_inspection_expiry_date("2030-01-01");
        car.setYear("2020");
        car.setVehicle_insurance_expiry_date("2030-01-01");
        car.setIs_authorized("Y");
        car.setTaxi_image(photo);
        car.setVehicle_inspection_report(photo);
        car.setVehicle_insurance(photo);
        call(c -> c.addNewCar(car));
        // Each of the three parts is approved by a separate admin call.
        for (String what : new String[]{"documents", "photo", "vehicle"}) {
            Host.call("admin/approve", "driver", phone, "what", what, "approved", "true");
        }
        Host.call("push/" + phone);
        // Signs in again after the approvals, with the phone number in the email field. That login
        // reply is stored, so the prefs hold the driver as the server sees them after approval.
        Drivermodal.UserDetail login = new Drivermodal.UserDetail();
        login.setEmail(phone);
        login.setPassword(PASSWORD);
        login.setDevice_id(detail.getDevice_id());
        Drivermodal.UserDetail stored = new Gson().fromJson((String) call(c -> c.userLogin2(login, "1")), Drivermodal.class).getData();
        stored.setDevice_id(detail.getDevice_id());
        stored.setLanguage("1");
        AppPrefs.saveUserdetail(RuntimeEnvironment.getApplication(), stored);
        return stored;
    }

    /** A picture on the device, as the camera leaves one. */
    public static String photo(String name) throws IOException {
        // Writes an 8 by 8 black JPEG under the app's external files directory and returns its
        // absolute path. LandingJobsTest relies on that 8-pixel size to tell this photo from a
        // fallback icon.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getAbsolutePath();
    }
}
