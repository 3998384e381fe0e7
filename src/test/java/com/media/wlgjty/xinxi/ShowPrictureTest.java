/*
 * Tests the picture screen against a CompanyServer on a free port, whose data directory the test
 * fills. WebServce.address points at the server during each test and is put back in @After. open
 * builds ShowPricture for a goods id and polls the main looper until the activity finishes or
 * shows a TouchImageView. Native graphics mode keeps the decoded PNG at its real size.
 */
package com.media.wlgjty.xinxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.media.wlgjty.functional.WebServce;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CompanyServer;

/** A goods picture fetched with GetImages, shown zoomable and cached; none on the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowPrictureTest {
	CompanyServer server;
	File dir;
	/**
	 * Captured at construction, before start changes it, so stop can put it back.
	 */
	String shared = WebServce.address;

	@Before
	public void start() throws Exception {
		dir = Files.createTempDirectory("server").toFile();
		// Port 0 lets the server take a free port, read back through port().
		server = CompanyServer.start(0, dir);
		WebServce.address = "http://127.0.0.1:" + server.port() + "/AndroidWebSevice.asmx";
	}

	@After
	public void stop() throws Exception {
		if (server != null) {
			server.stop();
		}
		WebServce.address = shared;
	}

	private ShowPricture open(String ptypeid) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPricture.class).putExtra("ptypeid", ptypeid);
		ShowPricture a = Robolectric.buildActivity(ShowPricture.class, intent).setup().get();
		// Up to 200 rounds of 20 ms, about 4 seconds; the loop also ends when the activity
		// finishes, as it does when there is no picture.
		for (int i = 0; i < 200 && !a.isFinishing() && !(content(a) instanceof TouchImageView); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	/**
	 * The first child of the content frame is the view the activity set, or null before it sets
	 * one.
	 */
	private static Object content(ShowPricture a) {
		ViewGroup c = (ViewGroup) a.findViewById(android.R.id.content);
		return c.getChildCount() == 0 ? null : c.getChildAt(0);
	}

	@Test
	public void picture_is_fetched_shown_and_then_read_from_the_cache() throws Exception {
		new File(dir, "images").mkdirs();
		// A 40 by 30 PNG named after the ptypeid under images/ is the picture the server returns.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "images/0000100001.png"));
		TouchImageView view = (TouchImageView) content(open("0000100001"));
		// Width 40 shows the image was decoded at its own size.
		assertEquals(40, view.getDrawable().getIntrinsicWidth());
		// The fetched picture is also written under PICTUREADDRESS, which the offline open below
		// relies on.
		assertTrue(new File(ShowPricture.PICTUREADDRESS + "0000100001.png").isFile());
		float[] before = new float[9], after = new float[9];
		view.getImageMatrix().getValues(before);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 15, 0)); // dragged
		view.getImageMatrix().getValues(after);
		// The drag from (10,10) to (30,15) moves the image 20 across and 5 down.
		assertEquals(20, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
		assertEquals(5, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);

		server.stop(); // offline: the cached copy
		// Nulled so @After does not stop it a second time.
		server = null;
		// With the server stopped the picture still shows, read from the cached file.
		assertTrue(content(open("0000100001")) instanceof TouchImageView);
	}

	@Test
	public void goods_without_picture_closes_with_a_notice() throws Exception {
		// The server directory has no file for this id.
		ShowPricture a = open("0000200001");
		assertTrue(a.isFinishing());
		assertEquals("无此图片", ShadowToast.getTextOfLatestToast());
	}
}
