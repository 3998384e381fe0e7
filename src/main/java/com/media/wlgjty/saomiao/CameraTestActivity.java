package com.media.wlgjty.saomiao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.media.wlgjty.functional.Functional;
import com.media.wulianguanjia.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描条码（用 startActivityForResult 打开）：相机预览的每一帧交给 zxing 解码，解出后返回 extra
 * "Code"（条码文本）并关闭；返回键取消时不带数据。横屏，与相机传感器方向一致，横放的条码不用旋转。
 */
public class CameraTestActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.camera_test);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			camera.setPreviewCallback(this);
		} catch (RuntimeException e) {
			Functional.SHOWTOAST(this, "无法打开相机！");
			finish();
			return;
		}
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Functional.SHOWTOAST(this, "无法打开相机！");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		hasSurface = false;
	}

	/** 一帧预览（NV21，前 宽×高 字节是亮度）：解出条码就返回 */
	@Override
	public void onPreviewFrame(byte[] data, Camera c) {
		if (isFinishing()) {
			return;
		}
		Camera.Size size = c.getParameters().getPreviewSize();
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
							size.width, size.height, false))));
			setResult(RESULT_OK, new Intent().putExtra("Code", result.getText()));
			finish();
		} catch (ReaderException e) {
			// 这一帧没有条码，等下一帧
		} finally {
			reader.reset();
		}
	}
}
