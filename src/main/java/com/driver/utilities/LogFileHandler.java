/*
 * Creates a log file in a SampleApp folder at the root of external storage, with the file name
 * built from the current date. getInstance returns one shared handler and recomputes the static
 * filename each time it is called, so later calls use the latest name. makeFileifnotExist checks
 * that path and, only when the file is missing, calls makeFile. makeFile writes a timestamp and a
 * block of app, build and storage details. CreateInformationString fills the instance fields
 * through RecoltInformations before it reads them.
 */
package com.driver.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

	public class LogFileHandler {
	
		/**
		 * Created lazily by getInstance and shared by every caller.
		 */
		static LogFileHandler logFileHandler = null;
	
		public static final String fileDir = "SampleApp";
		public static final int LOGVESRION = 3;
		/**
		 * Used only between the header timestamp and the information block, which itself ends its
		 * lines with "\n".
		 */
		public static final String LINE_SEPARATOR												= "\r\n";
		public static final String FILE_SEPARATOR												= "/";
		public static final String PATH_SEPARATOR												= ":";
		/**
		 * Resolved once when the class loads, then joined with fileDir and filename to form each
		 * path.
		 */
		public static final String extPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		/**
		 * Static and overwritten by every getInstance call, so all instances see the same current
		 * name.
		 */
		public static String filename = "SampleApp_LOG.txt";
	
		String Tags;
		long Time;
		String Type;
		String User;
		String VersionName;
		String buildNumber;
		String PackageName;
		String FilePath;
		String PhoneModel;
		String AndroidVersion;
		String Board;
		String Brand;
		String Device;
		String Display;
		String FingerPrint;
		String Host;
		String ID;
		String Model;
		String Product;
	
		/**
		 * Each call rebuilds filename from the current time in seconds via Utils.getDateString,
		 * even when the instance already exists.
		 */
		public static LogFileHandler getInstance() {
			if (logFileHandler == null) {
				logFileHandler = new LogFileHandler();
			}
			Calendar calendar=Calendar.getInstance();
			long calendartime= calendar.getTimeInMillis()/1000;
			filename="SampleApp_LOG_"+Utils.getDateString(String.valueOf(calendartime))+".txt";
			return logFileHandler;
		}
	
		/**
		 * Checking first keeps the header from being added twice, since makeFile appends to an
		 * existing file.
		 */
		public synchronized void makeFileifnotExist(Context ctx) {
	
			if (!checkFileExist()) {
				makeFile(ctx);
			}
		}
	
		public synchronized boolean checkFileExist() {
			String fileFullpath = extPath + FILE_SEPARATOR + fileDir + FILE_SEPARATOR + filename;
			File f = new File(fileFullpath);
			return f.exists();
		}
	
		/**
		 * Creates the SampleApp folder when missing, then opens the file in append mode. It prints
		 * the formatted current time and the information string. Failures are only printed,
		 * leaving no file or a partial one.
		 */
		public synchronized void makeFile(Context ctx) {
	
			// Find the directory for the SD Card using the API
	
			File f = new File(extPath + FILE_SEPARATOR + fileDir);
	
			if (!f.exists() || !f.isDirectory()) {
				f.mkdirs();
			}
			// Get the text file
			File file = new File(f, filename);
			try {
				FileOutputStream fosmakefile = new FileOutputStream(file, true);
				PrintWriter pw = new PrintWriter(fosmakefile);
				Calendar calendar=Calendar.getInstance();
				long calendartime= calendar.getTimeInMillis()/1000;
				pw.print(Utils.getDateTimeString(String.valueOf(calendartime))); 
				pw.print(LINE_SEPARATOR+CreateInformationString(ctx));
				pw.flush();
				pw.close();
				fosmakefile.close();
	
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}  catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		public synchronized void WriteDatainFile(Context ctx, String Data) {
		}
	
		/**
		 * Calls RecoltInformations first, so the fields printed below hold this call's values. If
		 * collecting failed part way, the fields it never reached print as before, "null" on a
		 * first call.
		 */
		private String CreateInformationString(Context CurContext)
	    {
	        RecoltInformations(CurContext);
	        String ReturnVal="";
	        ReturnVal += "Version : " + VersionName;
	        ReturnVal += "\n";
	        ReturnVal += "Build Number : " + buildNumber;
	        ReturnVal += "\n";
	        ReturnVal += "Package : " + PackageName;
	        ReturnVal += "\n";
	        ReturnVal += "FilePath : " + FilePath;
	        ReturnVal += "\n";
	        ReturnVal += "Phone Model" + PhoneModel;
	        ReturnVal += "\n";
	        ReturnVal += "Android Version : " + AndroidVersion;
	        ReturnVal += "\n";
	        ReturnVal += "Board : " + Board;
	        ReturnVal += "\n";
	        ReturnVal += "Brand : " + Brand;
	        ReturnVal += "\n";
	        ReturnVal += "Device : " + Device;
	        ReturnVal += "\n";
	        ReturnVal += "Display : " + Display;
	        ReturnVal += "\n";
	        ReturnVal += "Finger Print : " + FingerPrint;
	        ReturnVal += "\n";
	        ReturnVal += "Host : " + Host;
	        ReturnVal += "\n";
	        ReturnVal += "ID : " + ID;
	        ReturnVal += "\n";
	        ReturnVal += "Model : " + Model;
	        ReturnVal += "\n";
	        ReturnVal += "Product : " + Product;
	        ReturnVal += "\n";
	        ReturnVal += "Tags : " + Tags;
	        ReturnVal += "\n";
	        ReturnVal += "Time : " + Time;
	        ReturnVal += "\n";
	        ReturnVal += "Type : " + Type;
	        ReturnVal += "\n";
	        ReturnVal += "User : " + User;
	        ReturnVal += "\n";
	        ReturnVal += "Total Internal memory : " + getTotalInternalMemorySize();
	        ReturnVal += "\n";
	        ReturnVal += "Available Internal memory : " + getAvailableInternalMemorySize();
	        ReturnVal += "\n";
	        return ReturnVal;
	    }
	
		/**
		 * A failure at any step stops the rest, because everything sits in one try block. Time
		 * holds the build time in milliseconds from Build.TIME.
		 */
		private void RecoltInformations(Context context)
	    {
	        try
	        {
	            PackageManager pm = context.getPackageManager();
	            PackageInfo pi;
	            // Version
	            pi = pm.getPackageInfo(context.getPackageName(), 0);
	            VersionName = pi.versionName;
	            // Build number
	            buildNumber = currentVersionNumber(context);
	            // Package name
	            PackageName = pi.packageName;

	            //Model
	            PhoneModel = android.os.Build.MODEL;
	            // Android version
	            AndroidVersion = android.os.Build.VERSION.RELEASE;
	
	            Board = android.os.Build.BOARD;
	            Brand = android.os.Build.BRAND;
	            Device = android.os.Build.DEVICE;
	            Display = android.os.Build.DISPLAY;
	            FingerPrint = android.os.Build.FINGERPRINT;
	            Host = android.os.Build.HOST;
	            ID = android.os.Build.ID;
	            Model = android.os.Build.MODEL;
	            Product = android.os.Build.PRODUCT;
	            Tags = android.os.Build.TAGS;
	            Time = android.os.Build.TIME;
	            Type = android.os.Build.TYPE;
	            User = android.os.Build.USER;
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	    }
	
		/**
		 * Builds versionName with versionCode in brackets when it is positive: "1.2" and 5 give
		 * "1.2 (5)", and code 0 gives just "1.2". Returns null when the package is not found.
		 */
		private String currentVersionNumber(Context ctx)
	    {
	        String str = null;
	
	        PackageManager pm = ctx.getPackageManager();
	        try
	        {
	            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
	            str = pi.versionName + ((pi.versionCode > 0) ? " (" + pi.versionCode + ")" : "");
	        }
	        catch (PackageManager.NameNotFoundException e)
	        {
	        }
	        return str;
	    }
	
		/**
		 * Both sizes are assigned to long before multiplying, so 1,000,000 free blocks of 4096
		 * bytes give 4,096,000,000 without int overflow.
		 */
		private long getAvailableInternalMemorySize()
	    {
	        File path = Environment.getDataDirectory();
	        StatFs stat = new StatFs(path.getPath());
	        long blockSize = stat.getBlockSize();
	        long availableBlocks = stat.getAvailableBlocks();
	        return availableBlocks * blockSize;
	    }
	
	    /**
	     * Counts every block of the data partition in the same way, so it reports capacity, not
	     * free space.
	     */
	    private long getTotalInternalMemorySize()
	    {
	        File path = Environment.getDataDirectory();
	        StatFs stat = new StatFs(path.getPath());
	        long blockSize = stat.getBlockSize();
	        long totalBlocks = stat.getBlockCount();
	        return totalBlocks * blockSize;
	    }
	
	}
