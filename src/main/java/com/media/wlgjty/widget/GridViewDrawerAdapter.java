/*
 * Feeds the drawer grid from SlidingDrawInfo.getCataloguePictures(). Each item shows a state-list
 * image built from its catalogue's normal and press picture ids, plus the title at the same
 * position in getTitlesCHName. Items whose catalogue lacks power are set to GONE. The drawable is
 * built on a new thread and applied on the UI thread, and the holder's position field discards
 * results that arrive after the view was reused.
 */
package com.media.wlgjty.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.wlgjty.entity.Catalogue;
import com.media.wlgjty.functional.DealSelector;
import com.media.wlgjty.functional.SlidingDrawInfo;
import com.media.wulianguanjia.R;

public class GridViewDrawerAdapter extends BaseAdapter {
	private Context context;

	public GridViewDrawerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridviewitem_drawer, null);
			holder = new Holder();
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			holder.imgv.setTag(position);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.tv.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Recording the position before starting the thread lets the UI callback detect that the
		// view now shows another item.
		holder.position = position;
		if (isHidekView(position)) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The picture ids go to newSelector in the order normal, press, press, normal.
					final StateListDrawable selector = DealSelector
							.newSelector(context, 
									getPictureNormalOrPress(position, "normal"),
									getPictureNormalOrPress(position, "press"),
									getPictureNormalOrPress(position, "press"),
									getPictureNormalOrPress(position, "normal"));
					// When no drawable is built, neither the image nor the text is set, so a
					// reused view keeps what it showed before.
					if (selector != null) {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (holder.position != position) {
									return;
								}
								holder.imgv.setBackgroundDrawable(selector);
								holder.tv.setText(SlidingDrawInfo
										.getTitlesCHName()[position]);
								holder.tv.setTextColor(DealSelector
										.createColorStateList(R.color.lightblue,
												Color.GRAY, 
												Color.GRAY,
												R.color.lightblue));
							}
						});
					}
				}
			}).start();
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return SlidingDrawInfo.getCataloguePictures().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every item gets id 0, and getItem returns the position itself.
		return 0;
	}
	
	public int getPictureNormalOrPress(int itemposition, String kind) {
		if (kind.equals("normal")) {
			return (SlidingDrawInfo.getCataloguePictures().get(itemposition))
					.getPictureNormalId();
		} else {
			return (SlidingDrawInfo.getCataloguePictures().get(itemposition))
					.getPicturePressId();
		}
	}
	
	private boolean isHidekView(int itemposition) {
		// An item is shown only when its catalogue's isPower is true.
		if ((SlidingDrawInfo.getCataloguePictures().get(itemposition))
				.isPower()) {
			return false;
		}
		return true;
	}
	
	public class Holder {
		public ImageView imgv;
		public TextView tv;
		public int position;
	}
	
	
}
