/*
 * Gson reads a driver reply into this class: BaseApiModal supplies error, code and message, data
 * holds one UserDetail, and UserDetail nests PersonDocs under docs. Binding is by field name, so
 * renaming a field breaks both reading replies and reading the JSON already stored in prefs. The
 * classes hold no logic: getters return fields as stored, setters overwrite them, and nothing is
 * checked. A key missing from the JSON leaves its field at the Java default, which is null for
 * strings and objects and 0 for numbers.
 */
package com.driver.model;

/**
 * The driver's account as the server returns it from login, registration, profile, password and
 * document calls: {"error":false,"code":0,"message":"...","data":{UserDetail}}. code 3 at login
 * means the mobile number is not verified yet; code 2 at start of ride means the rider cancelled.
 */
public class Drivermodal extends BaseApiModal {

    /**
     * Null when the reply has no data entry, so callers check it as well as isError before reading
     * the driver.
     */
    UserDetail data;

    public UserDetail getData() {
        return data;
    }

    /**
     * The driver. The app keeps it as JSON (Gson) in the pref "userdetail" and sends its fields
     * with its requests; the password stored here is the one used for Basic auth.
     * <p>
     * From the server: userid (a number), firstname, lastname, email, phone, password, language
     * ("1"), country, countryname, country_code, country_mobile_code, suburb, suburbname (the
     * state), image, image_approve, onduty ("Y"/"N"), cartypeId, avg_rating, totvehicles, the
     * bank fields and docs. Filled in by the app only: device_id, device_token, device_type,
     * loginfrom, oldpassword, newpassword, newprofilepicpath, latitude, longitude, drop_address.
     */
    public static class UserDetail {
        /**
         * An int, so a reply without userid gives 0 rather than null, and that 0 cannot be told
         * apart from a real id of 0 here.
         */
        int userid;
        String firstname;
        String lastname;
        String email;
        String phone;
        String password;
        String language;
        String country;
        String countryname;
        String country_code;
        String country_mobile_code;
        String suburb;
        String suburbname;
        String image;
        String image_approve;
        String onduty;
        String cartypeId;
        /**
         * A missing rating reads as 0.0, the same as a driver rated zero.
         */
        float avg_rating;
        /**
         * Zero when the reply has no totvehicles, the same as a driver with no vehicles.
         */
        int totvehicles;
        String account_name;
        String bank_name;
        String bsb_no;
        String bank_account_no;
        /**
         * Null when the reply carries no docs object, so getDocs can return null.
         */
        PersonDocs docs;
        String device_id;
        String device_token;
        /**
         * Gson builds UserDetail through its no-argument constructor, so this initializer runs
         * first and the value stays "android" unless the JSON itself has a device_type entry.
         */
        String device_type = "android";
        String loginfrom;
        String oldpassword;
        /**
         * Gson writes every non-transient field, so once these are set they go into the JSON
         * stored under "userdetail" along with everything else.
         */
        String newpassword;
        String newprofilepicpath;
        /**
         * Doubles default to 0.0, so a position that was never set reads as latitude 0, longitude
         * 0.
         */
        double latitude;
        double longitude;
        String drop_address;

        public int getUserid() {
            return userid;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountryname() {
            return countryname;
        }

        public void setCountryname(String countryname) {
            this.countryname = countryname;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        /**
         * Same key and format as the country_mobile_code of CityListmodal.Citymodal, for example
         * "+61".
         */
        public String getCountry_mobile_code() {
            return country_mobile_code;
        }

        public void setCountry_mobile_code(String country_mobile_code) {
            this.country_mobile_code = country_mobile_code;
        }

        public String getSuburb() {
            return suburb;
        }

        public void setSuburb(String suburb) {
            this.suburb = suburb;
        }

        public String getSuburbname() {
            return suburbname;
        }

        public void setSuburbname(String suburbname) {
            this.suburbname = suburbname;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage_approve() {
            return image_approve;
        }

        /**
         * Unlike the approval fields in PersonDocs, this one has a setter, so the app can change
         * it on the local object.
         */
        public void setImage_approve(String image_approve) {
            this.image_approve = image_approve;
        }

        public String getOnduty() {
            return onduty;
        }

        /**
         * Takes any string; nothing here limits it to the "Y"/"N" the server sends.
         */
        public void setOnduty(String onduty) {
            this.onduty = onduty;
        }

        /**
         * The vehicle type id that AirpotDetail.getAirpotPriceForVehicleType looks up in an
         * airport's prices; a null id or one not listed there gives a charge of "0".
         */
        public String getCartypeId() {
            return cartypeId;
        }

        public void setCartypeId(String cartypeId) {
            this.cartypeId = cartypeId;
        }

        public float getAvg_rating() {
            return avg_rating;
        }

        public void setAvg_rating(float avg_rating) {
            this.avg_rating = avg_rating;
        }

        public int getTotvehicles() {
            return totvehicles;
        }

        public void setTotvehicles(int totvehicles) {
            this.totvehicles = totvehicles;
        }

        public String getAccount_name() {
            return account_name;
        }

        public void setAccount_name(String account_name) {
            this.account_name = account_name;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getBsb_no() {
            return bsb_no;
        }

        public void setBsb_no(String bsb_no) {
            this.bsb_no = bsb_no;
        }

        public String getBank_account_no() {
            return bank_account_no;
        }

        public void setBank_account_no(String bank_account_no) {
            this.bank_account_no = bank_account_no;
        }

        public PersonDocs getDocs() {
            return docs;
        }

        public void setDocs(PersonDocs docs) {
            this.docs = docs;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getDevice_token() {
            return device_token;
        }

        public void setDevice_token(String device_token) {
            this.device_token = device_token;
        }

        /**
         * There is no setter, so the value is either the field's default or whatever the JSON
         * supplied.
         */
        public String getDevice_type() {
            return device_type;
        }

        public String getLoginfrom() {
            return loginfrom;
        }

        public void setLoginfrom(String loginfrom) {
            this.loginfrom = loginfrom;
        }

        public String getOldpassword() {
            return oldpassword;
        }

        public void setOldpassword(String oldpassword) {
            this.oldpassword = oldpassword;
        }

        public String getNewpassword() {
            return newpassword;
        }

        public void setNewpassword(String newpassword) {
            this.newpassword = newpassword;
        }

        public String getNewprofilepicpath() {
            return newprofilepicpath;
        }

        public void setNewprofilepicpath(String newprofilepicpath) {
            this.newprofilepicpath = newprofilepicpath;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getDrop_address() {
            return drop_address;
        }

        public void setDrop_address(String drop_address) {
            this.drop_address = drop_address;
        }
    }

    /**
     * The driver's personal documents: the driving licence and an identification document. The
     * *_approve fields hold the review status.
     */
    public static class PersonDocs {
        String upload_license_copy;
        String upload_license_copy_approve;
        String license_no;
        /**
         * Kept as the string the server or the form gives; no date format is parsed or checked
         * here.
         */
        String expiry_date;
        String license_type;
        String identification_number;
        String identification_image;
        String identification_image_approve;

        public String getUpload_license_copy() {
            return upload_license_copy;
        }

        public void setUpload_license_copy(String upload_license_copy) {
            this.upload_license_copy = upload_license_copy;
        }

        /**
         * Getter only: the licence copy's review status comes from the JSON, and this object
         * offers no way to change it.
         */
        public String getUpload_license_copy_approve() {
            return upload_license_copy_approve;
        }

        public String getLicense_no() {
            return license_no;
        }

        public void setLicense_no(String license_no) {
            this.license_no = license_no;
        }

        public String getExpiry_date() {
            return expiry_date;
        }

        public void setExpiry_date(String expiry_date) {
            this.expiry_date = expiry_date;
        }

        public String getLicense_type() {
            return license_type;
        }

        public void setLicense_type(String license_type) {
            this.license_type = license_type;
        }

        public String getIdentification_number() {
            return identification_number;
        }

        public void setIdentification_number(String identification_number) {
            this.identification_number = identification_number;
        }

        public String getIdentification_image() {
            return identification_image;
        }

        public void setIdentification_image(String identification_image) {
            this.identification_image = identification_image;
        }

        /**
         * Read-only like upload_license_copy_approve; setIdentification_image replaces the image
         * value but leaves this status as it was.
         */
        public String getIdentification_image_approve() {
            return identification_image_approve;
        }
    }
}
