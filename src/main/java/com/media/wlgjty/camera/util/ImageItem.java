package com.media.wlgjty.camera.util;

import com.media.wlgjty.entity.Image;

/**
 * 拍照界面中的一张照片：位图和照片类型（zplx，即 Image 的 ImageTypeName）。
 */
public class ImageItem extends Image {

	public ImageItem() {
		super(null, null, null, null, null);
	}

	public String getZplx() {
		return getImageTypeName();
	}

	public void setZplx(String zplx) {
		setImageTypeName(zplx);
	}
}
