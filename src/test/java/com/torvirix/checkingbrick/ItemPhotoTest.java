/*
 * Starts a photo pick on the first Personal Gears item, once from the gallery and once from the
 * camera, and hands a 300x240 picture back through receiveResult. It then saves and reopens the
 * item. assertStoredAndShown decodes the stored base64 and reads the image view's bitmap, and both
 * must be 200x200 whatever the source size. The gallery path needs the picture's bytes and an
 * orientation row registered for its content URI. The camera path needs a JPEG at a known file and
 * the Media provider registered under the media authority.
 */
package com.torvirix.checkingbrick;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evlavan.lib.draglistviewlib.DragListView;
import com.torvirix.checkingbrick.Utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static com.torvirix.checkingbrick.TestSupport.app;
import static com.torvirix.checkingbrick.TestSupport.idle;
import static com.torvirix.checkingbrick.TestSupport.openList01;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A picture from the gallery or the camera is kept on the item as base64 and
 * shown again from it, at the 200x200 thumbnail size.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemPhotoTest {

	private StartActivity activity;

	@Test
	public void galleryPhotoIsKeptAsBase64AndShownAgain() {
		activity = openList01();
		Uri uri = Uri.parse("content://gallery/images/7");
		// The resolver hands back these PNG bytes whenever the URI is opened.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
		RoboCursor orientation = new RoboCursor();
		orientation.setColumnNames(Arrays.asList(MediaStore.Images.ImageColumns.ORIENTATION));
		// A query on this URI answers a single row holding orientation 0.
		orientation.setResults(new Object[][] {{0}});
		shadowOf(activity.getContentResolver()).setCursor(uri, orientation);

		// Item 1 of the source dialog is the gallery; item 0 is the camera.
		Intent gallery = choosePhoto(1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		assertStoredAndShown();
	}

	@Test
	public void uprightCameraPhotoIsKeptUnturned() throws Exception {
		// Registered before the activity opens, so the provider is in place before the camera
		// intent is prepared.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		activity = openList01();
		// A camera writes a JPEG whose EXIF orientation says upright.
		String path = Environment.getExternalStorageDirectory() + "/cb_photo.jpg";
		Bitmap photo = Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(path);
		// Written as a JPEG at quality 90; the EXIF tag is then written into the saved file.
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(path);
		// ORIENTATION_NORMAL marks the picture as upright, so the stored thumbnail must come out
		// unturned.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
		exif.saveAttributes();

		Intent camera = choosePhoto(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The result carries no data intent; the picture is in the file written above.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertStoredAndShown();
	}

	/** Opens the first Personal Gears item and picks a photo source; returns the started intent. */
	private Intent choosePhoto(int source) {
		tap(R.id.layoutPersonalParent);
		row().performClick();
		idle();
		tap(R.id.image_view_item_photo);
		// clickOnItem picks the source row in the latest alert dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		idle();
		// Returns the intent started for a result, which the caller then answers with
		// receiveResult.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private void assertStoredAndShown() {
		idle();
		// The photo reaches the database only when the check button saves the item.
		tap(R.id.SyncViewGroup);
		String base64 = new Helper(app()).readCategoryItemsFromDatebase(activity.mListId, CategoryList.PERSONAL_GEARS).get(0).getPhoto();
		Bitmap back = Utility.Base64ToBitmap(base64);
		// A 300x240 picture goes in and a 200x200 thumbnail comes out.
		assertEquals(200, back.getWidth());
		assertEquals(200, back.getHeight());
		row().performClick();
		idle();
		// Reopening the item shows the photo decoded back into the image view at the same size.
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_view_item_photo)).getDrawable()).getBitmap();
		assertEquals(200, shown.getWidth());
		assertEquals(200, shown.getHeight());
	}

	private static byte[] png() {
		Bitmap photo = Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the bytes.
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	private View row() {
		RecyclerView recycler = ((DragListView) activity.findViewById(R.id.drag_list_view)).getRecyclerView();
		return recycler.findViewHolderForAdapterPosition(0).itemView;
	}

	private void tap(int viewId) {
		activity.findViewById(viewId).performClick();
		idle();
	}

	/** The system media provider: the platform asks it to turn the camera's file: output into a content: one. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answers any call with the file named by arg, wrapped as a file: URI under
			// EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports that the provider loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The remaining methods answer with null or 0; only call is used.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
