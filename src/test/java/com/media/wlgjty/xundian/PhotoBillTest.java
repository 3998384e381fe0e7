/*
 * Walks a photo bill from the batch-upload list through the photo screen. A photo type and a
 * customer are picked, one camera shot is taken and viewed in the gallery, and the bill is saved
 * locally; it is then submitted from the refreshed list. A second bill is saved and uploaded in
 * one step. The static photo lists are cleared, and a provider is registered under the media-store
 * authority so the camera flow gets a file address back. Every check reads the app's database or
 * the screens' own views.
 */
package com.media.wlgjty.xundian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.camera.util.Bimp;
import com.media.wulianguanjia.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 照片管理 — a photo bill (Xundian, ImageTypeSelect, GalleryActivity) saved, then sent from 批量上传 (UpMoreImage). */
@RunWith(RobolectricTestRunner.class)
public class PhotoBillTest {

	/** the phone's media store, which the camera intent's file address passes through: it keeps the file's address */
	public static class MediaStand extends ContentProvider {
		/**
		 * Answers any method by wrapping arg, taken as a file path, in a file Uri under
		 * EXTRA_STREAM; the method name is ignored.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets Robolectric finish registering the provider.
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The remaining operations do nothing and return null or 0.
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** photo type 货架照 picked in ImageTypeSelect, then customer 上海百货, one photo from the camera */
	static void fill(Xundian x) throws Exception {
		// The type field starts ImageTypeSelect; that intent is built into a real screen, and its
		// result is handed back by hand, because separately built activities do not pass results
		// to one another.
		x.findViewById(R.id.typeedit).performClick();
		Intent pickType = shadowOf(x).getNextStartedActivity();
		ImageTypeSelect types = Robolectric.buildActivity(ImageTypeSelect.class, pickType).setup().get();
		// List item 1 is expected to be 货架照, which the assertion below checks.
		shadowOf((ListView) types.findViewById(R.id.listView5)).performItemClick(1);
		shadowOf(x).receiveResult(pickType, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		x.findViewById(R.id.pzbtypename).performClick();
		// The customer pick is answered directly with fullname and typeid, the extras the photo
		// screen reads.
		shadowOf(x).receiveResult(shadowOf(x).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("fullname", "上海百货").putExtra("typeid", "0000100001"));
		assertEquals("货架照", ((TextView) x.findViewById(R.id.typeedit)).getText().toString());

		// A 640×480 JPEG is written to external storage as image.jpg, so a picture exists at that
		// path when the camera result comes back without data.
		File shot = new File(Environment.getExternalStorageDirectory(), "image.jpg");
		FileOutputStream out = new FileOutputStream(shot);
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Gives the activity a focused view, the comment field, before the grid is tapped.
		shadowOf(x).setCurrentFocus(x.findViewById(R.id.comment));
		GridView grid = (GridView) x.findViewById(R.id.noScrollgridview);
		// The last cell is the add cell: with no photos the grid has one cell, and after one shot
		// it has two, the photo plus the add cell.
		shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1); // the "add" cell: the camera
		Intent camera = shadowOf(x).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// RESULT_OK arrives with a null intent, so the photo screen receives no image data in the
		// result.
		shadowOf(x).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void aPhotoBillIsSavedThenSentFromTheBatchList() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		Bimp.tempSelectBitmap.clear(); // the photos held in static lists start empty, as in a new process
		Bimp.max = 0;
		Xundian.images.clear();
		// Puts MediaStand under MediaStore.AUTHORITY, so media-store calls made during this test
		// reach it.
		Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
		VisitSteps.geocoderFinds(31.2351, 121.4800, "上海南京路1号");
		// The batch list is opened through the main menu entry 照片管理.
		Piliangshangchuan batch = Robolectric.buildActivity(Piliangshangchuan.class, AppSession.open(index, 4, "照片管理")).setup().get();
		batch.findViewById(R.id.btnxz).performClick(); // 新增
		// The new-bill tap starts Xundian only after work off the main thread, so the test polls
		// until an intent is queued.
		AppSession.waitFor(() -> shadowOf(batch).peekNextStartedActivity() != null);
		Xundian x = Robolectric.buildActivity(Xundian.class, shadowOf(batch).getNextStartedActivity()).setup().get();
		// The fix is simulated after setup, because phoneAt reports only to location clients that
		// are already started.
		VisitSteps.phoneAt(31.2352, 121.4801);
		fill(x);

		// the photo opens in the gallery
		GridView grid = (GridView) x.findViewById(R.id.noScrollgridview);
		// Cell 0 is the photo just taken, so the gallery opens on it as "1/1".
		shadowOf(grid).performItemClick(0);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(x).getNextStartedActivity()).setup().get();
		assertEquals("1/1", ((TextView) gallery.findViewById(R.id.gallery_index)).getText().toString());

		x.findViewById(R.id.savebendi).performClick(); // 保存
		VisitSteps.untilFinishing(x);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Type name and type id are read as one string, so 货架照 must be saved with id 2.
		assertEquals("货架照 2", VisitSteps.column("select imagetypename||' '||imagetypeid from Woolinte_UpLoadImage_list").get(0));
		// gps is stored as longitude, latitude and accuracy; the 20.0 is the accuracy phoneAt
		// sets.
		assertEquals("121.4801,31.2352,20.0", VisitSteps.column("select gps from Woolinte_UpLoadImage").get(0));

		// 刷新 reloads the rows from the database, so the saved bill appears as the single 未提交 row.
		batch.findViewById(R.id.btnsx).performClick(); // 刷新
		ViewGroup rows = (ViewGroup) batch.findViewById(R.id.salesView);
		assertEquals(1, rows.getChildCount());
		assertEquals("上海百货", ((TextView) rows.getChildAt(0).findViewById(R.id.btypename)).getText().toString());
		assertEquals("未提交", ((TextView) rows.getChildAt(0).findViewById(R.id.state)).getText().toString());
		// Tapping the row selects it, 提交 asks for confirmation, and the positive button sends it;
		// the test then polls for the success toast.
		rows.getChildAt(0).performClick();
		batch.findViewById(R.id.btntj).performClick(); // 提交
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful submit the row leaves the list, and the bill's photo rows are deleted
		// from Woolinte_UpLoadImage.
		assertEquals(0, rows.getChildCount());
		assertTrue(VisitSteps.column("select billid from Woolinte_UpLoadImage").isEmpty());

		// 上传 in the photo screen saves and sends at once
		Xundian y = Robolectric.buildActivity(Xundian.class, new Intent(batch, Xundian.class).putExtra("xz", "xz")).setup().get();
		fill(y);
		y.findViewById(R.id.shangchuan).performClick();
		VisitSteps.untilFinishing(y);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// An immediate upload leaves no bill behind in Woolinte_UpLoadImage_list.
		assertTrue(VisitSteps.column("select billid from Woolinte_UpLoadImage_list").isEmpty());
	}
}
