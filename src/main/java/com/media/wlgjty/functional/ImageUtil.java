/*
 * Reads an image's bounds only, picks a power-of-two sample size from them, then decodes it again
 * at that reduced size.
 */
package com.media.wlgjty.functional;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按尺寸缩小读入的图片。
 */
public class ImageUtil {

	/** 读取 path 的图片，按 2 的倍数缩小到宽高都不超过 maxSize；读不了时为 null */
	public static Bitmap revitionImageSize(String path, int maxSize) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		// For example, 3000x2000 with maxSize 800 stops at sample 4, giving 750x500.
		while (o.outWidth / sample > maxSize || o.outHeight / sample > maxSize) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}
}
