/*
 * Turns a source bitmap into an upright copy, a cropped thumbnail and a Base64 PNG string. The
 * constructor rotates first, replacing bitmapOrigin, then derives the thumbnail and the string, so
 * both reflect the rotation. The two getters return those stored results. ImageResize and
 * ImageCompress are standalone helpers that the constructor does not call.
 */
package com.torvirix.checkingbrick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Base64;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PhotoManager {
	private Context context;
	private Bitmap bitmapOrigin;
	private Bitmap bitmapThumbNail;
	private Uri uri;
	private int width;
	private int height;
	private String base64ThumbNail;

	public PhotoManager(Context context, Bitmap origin, int width, int height, int orientatation) {
		this.context = context;
		bitmapOrigin = origin;
		this.width = width;
		this.height = height;
		RotateBitmap(orientatation);
		// extractThumbnail scales the image and centre-crops it to fill exactly width by height.
		bitmapThumbNail = GetThumbNail(width, height);
		base64ThumbNail = BitmapToBase64();
	}
	
	public Bitmap getBitmapThumbNail() {
		return bitmapThumbNail;
	}
	
	public String getBase64ThumbNail() {
		return base64ThumbNail;
	}

	public Bitmap ImageResize(Bitmap src, int width, int height) {
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect. The result is a newly decoded
	 * bitmap with the same pixels.
	 */
	public Bitmap ImageCompress(Bitmap src) {
		ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
		src.compress(Bitmap.CompressFormat.PNG, 100, outputBuffer);
		byte byteArry[] = outputBuffer.toByteArray();
		return BitmapFactory.decodeByteArray(byteArry, 0, byteArry.length);
	}

	/**
	 * Encodes the full rotated bitmap, not the thumbnail, so the string's length grows with the
	 * source image. NO_WRAP keeps the output free of line breaks.
	 */
	private String BitmapToBase64() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmapOrigin.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream .toByteArray();
		String strBase64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
		// A copy goes to encode.txt in the app's own files directory, out of other apps' reach.
		// Write errors are ignored, so the photo is kept either way.
		try {
			FileWriter fw = new FileWriter(new File(context.getFilesDir(), "encode.txt"), false);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(strBase64);
			bw.flush();
			bw.close();
			fw.close();
		}
		catch (IOException e) {
		}
		return strBase64;
	}
	
	private Bitmap GetThumbNail(int width, int height) {
		return ThumbnailUtils.extractThumbnail(bitmapOrigin,
				width, height);
	}

	private void RotateBitmap(int orientation) {
		int rotationInDegrees = exifToDegrees(orientation);
		Matrix matrix = new Matrix();
		// Orientation 0 leaves the identity matrix, so the copy keeps its original orientation.
		if (orientation != 0f) {
			matrix.preRotate(rotationInDegrees);
		}
		bitmapOrigin = Bitmap.createBitmap(bitmapOrigin, 0, 0, bitmapOrigin.getWidth(), bitmapOrigin.getHeight(), matrix, true);
	}

	private static int exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		// Values that are not the EXIF rotate constants pass through when they are multiples of
		// 90, so raw degrees also work. EXIF 6 (ROTATE_90) gives 90, 180 gives 180, and 1 (NORMAL)
		// or 45 gives 0.
		return exifOrientation % 90 == 0 ? exifOrientation : 0;
	}
}
