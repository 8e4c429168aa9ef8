/*
 * Static helpers for the driver app: network and Play services checks, server timestamps (seconds
 * since the epoch) and yyyy-MM-dd strings turned into Calendar objects and display text, keyboard
 * hiding, circular bitmap cropping, MIME lookup and distances. Four static lists cache city,
 * language, vehicle type and vehicle make records, which Gson parses from JSON strings held in
 * AppPrefs. Each lookup builds its list when it is null or empty and then scans it by id. The
 * airport check instead re-reads and re-parses its JSON on every call. Most methods are static
 * synchronized, so they all share the class lock.
 */
package com.driver.utilities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.model.AirpotResponseModal;
import com.driver.model.CityListmodal;
import com.driver.model.LangListmodal;
import com.driver.model.VehicleMakesModal;
import com.driver.model.VehicleTypeModal;
import com.driver.services.Locationservice;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * getCity rebuilds this list only while it is null or empty; if the prefs are missing or hold
	 * bad JSON it stays unset and the next call tries again. Once filled, later changes to the
	 * stored JSON are not seen by getCity.
	 */
	static ArrayList<CityListmodal.Citymodal> citymodalArrayList;
	static ArrayList<LangListmodal.Langmodal> langmodalArrayList;
	static ArrayList<VehicleTypeModal.TypeModal> vehicalTypemodalArrayList;
	static ArrayList<VehicleMakesModal.MakeModal> vehicalMakemodalArrayList;

	/**
	 * Every '+' is stripped before parsing, so "+91" gives 91. Surrounding spaces are not
	 * stripped, so " 91" fails parseInt and gives -1, as do null, blank and non-numeric input.
	 */
	public static int getValidCountryCode(String countryCode){//return -1  for handle exception and non valid country code;
		int i =-1;
		if(checkValidString(countryCode)){
			String s = countryCode.replace("+","");
			try {
				i = Integer.parseInt(s);
			}catch (NumberFormatException e){

			}
		}
		return i;
	}

	public static boolean isGooglePlayServicesAvailable(Activity ctx) {
		// An offline device returns false without asking Play services at all.
		if(isDeviceOnline(true, ctx)){
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(ctx);
			return status == ConnectionResult.SUCCESS;
		}
		return false;

	}

	/**
	 * Today at midnight in the default time zone, which gives a day-level value to compare
	 * against.
	 */
	public static Calendar getCurrentDateCalendar() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	public static long convertMiliSecToSec(long milisec){
		// Integer division truncates, e.g. 1999 ms gives 1.
		return milisec/1000;
	}

	public static long convertMiliSecToMinute(long milisec){
		// Truncates as well, e.g. 119999 ms gives 1 minute.
		return milisec/60000;
	}

	public static boolean isDeviceOnline(boolean showErroDialg, Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no active network; the resulting
			// NullPointerException is caught below, so that case returns false.
			return netInfo.isConnected();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}

	public static synchronized Calendar getCalenderObject(String serverdateinsec) {
		Calendar calendar = Calendar.getInstance();
		try{
			// The server value is in seconds, so "90" becomes 90000 ms. Null or non-numeric input
			// throws NumberFormatException, and the method then returns null.
			Long milisec = Long.parseLong(serverdateinsec)*1000;
			calendar.setTimeInMillis(milisec);
		}catch (NumberFormatException e){
			calendar =null;
		}
		return calendar;
	}

	public static synchronized Calendar getCalendraObjectFromY_M_D(String Y_M_D){
		if(!checkValidString(Y_M_D)){
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		try{
			// Parsing stops at the end of a valid date, so trailing text is ignored. The result is
			// midnight in the default time zone; unparseable text returns null.
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd");
			Date d = dateFormate.parse(Y_M_D);
			calendar.setTimeInMillis(d.getTime());
		}catch (ParseException e){
			calendar =null;
		}
		return calendar;
	}

	public static synchronized String getDateTimeString(String serverdate){
		Calendar d = getCalenderObject(serverdate);
		String s;
		// A null Calendar means the server value did not parse, and that case gives "" rather than
		// an exception.
		if(d!=null) {
			// The pattern uses a 12-hour clock with an AM/PM marker from the default locale.
			SimpleDateFormat daytimeformate = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
			s = daytimeformate.format(d.getTime());
		}else{
			s="";
		}
		return s;
	}

	public static synchronized String getDateString(String serverdate){
		// Same flow as getDateTimeString, but without the time part.
		Calendar d = getCalenderObject(serverdate);
		String s;
		if(d!=null) {
			SimpleDateFormat daytimeformate = new SimpleDateFormat("dd-MM-yyyy");
			s = daytimeformate.format(d.getTime());
		}else{
			s="";
		}
		return s;
	}
	public static synchronized String getDateString_YYYY_MM_DD(String serverdate){
		Calendar d = getCalenderObject(serverdate);
		String s;
		if(d!=null) {
			SimpleDateFormat daytimeformate = new SimpleDateFormat("yyyy-MM-dd");
			s = daytimeformate.format(d.getTime());
		}else{
			s="";
		}
		return s;
	}

	public static synchronized boolean checkValidString(String data){
		// Whitespace-only text counts as invalid.
		return (data!=null&&!data.trim().isEmpty());
	}

	public static synchronized boolean checkValidJSON(String data){

			// Only JSON objects pass; a valid JSON array string returns false.
			if(data!=null&&!data.isEmpty()){
				try {
				new JSONObject(data);
				return  true;
		} catch (JSONException ex) {//e.g. in case JSONArray is valid as well...

		}
			}
		return false;
	}

	public static synchronized void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// When nothing has focus, a new View stands in so the overload below still has a view
			// to take a window token from.
			view = new View(activity);
		}
		hideKeyboard(activity, view);
	}

	public static synchronized void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static synchronized boolean checkValidStringWithoutZero(String data){
		// Unlike checkValidString this does not trim, so " " passes. Only the exact text "0" is
		// rejected, so "0.0" passes.
		return (data!=null&&!data.isEmpty()&&!data.equals("0"));
	}

	public static synchronized CityListmodal.Citymodal getCity(Context ctx, String id){
		if(citymodalArrayList==null||citymodalArrayList.size()==0){
			String cities = AppPrefs.getStringKeyvaluePrefs(ctx,"cities");
			printLog("cities=="+cities);
			if(checkValidString(cities)){
				try{
					CityListmodal cityListmodal = new Gson().fromJson(cities, CityListmodal.class);
					citymodalArrayList= cityListmodal.getData();
				}catch (JsonSyntaxException e){

				}
			}
		}
		if(citymodalArrayList!=null){
			for(CityListmodal.Citymodal citymodal : citymodalArrayList){
				// This returns the first record whose id equals the given id. It returns null when
				// nothing matches or the list could not be built.
				if(citymodal.getId().equals(id)){
					return citymodal;
				}
			}
		}
		return null;
	}

	public static synchronized LangListmodal.Langmodal getLang(Context ctx, String id){
		// Same lazy load as getCity, using the "languages" key.
		if(langmodalArrayList==null||langmodalArrayList.size()==0){
			String languages = AppPrefs.getStringKeyvaluePrefs(ctx,"languages");
			if(checkValidString(languages)){
				try{
					LangListmodal langListmodal = new Gson().fromJson(languages, LangListmodal.class);
					langmodalArrayList= langListmodal.getData();
				}catch (JsonSyntaxException e){

				}
			}
		}
		if(langmodalArrayList!=null){
			for(LangListmodal.Langmodal langmodal : langmodalArrayList){
				if(langmodal.getId().equals(id)){
					return langmodal;
				}
			}
		}
		return null;
	}

	public static synchronized VehicleTypeModal.TypeModal getVehicalType(Context ctx, String id){
		// Same lazy load, using the "vehical_types" key.
		if(vehicalTypemodalArrayList==null||vehicalTypemodalArrayList.size()==0){
			String vehicalTypes = AppPrefs.getStringKeyvaluePrefs(ctx,"vehical_types");
			if(checkValidString(vehicalTypes)){
				try{
					VehicleTypeModal vehicleTypeModal = new Gson().fromJson(vehicalTypes, VehicleTypeModal.class);
					vehicalTypemodalArrayList= vehicleTypeModal.getData();
				}catch (JsonSyntaxException e){

				}
			}
		}
		if(vehicalTypemodalArrayList!=null){
			for(VehicleTypeModal.TypeModal typeModal : vehicalTypemodalArrayList){
				if(typeModal.getId().equals(id)){
					return typeModal;
				}
			}
		}
		return null;
	}

	public static synchronized VehicleMakesModal.MakeModal getVehicalMake(Context ctx, String id){
		// Same lazy load, using the "vehical_make" key.
		if(vehicalMakemodalArrayList==null||vehicalMakemodalArrayList.size()==0){
			String vehicalMakes = AppPrefs.getStringKeyvaluePrefs(ctx,"vehical_make");
			if(checkValidString(vehicalMakes)){
				try{
					VehicleMakesModal vehicleMakesModal = new Gson().fromJson(vehicalMakes, VehicleMakesModal.class);
					vehicalMakemodalArrayList= vehicleMakesModal.getData();
				}catch (JsonSyntaxException e){

				}
			}
		}
		if(vehicalMakemodalArrayList!=null){
			for(VehicleMakesModal.MakeModal makeModal : vehicalMakemodalArrayList){
				if(makeModal.getId().equals(id)){
					return makeModal;
				}
			}
		}
		return null;
	}

	/**
	 * This returns the first airport whose centre lies within 20 km of the point and whose
	 * boundary polygon contains it, or null. An error response, an empty airport list or bad JSON
	 * also gives null.
	 */
	public static AirpotResponseModal.AirpotDetail checkLocationInAirpot(Context ctx,double latitude,double longitude){
		List<AirpotResponseModal.AirpotDetail> airpotDetailArrayList=null;
		String airports = AppPrefs.getStringKeyvaluePrefs(ctx,"airports");
		if(checkValidString(airports)){
			try{
				AirpotResponseModal airpotResponseModal = new Gson().fromJson(airports, AirpotResponseModal.class);
				if(airpotResponseModal!=null&&!airpotResponseModal.isError()){
					if(airpotResponseModal.getData()!=null&&airpotResponseModal.getData().getAirport()!=null&&airpotResponseModal.getData().getAirport().size()>0){
						airpotDetailArrayList  = airpotResponseModal.getData().getAirport();
					}
				}
			}catch (JsonSyntaxException e){

			}
		}
		if(airpotDetailArrayList!=null){
			Location location = new Location("myloc");
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			for(AirpotResponseModal.AirpotDetail airpotDetail : airpotDetailArrayList){
				Location airpotLocation = airpotDetail.getLocation();
				// Distance is in metres. The 20 km pre-filter skips the polygon test for airports
				// that are far away.
				if(location.distanceTo(airpotLocation)<=20000){
				List<AirpotResponseModal.BoundryCordinates> cordList =airpotDetail.getAirpotCordinates();
					// An airport without boundary coordinates can never match, even when the point
					// is at its centre.
					if(cordList!=null&&cordList.size()>0){
						double[] latsArr = new double[cordList.size()];
						double[] lngssArr = new double[cordList.size()];
						for(int i=0;i<cordList.size();i++){
								latsArr[i] = cordList.get(i).getLat();
							lngssArr[i] = cordList.get(i).getLng();
						}
						// Longitude is passed as x and latitude as y, both for the vertex arrays
						// and for the point.
						boolean ispointsinplyot =Locationservice.isPointInPolygon(cordList.size(),lngssArr,latsArr,location.getLongitude(),location.getLatitude());
						if(ispointsinplyot){
							return airpotDetail;
						}
					}
				}
			}

		}
		return null;
	}

	public static String getValidDecimalformate(String value){
		String s;
		if(!checkValidString(value)){
			s="0.00";
		}else {
			// Blank input gives "0.00". Otherwise at most two decimals are kept and trailing zeros
			// are dropped: "3.456" becomes "3.46" and "7" stays "7". Non-numeric text throws
			// NumberFormatException.
			DecimalFormat decimalFormat=new DecimalFormat("#.##");
			s= decimalFormat.format(Double.parseDouble(value));
		}
		return s;
	}

	public static synchronized Bitmap getCircleimg(Bitmap bit,int size){
		if(bit!=null){
		Bitmap bitmap = convertBigBitmaptoSize(bit,size,size);
			if(bitmap!=null){
				// Subsampling can leave the bitmap smaller than requested; size then shrinks to
				// its smaller side, e.g. size 100 with an 80x60 result becomes 60.
				if(size>bitmap.getWidth()||size>bitmap.getHeight()){
					if(bitmap.getWidth()>bitmap.getHeight()){
						size=bitmap.getHeight();
					}else{
						size=bitmap.getWidth();
					}
				}
				Bitmap circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(circleBitmap);
				c.drawARGB(0, 0, 0, 0);
				Paint p = new Paint();
				p.setAntiAlias(true);
				p.setColor(Color.parseColor("#FFFFFF"));
				// The radius is size/2 - 2, which leaves a 2-pixel transparent margin. SRC_IN then
				// keeps only the bitmap pixels inside the white circle, with the bitmap centred on
				// the canvas.
				c.drawCircle(size / 2, size / 2, size / 2 - 2, p);
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				c.drawBitmap(bitmap, size/2 - (bitmap.getWidth()/2), size/2 - (bitmap.getHeight()/2),p);
				return circleBitmap;
			}

		}
		return null;
	}




	public static synchronized Bitmap convertBigBitmaptoSize(Bitmap bitmap,int w,int h) {
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		int subSample=1;
		if (width>w||height>h) {
			// This takes the smaller of the rounded width and height ratios. For 400x300 to
			// 100x100 the ratios are 4 and 3, so 3 is used; the decoder rounds inSampleSize down
			// to a power of two, giving 2 and a 200x150 result.
			subSample=Math.round(((float)width/(float)w));
			int heightSample=Math.round(((float)height/(float)h));
			if (subSample>=heightSample) {
				subSample=heightSample;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = subSample;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// inSampleSize only applies when decoding, so the bitmap is first encoded to PNG bytes and
		// then decoded again.
		bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
		byte[] byteArray = stream.toByteArray();
		return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length,options);

	}

	/**
	 * The body is empty, so calls such as the one in getCity write nothing.
	 */
	public static void printLog(String s){
	}

	public static synchronized String getMimeType(String path) throws Resources.NotFoundException {
		String mimeType;
		Uri uri = Uri.parse(path);
		String scheme = uri.getScheme();
		// Content URIs are resolved through the application's ContentResolver. Other paths fall
		// back to a file-extension lookup, and either branch can return null when the type is
		// unknown.
		if (scheme != null && scheme.equals(ContentResolver.SCHEME_CONTENT)) {
			ContentResolver cr =MyApplication.getInstance().getContentResolver();
			mimeType = cr.getType(uri);
		} else {
			String fileExtension =
					MimeTypeMap.getFileExtensionFromUrl(Uri.encode(path));
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					fileExtension.toLowerCase());
		}
		return mimeType;
	}

	public static synchronized float distanceBtnweenLatLng(LatLng fromLatlng, LatLng toLatlng){
		// The result is in metres. A null endpoint gives 0, which cannot be told apart from two
		// identical points.
		if(fromLatlng!=null&&toLatlng!=null){
			Location srcL = new Location("src");
			srcL.setLatitude(fromLatlng.latitude);
			srcL.setLongitude(fromLatlng.longitude);
			Location desL = new Location("des");
			desL.setLatitude(toLatlng.latitude);
			desL.setLongitude(toLatlng.longitude);
			return srcL.distanceTo(desL);
		}
		return 0;
	}
}
