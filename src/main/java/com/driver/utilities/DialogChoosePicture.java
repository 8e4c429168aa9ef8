/*
 * Lets the user pick or capture an image or video, then loads, shrinks, rounds and saves it. A
 * translucent dialog offers gallery and camera buttons, and each one starts an activity for a
 * result from the fragment or Activity passed in. Before a camera launch, setImageUri or
 * setVideoUri creates a target file and stores FileUri. For a gallery pick, the caller stores the
 * returned Uri with setImgUri. getBitmap, getVideoBitmap and their byte variants then read FileUri
 * through PictureUtils, write a thumbnail into the app's external files directory and can round
 * the result. convertFileandSave reuses the PictureUtils built by those loads.
 */
package com.driver.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.driver.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

	public class DialogChoosePicture {
	
		private Context _context;
		private Dialog dialog;
		private String FileName = "";
		/**
		 * Uri of the media being handled. Each bitmap method returns null while it is null.
		 */
		private Uri FileUri;
		/**
		 * Starts as the capture target's absolute path and is overwritten with
		 * PictureUtils.getPath() once a bitmap loads.
		 */
		private String FilePath;
		private String FileThmbPath;
		private String FileconvertedPath;
		/**
		 * Last bitmap loaded by getBitmap or getVideoBitmap; replaced by its rounded copy when
		 * rounding is requested.
		 */
		Bitmap userpic;
		private int choose_type;
		Object fargment;
	
		/**
		 * Request codes handed to startActivityForResult, so the caller's onActivityResult can
		 * tell a camera result from a gallery result.
		 */
		public static final int CAMERA = 1222;
		public static final int GALLERY = 1233;
	
		/**
		 * Values for choose_type; the launch methods treat any value other than CHOOSE_IMAGE as
		 * video.
		 */
		public static int CHOOSE_IMAGE = 1;
		public static int CHOOSE_VIDEO = 2;
		PictureUtils picturutil;
		Bundle extraData;
	
		public DialogChoosePicture(Context context, String path) {
			this(context, CHOOSE_IMAGE, path);
		}
	
		public DialogChoosePicture(Context context, int choose_type, String path) {
			this(context, choose_type, path, null);
		}
	
		public DialogChoosePicture(Context context, int choose_type, String path, Object fargment) {
			this(context, choose_type, path, fargment, null);
		}
	
	
		/**
		 * Every shorter constructor ends here. The dialog is built at once, so context must be
		 * able to host a Dialog. With no fragment, the launch methods cast context to Activity.
		 */
		public DialogChoosePicture(Context context, int choose_type, String path, Object fargment, Bundle extraData) {
			_context = context;
			this.fargment = fargment;
			this.choose_type = choose_type;
			FileName = path;
			this.extraData = extraData;
			FileUri = null;
			FilePath = "";
			userpic = null;
			picturutil = null;
			init();
		}
	
		/**
		 * Returns the text from the last dot, dot included: "a.b.jpg" gives ".jpg", "photo" gives
		 * "", and null gives "".
		 */
		public synchronized static String getExtension(String fileName){
			if(fileName==null)
				return "";
	
			int dotPos = fileName.lastIndexOf(".");
			if (dotPos >= 0) {
				return fileName.substring(dotPos);
			} else {
				return "";
			}
		}
	
		/**
		 * Crops the bitmap to a centered square whose side is the shorter dimension, rounds its
		 * corners with a 5dp radius and outlines it with a 1dp stroke in color_gray_dark. The
		 * square is painted first because SRC_IN keeps bitmap pixels only where the canvas already
		 * has them, so the corners outside the rounded rect stay transparent.
		 */
		public synchronized  static Bitmap getRoundcornerimg(Context ctx,Bitmap bit)
		{
	
			int min=Math.min(bit.getWidth(), bit.getHeight());
			int  radius=dpToPx(ctx,5);
			Bitmap output = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
	
			final Paint paint = new Paint();
	
			canvas.drawARGB(0, 0, 0, 0);
			final RectF rectF = new RectF(0, 0,min,min);
	
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setColor(ctx.getResources().getColor(R.color.color_gray_dark));
			canvas.drawRoundRect(rectF, radius, radius, paint);
	
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// Centers the bitmap on the square: a 200x100 bitmap gives min 100, so left is
			// 50-100=-50 and top is 0, and 50px are cropped from each side.
			canvas.drawBitmap(bit, min /2 - bit.getWidth()/2, min /2 - bit.getHeight()/2, paint);
	
			//draw border
			paint.setXfermode(null);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dpToPx(ctx, 1));
			canvas.drawRoundRect(rectF, radius, radius, paint);
			return output;
		}
	
		/**
		 * Scales by xdpi over the 160 baseline: at xdpi 320, 5dp becomes round(5*2)=10px.
		 */
		public static int dpToPx(Context ctx, int dp) {
			DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
			return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		}
	
		public Bundle getExtraData() {
			return extraData;
		}
	
		public void setImgUri(Uri imgUri) {
			FileUri=imgUri;
		}
	
		public void setFileThmbPath(String fileThmbPath) {
			FileThmbPath = fileThmbPath;
		}
	
		public String getFileconvertedPath() {
			return FileconvertedPath;
		}
	
		public void setFileconvertedPath(String fileconvertedPath) {
			FileconvertedPath = fileconvertedPath;
		}

		/**
		 * Each button dismisses the dialog before launching, so it is already gone when the camera
		 * or picker returns.
		 */
		private void init(){
			dialog = new Dialog(_context, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setContentView(R.layout.dialog_choose_picture);
	
			TextView btnbrowse = dialog.findViewById(R.id.btnbrowse);
			TextView btncamera = dialog.findViewById(R.id.btncamera);
			
			btnbrowse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callGallery();
				}
			});
	
			btncamera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callCamera();
				}
			});
		}
	
		public void showDialog(){
			dialog.show();
		}
	
		public void callCamera() {
			String intnAction=choose_type==CHOOSE_IMAGE? MediaStore.ACTION_IMAGE_CAPTURE: MediaStore.ACTION_VIDEO_CAPTURE ;
	
			Intent cameraIntent = new Intent(intnAction);
			// The target Uri is created here, before the intent is sent. The capture app writes to
			// it, and getBitmap later reads it through FileUri.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, choose_type==CHOOSE_IMAGE? setImageUri(): setVideoUri());
	
			// Starting from the fragment delivers the result to that fragment's onActivityResult.
			// A fargment of any other type starts nothing.
			if(fargment!=null){
				if(fargment instanceof android.support.v4.app.Fragment){
					((android.support.v4.app.Fragment)fargment).startActivityForResult(cameraIntent, CAMERA);
				}
				else if (fargment instanceof android.app.Fragment){
					((android.app.Fragment)fargment).startActivityForResult(cameraIntent, CAMERA);
				}
			}
			else{
				((Activity) _context).startActivityForResult(cameraIntent,	CAMERA);
			}
		}
	
		/**
		 * This path does not change FileUri, so the picked item's Uri has to go to setImgUri
		 * before any bitmap method runs.
		 */
		public void callGallery() {
			Intent galleryIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Intent.setType clears the data Uri given to the constructor, so the intent carries
			// only the MIME type filter.
			galleryIntent.setType(choose_type==CHOOSE_IMAGE? "image/*" : "video/*");
			if(fargment!=null){
				if(fargment instanceof android.support.v4.app.Fragment){
					((android.support.v4.app.Fragment)fargment).startActivityForResult(Intent.createChooser(galleryIntent,choose_type==CHOOSE_IMAGE? "Select Picture" : "Select Video"),GALLERY);
				}
				else if (fargment instanceof android.app.Fragment){
					((android.app.Fragment)fargment).startActivityForResult(Intent.createChooser(galleryIntent,choose_type==CHOOSE_IMAGE? "Select Picture" : "Select Video"),GALLERY);
				}
			}
			else{
				((Activity)_context).startActivityForResult(Intent.createChooser(galleryIntent,choose_type==CHOOSE_IMAGE? "Select Picture" : "Select Video"),GALLERY);
			}
	
		}
	
		/**
		 * Names the file with the current milliseconds, so each capture gets a new file, and
		 * records both its Uri and its absolute path.
		 */
		public Uri setImageUri() {
			File file = createImagedirIfnotExist();
			File newfile = new File(file, "image_" + System.currentTimeMillis()+".jpg");
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
				FileUri = AndroidFileProvider.getUriForFile(_context, _context.getPackageName(), newfile);
			else
				FileUri = Uri.fromFile(newfile);
	
			FilePath = newfile.getAbsolutePath();
			return FileUri;
		}
	
		public Uri setVideoUri() {
			File file = createVideodirIfnotExist();
			File newfile = new File(file, "video_" + System.currentTimeMillis()+".mp4");
	
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
				FileUri = AndroidFileProvider.getUriForFile(_context, _context.getPackageName(), newfile);
			else
				FileUri = Uri.fromFile(newfile);
	
			FilePath = newfile.getAbsolutePath();
			return FileUri;
		}
	
		/**
		 * Uses the app-specific Pictures folder on external storage and tries mkdirs only when it
		 * is not yet a directory.
		 */
		public  File createImagedirIfnotExist() {
			File sdImageMainDirectory = _context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if(!sdImageMainDirectory.isDirectory())
				sdImageMainDirectory.mkdirs();
			return sdImageMainDirectory;
		}
	
		public  File createVideodirIfnotExist() {
			File sdImageMainDirectory = _context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
	
			if(!sdImageMainDirectory.isDirectory())
				sdImageMainDirectory.mkdirs();
			return sdImageMainDirectory;
		}
	
	
		/**
		 * Thumbnails are named "Thmb_" plus the current milliseconds and keep the given extension.
		 */
		private synchronized String saveBitmap(Bitmap bit, String type) {
			String image_name="Thmb_"+System.currentTimeMillis();
			return saveBitmap(bit, image_name,type);
		}
	
		/**
		 * Depends on picturutil from an earlier getBitmap or getVideoBitmap call. The converted
		 * file takes imagename plus the source file's extension, and its path, or null on a failed
		 * write, goes to FileconvertedPath.
		 */
		public synchronized void convertFileandSave(int width, int height,String imagename) throws IOException {
			if (FileUri == null)
				return;
			// This local userpic hides the field, so the loaded bitmap stays unchanged.
			Bitmap userpic = picturutil.getBitmap(width, height);
			String file_ext="";
	
			if(userpic!=null){
				FilePath=picturutil.getPath();
				File file = new File(FilePath);
				file_ext = getExtension(file.getName());
				this.setFileconvertedPath(saveBitmap(userpic,imagename, file_ext));
			}
		}
	
		// Returns the saved file's path, or null if writing failed.
		private synchronized  String saveBitmap(Bitmap bit, String image_name,String type) {
	
			if (bit == null)
				return null;
	
			FileOutputStream out = null;
			String file_path="";
			try {
				// Writes to the root of the app's external files directory: name "avatar" with
				// type ".png" gives avatar.png there.
				file_path =new File(_context.getExternalFilesDir(null),image_name+type).getAbsolutePath();
				out = new FileOutputStream(file_path);
	
				// The match ignores case, so ".PNG" is saved losslessly too. Any other type, ""
				// included, becomes JPEG at quality 80.
				if(type.toLowerCase().equals(".png")){
					bit.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				else{
					bit.compress(Bitmap.CompressFormat.JPEG,80, out);
				}
	
			} catch (Exception e) {
				e.printStackTrace();
				// A null return tells callers the write failed; the finally block still closes the
				// stream.
				file_path = null;
			} finally {
				try {
					if(out!=null){
						out.flush();
						out.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			return file_path;
		}
	
		/**
		 * Returns null without FileUri. Otherwise it decodes at the requested size, saves an
		 * unrounded thumbnail and optionally swaps in the rounded copy.
		 */
		public  Bitmap getBitmap(int width, int height,boolean roundcorner) throws IOException {
			if (FileUri == null)
				return null;
			// Looks up the provider whose authority is the package name, the same authority
			// setImageUri uses, and gives it to PictureUtils.
			ProviderInfo info=_context.getPackageManager().resolveContentProvider(_context.getPackageName(), PackageManager.GET_META_DATA);
			AndroidFileProvider mProvider = new AndroidFileProvider();
			mProvider.attachInfo(_context, info);
			
			picturutil = new PictureUtils(FileUri,_context.getContentResolver());
			picturutil.setAppFileProvider(mProvider);
			picturutil.setProviderInfo(info);
			
			userpic = picturutil.getBitmap(width, height);
	
			if(userpic!=null){
				FilePath=picturutil.getPath();
				File file = new File(FilePath);
				String file_ext = getExtension(file.getName());
				this.setFileThmbPath(saveBitmap(userpic, file_ext));
	
				if(roundcorner)
					this.userpic =getRoundcornerimg(_context,userpic);
			}
			return userpic;
		}
	
		/**
		 * Unlike getBitmap, this attaches no provider to PictureUtils.
		 */
		public Bitmap getVideoBitmap(boolean roundcorner) throws IOException {
			if (FileUri == null)
				return null;
			picturutil = new PictureUtils(FileUri,_context.getContentResolver());
	
			userpic = picturutil.getVideoBitmap();
		
			if(userpic!=null){
				FilePath=picturutil.getPath();
				// The thumbnail is a JPEG picture, so it takes the picture's extension, not the video's.
				this.setFileThmbPath(saveBitmap(userpic, ".jpg"));
	
				if(roundcorner)
					this.userpic =getRoundcornerimg(_context,userpic);
			}
			return userpic;
		}
	
		public byte[] getBitmapbytes(int width, int height,boolean roundcorner ) throws IOException {
			if (FileUri == null)
				return null;
	
			Bitmap bit=getBitmap(width, height,roundcorner);
			if(bit!=null){
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// Re-encodes as PNG at 100, which is lossless and keeps the transparent corners of
				// a rounded bitmap.
				bit.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
				return byteArrayOutputStream.toByteArray();
			}
			return null;
		}
	
		public byte[] getVideoBitmapbytes(boolean roundcorner) throws IOException {
			if (FileUri == null)
				return null;
	
			Bitmap bit=getVideoBitmap(roundcorner);
			if(bit!=null){
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				bit.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
				return byteArrayOutputStream.toByteArray();
			}
			return null;
		}
	}
