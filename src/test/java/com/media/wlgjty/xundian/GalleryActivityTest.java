/*
 * Checks that the gallery, opened on the second of two photos, shows "2/2" and that its delete
 * button removes that photo from both static lists it shares with the photo screen: the bitmaps in
 * Bimp.tempSelectBitmap and the image records in Xundian.images. The remaining entries stay in
 * order.
 */
package com.media.wlgjty.xundian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.media.wlgjty.camera.util.Bimp;
import com.media.wlgjty.camera.util.ImageItem;
import com.media.wlgjty.entity.Image;
import com.media.wulianguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The photo bill's gallery opens at the tapped photo and deletes it from the bill. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryActivityTest {

	@Test
	public void deletesTheShownPhotoFromTheBill() {
		// Both lists are static and outlive a test, so they are emptied first; leftover photos
		// would shift every expected count.
		Bimp.tempSelectBitmap.clear();
		Xundian.images.clear();
		for (int i = 0; i < 2; i++) {
			ImageItem photo = new ImageItem();
			photo.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
			Bimp.tempSelectBitmap.add(photo);
			Xundian.images.add(new Image("B1", "1", "img" + i, "", "门头"));
		}
		// Kept so the survivor can be checked by identity, not just by count, as the first photo.
		ImageItem first = Bimp.tempSelectBitmap.get(0);
		// "position" is passed as the string "1" (zero-based), so the counter reads "2/2"; "ID"
		// goes as an int.
		GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
						.putExtra("position", "1").putExtra("ID", 1)).setup().get();
		TextView index = (TextView) g.findViewById(R.id.gallery_index);
		assertEquals("2/2", index.getText().toString());

		// Deleting index 1 should leave img0 alone at index 0, and the counter should drop to
		// "1/1".
		g.findViewById(R.id.gallery_del).performClick();
		assertEquals(1, Bimp.tempSelectBitmap.size());
		assertSame(first, Bimp.tempSelectBitmap.get(0));
		assertEquals(1, Xundian.images.size());
		assertEquals("img0", Xundian.images.get(0).getImgIn());
		assertEquals("1/1", index.getText().toString());
	}
}
