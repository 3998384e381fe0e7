package com.media.wlgjty.camera.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片管理界面当前选中的照片，以及已显示出来的照片数（max，逐张加载时递增）。
 */
public class Bimp {
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	public static int max = 0;
}
