/*
 * Puts known names, weights and checks into the seeded list, reopens it, and taps the export
 * group. It then reads the written HTML and the chooser intent the activity started. The file is
 * deleted first, so its contents can only come from this tap.
 */
package com.torvirix.checkingbrick;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.torvirix.checkingbrick.TestSupport.app;
import static com.torvirix.checkingbrick.TestSupport.idle;
import static com.torvirix.checkingbrick.TestSupport.open;
import static com.torvirix.checkingbrick.TestSupport.openList01;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The export button writes my_checking_list.html with the shown list's items and checked
 * total, and opens a send chooser with that file attached.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	@Test
	public void exportWritesHtmlOfShownListAndOpensSendChooser() throws Exception {
		// openList01 gives the seeded list's id; the list is then edited through Helper and
		// reopened with open so the activity shows the edits.
		long id = openList01().mListId;
		Helper helper = new Helper(app());
		CategoryList list = helper.readCategoryListFromDatabase(id);
		list.setName("Alps");
		list.getClothing().get(0).setWeight(250);
		list.getClothing().get(0).setQuantity(2);
		list.getClothing().get(0).setChecked(true);
		list.getTent().get(0).setWeight(1000);
		list.getTent().get(0).setChecked(true);
		list.getFurniture().get(0).setWeight(300);
		list.getEdit().add(new Item("Kite"));
		helper.updateCategoryListToDatabase(list, id);
		StartActivity a = open(id);
		// Drains the intents started while opening, so the next one read is the export's chooser.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
		File file = new File(app().getExternalFilesDir(null), "my_checking_list.html");
		file.delete();

		a.findViewById(R.id.EmailGroup).performClick();
		idle();

		String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(html.contains(app().getString(R.string.export_list_name) + "Alps"));
		// Every item of all 16 categories must appear, checked or not, including the added Kite.
		for (int i = 0; i < 16; i++) {
			for (Item item : list.getCategory(i)) {
				assertTrue(item.getName(), html.contains("\r\n" + item.getName() + "\r\n</td>"));
			}
		}
		// The item's row carries its per-item weight, 250 g, not 250 × 2.
		assertTrue(html.contains("\r\n250.0" + app().getString(R.string.item_weight_unit_g)));
		// The checked total is 250 g × 2 + 1000 g = 1500 g; the unchecked 300 g furniture item is
		// left out.
		assertTrue(html.contains(app().getString(R.string.export_list_weight) + "1500.0"
				+ app().getString(R.string.item_weight_unit_g)));

		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attached stream must point at the same file that was read above.
		assertEquals(file.getAbsolutePath(), stream.getPath());
	}
}
