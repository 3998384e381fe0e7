/*
 * Shows one item opened from the list screen: a title at the top, a back button at the bottom, and
 * between them either the product image or the item's text. The "code" extra picks the action bar
 * title and which middle view is built, and the "title", "photo" and "mess" extras fill them.
 * Images are decoded through a memory cache.
 */
package com.media.wlgjty.gongsi;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.media.wlgjty.functional.BitmapMemoryCache;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.ImageUtil;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.SendUncaughtException;
import com.media.wulianguanjia.R;

public class GongsiDetails extends LogicActivity
{

	View messV;

	BitmapMemoryCache cache;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		// 1, 2 and 3 match Gongsi's tab constants; any other code leaves mTitle unchanged and
		// shows the text view.
		int code = b.getInt("code");
		cache = new BitmapMemoryCache(this);
		switch (code)
		{
		case 1:
			mTitle = "推荐品";
			break;
		case 2:
			mTitle = "促销信息";
			break;
		case 3:
			mTitle = "通知信息";
			break;
		}
		((FrameLayout) findViewById(R.id.container)).removeAllViewsInLayout();

		RelativeLayout rl = new RelativeLayout(this);
		// The whole content is replaced by this layout, which is built in code below.
		setContentView(rl, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// 设置捕获异常的监听器
		SendUncaughtException.getInstance().init(this);
		// The default handler applies to every thread in the process, not only to this activity.
		Thread.setDefaultUncaughtExceptionHandler(SendUncaughtException
				.getInstance());

		// The back button below stands in for the hidden action bar.
		getSupportActionBar().hide();

		EditText ed = new EditText(this);
		ed.setText(b.getString("title"));
		// The ids 123456 and 123455 are what the middle layout's BELOW and ABOVE rules refer to,
		// so they must stay in step.
		ed.setId(123456);
		ed.setGravity(Gravity.CENTER_HORIZONTAL);
		ed.setFocusable(false);

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addView(ed, lp1);

		Button bu = new Button(this);
		bu.setId(123455);
		bu.setBackgroundResource(R.anim.btn_blue_short);
		bu.setText("返回");
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				(int) (85 * myDensity), (int) (35 * myDensity));
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bu.setLayoutParams(lp2);
		bu.setOnClickListener(new MyOnClickListener(this));
		rl.addView(bu);

		RelativeLayout middle = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ABOVE, 123455);
		layoutParams.addRule(RelativeLayout.BELOW, 123456);
		rl.addView(middle, layoutParams);

		RelativeLayout.LayoutParams l;
		switch (code)
		{
		case 1:
			messV = new ImageView(this);
			l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			l.addRule(RelativeLayout.CENTER_IN_PARENT);

			Bitmap bitmap;
			try
			{
				// If loading throws, a toast is shown and the image stays empty.
				bitmap = getBitmap(b.getString("photo"));
				((ImageView) messV).setImageBitmap(bitmap);
			} catch (Exception e)
			{
				e.printStackTrace();
				Functional.SHOWTOAST(this, "加载图片失败！");
			}
			break;
		case 2:
		case 3:
		// Codes 2 and 3, and any other value, show the text in a read-only EditText filling the
		// middle.
		default:
			messV = Functional.getCustomView(this, R.id.edit_not_editable);
			((EditText) messV).setText(b.getString("mess"));
			l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			break;
		}
		middle.addView(messV, l);
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			recycleBitmap();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}
	// 回收处理Bitmap
	private void recycleBitmap() throws Exception
	{
		// Only a background drawable is recycled, and it is cast to BitmapDrawable; anything
		// thrown here reaches onDestroy, which logs it.
		if (messV != null && messV instanceof ImageView)
		{
			if (messV.getBackground() != null)
			{
				BitmapDrawable bd = (BitmapDrawable) messV.getBackground();
				Bitmap bp = bd.getBitmap();
				messV.setBackgroundDrawable(null);
				messV = null;
				bp.recycle();
			}

		}
	}
	// 获取Bitmap
	private Bitmap getBitmap(String path)
	{
		// Cache first; a decoded bitmap is cached only when it is not null, so a missing file is
		// retried on the next call.
		Bitmap bitmap = cache.getBitmapFromCache(path);
		if (bitmap == null)
		{
			bitmap = ImageUtil.revitionImageSize(path, 512);
			if (bitmap != null)// 如果不为null则存入缓存
			{
				cache.addBitmapToCache(path, bitmap);
			}
		}
		return bitmap;
	}
}
