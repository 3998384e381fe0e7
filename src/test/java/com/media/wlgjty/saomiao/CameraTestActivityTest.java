/*
 * Builds the scanner activity and feeds its camera preview callback an all-white frame, which must
 * leave the activity open. It then feeds the same frame with an EAN-13 barcode drawn in, which
 * must finish the activity with RESULT_OK and the decoded digits under Code.
 */
package com.media.wlgjty.saomiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The camera scanner decodes a preview frame and returns the barcode as "Code". */
@RunWith(RobolectricTestRunner.class)
public class CameraTestActivityTest {

	@Test
	public void previewFrameWithABarcodeReturnsItsText() throws Exception {
		ActivityController<CameraTestActivity> c = Robolectric.buildActivity(CameraTestActivity.class).setup();
		CameraTestActivity scanner = c.get();
		Camera.Size size = scanner.camera.getParameters().getPreviewSize();
		// An NV21-sized buffer: width × height luminance bytes plus half as many for colour, so a
		// 640 × 480 preview needs 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		shadowOf(scanner.camera).invokePreviewCallback(frame);
		assertFalse(scanner.isFinishing());

		BitMatrix code = new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13,
				size.width * 3 / 4, size.height / 2);
		int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				frame[(top + y) * size.width + left + x] = (byte) (code.get(x, y) ? 0 : 255);
		shadowOf(scanner.camera).invokePreviewCallback(frame);

		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("6901234567892", shadowOf(scanner).getResultIntent().getStringExtra("Code"));
	}
}
