/*
 * Caches bitmaps by key in an LruCache measured in bytes: each entry counts its bitmap's byte
 * count, and the least recently used bitmaps are dropped once the total passes the limit.
 */
package com.media.wlgjty.functional;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 按路径缓存图片（LruCache，占应用可用内存的八分之一）。
 */
public class BitmapMemoryCache {
	private final LruCache<String, Bitmap> cache;

	public BitmapMemoryCache(Context context) {
		int memoryMB = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		// For example, a memory class of 64 MB gives 64 × 1024 × 1024 / 8 = 8,388,608 bytes.
		cache = new LruCache<String, Bitmap>(memoryMB * 1024 * 1024 / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromCache(String key) {
		return cache.get(key);
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		// The first bitmap stored under a key is kept, and a later bitmap with the same key is
		// ignored.
		if (cache.get(key) == null) {
			cache.put(key, bitmap);
		}
	}
}
