/*
 * Shows the photos in Bimp.tempSelectBitmap one per page, starting at the "ID" extra, under a
 * "current/total" label. When the "position" extra is "1", a delete button removes the current
 * photo from that list, and from Xundian.images at the same index, then rebuilds the pages. The
 * adapter reads the shared list directly, so each removal is followed by notifyDataSetChanged.
 */
package com.media.wlgjty.xundian;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.wlgjty.camera.util.Bimp;
import com.media.wulianguanjia.R;

/**
 * 照片管理里看大图：左右滑动浏览 Bimp.tempSelectBitmap 的照片，从第 "ID" 张开始。
 * 从照片管理打开时（"position" 为 "1"）可以删除当前照片（连同 Xundian.images 里同一张）。
 */
public class GalleryActivity extends Activity {
	private ViewPager pager;
	private TextView index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		pager = (ViewPager) findViewById(R.id.gallery_pager);
		index = (TextView) findViewById(R.id.gallery_index);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return Bimp.tempSelectBitmap.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(GalleryActivity.this);
				iv.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// 删除后重建全部页
				return POSITION_NONE;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex();
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		// The label is set here too, since opening at page 0 is no page change and need not reach
		// onPageSelected.
		showIndex();
		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View delete = findViewById(R.id.gallery_del);
		delete.setVisibility("1".equals(getIntent().getStringExtra("position")) ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = pager.getCurrentItem();
				// Guards against an empty list, where the current item 0 equals the size 0.
				if (i >= Bimp.tempSelectBitmap.size()) {
					return;
				}
				Bimp.tempSelectBitmap.remove(i);
				// The two lists are matched by index; images loses that index only when it has it.
				if (i < Xundian.images.size()) {
					Xundian.images.remove(i);
				}
				// Keeps Bimp.max no higher than the photos left, e.g. max 5 with 4 photos left
				// becomes 4.
				Bimp.max = Math.min(Bimp.max, Bimp.tempSelectBitmap.size());
				// When the last photo is removed the screen closes instead of showing an empty
				// pager.
				if (Bimp.tempSelectBitmap.isEmpty()) {
					finish();
					return;
				}
				pager.getAdapter().notifyDataSetChanged();
				showIndex();
			}
		});
	}

	/**
	 * The label is 1-based: item 2 of 5 photos shows "3/5".
	 */
	private void showIndex() {
		index.setText((pager.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
	}
}
