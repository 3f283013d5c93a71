/*
 * Gathers stateless static helpers for IDs, images, e-mail checks and the app's version, each
 * computed from its arguments and the platform alone.
 */
package com.torvirix.checkingbrick.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Patterns;

import java.util.UUID;

/**
 * Static helpers shared by the screens, the database and the sync code.
 */
public class Utility {

	/**
	 * 32 lower-case hex characters, the form of the fixed list UUID.
	 */
	public static String generateUUID() {
		// A random UUID has 36 characters, including four dashes; removing the dashes leaves 32.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * The reverse of PhotoManager's base64 PNG; null when the text is no image.
	 */
	public static Bitmap Base64ToBitmap(String base64) {
		// Text that is not valid base64 makes decode throw an IllegalArgumentException before any
		// image is tried.
		byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static boolean isValidEmailAddress(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The app always queries its own package, and 0 is the answer if that lookup fails.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
