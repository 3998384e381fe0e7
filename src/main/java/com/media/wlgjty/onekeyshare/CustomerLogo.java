/*
 * Holds the enabled and disabled logo bitmaps, label and click listener for one custom share
 * entry.
 */
package com.media.wlgjty.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义快捷分享列表中的LOGO和点击事件
 */
public class CustomerLogo {
    public Bitmap enableLogo;
    public Bitmap disableLogo;
    public String label;
    public View.OnClickListener listener;
}
