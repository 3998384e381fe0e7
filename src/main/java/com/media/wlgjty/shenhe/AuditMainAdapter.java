/*
 * Supplies a grid of audit bill types, taking each cell's icon and title from AuditGroup's cached
 * list. The pending-audit count for a cell is looked up through BillSelect, using the English type
 * code at the same position. getView binds a new or recycled cell and builds its pressed-state
 * selector on a background thread. It then applies visibility, text, icons and count on the UI
 * thread. The isxs string decides whether a cell with no pending bills is hidden completely or
 * only loses its count badge. After each bound cell, the supplied handler receives an empty
 * message 0.
 */
package com.media.wlgjty.shenhe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.wlgjty.functional.DealSelector;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

public class AuditMainAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private String isxs;
	private String banben;

	public AuditMainAdapter(Handler handler, Context context, String isxs,
			String banben) {
		this.handler = handler;
		this.context = context;
		this.isxs = isxs;
		this.banben = banben;
	}

	@Override
	public int getCount() {
		// The count follows AuditGroup's cached list, which is also built on its first use here.
		return AuditGroup.getMainfuctions().size();
	}

	@Override
	public Object getItem(int position) {

		return AuditGroup.getMainfuctions().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder {
		public ImageView imgv;
		public ImageView imgv1;
		public TextView tv;
		public TextView billnum;
		/**
		 * Position this holder was last bound to. The UI-thread step compares it with its own
		 * position, so a late result for a view that has since been recycled is dropped.
		 */
		int boundPosition;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final Holder holder;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.gvitem_main,
					null);
			holder = new Holder();
			
			holder.imgv = (ImageView) v.findViewById(R.id.imgv);
			holder.tv = (TextView) v.findViewById(R.id.tv);
			holder.imgv1 = (ImageView) v.findViewById(R.id.imgv1);
			holder.billnum = (TextView) v.findViewById(R.id.billnum);
			

			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		
		// Set before the thread starts, so a later getView on the same view overwrites it and the
		// earlier callback returns without touching the view.
		holder.boundPosition = position;
		int j = Functional.dealColor(context,1);
		v.setBackgroundColor(j);

		
		// A new thread is started on every getView call, including repeated binds of the same
		// position.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The selector is built off the UI thread. The context must be an Activity because
				// the result is posted back with runOnUiThread.
				final StateListDrawable selector = DealSelector
						.newSelector(
								context,
								R.drawable.bg_maintv_press,
								R.anim.rectangle,
								R.anim.rectangle, R.drawable.bg_maintv_press);
				
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						if (holder.boundPosition != position) {
							return;
						}
						// These are reset first because a recycled row may have hidden the cell for
						// an earlier position.
						holder.billnum.setVisibility(View.VISIBLE);
						holder.imgv.setVisibility(View.VISIBLE);
						holder.imgv1.setVisibility(View.VISIBLE);
						holder.tv.setVisibility(View.VISIBLE);
						// The type code comes from the live English-name array, while the icon and
						// title below come from the cached Catalogue at the same position.
						String typeCode = AuditGroup.getDetailfunctionENName()[position];
						int audibillnums = BillSelect.getAuditBillNumFromMap(typeCode);

						// Example: with isxs "未审核显示" and a count of 0, the whole cell is hidden.
						// With "全部显示" and 0, only the badge is hidden. Any non-zero count, or any
						// other isxs value with 0, shows the number as text.
						if (audibillnums == 0 && isxs.equals("未审核显示")) {
							Log.e("tag","position"+position);
							holder.billnum.setVisibility(View.GONE);
							holder.imgv.setVisibility(View.GONE);
							holder.imgv1.setVisibility(View.GONE);
							holder.tv.setVisibility(View.GONE);
						} else {
							if (audibillnums==0&&isxs.equals("全部显示")) {
								holder.billnum.setVisibility(View.GONE);
							} else {
									holder.billnum.setText(audibillnums+"");
								
							}
						}
						// The icon and title are set even for hidden cells, so the views hold
						// current data if a later bind makes them visible.
						holder.imgv.setBackgroundDrawable(context.getResources().getDrawable(
								AuditGroup.getMainfuctions().get(position)
										.getPictureNormalId()));
						holder.imgv1.setBackgroundDrawable(selector);
						holder.tv.setText(AuditGroup.getMainfuctions()
								.get(position).getTitleCHName());
						int py = Color.rgb(109, 109, 109);
						holder.tv.setTextColor(DealSelector.createColorStateList(
								py, py, py, py));
						// Sent once for each cell that passes the position check, whether or not
						// the cell is hidden.
						handler.sendEmptyMessage(0);
					}
				});
			}
		}).start();

		return v;
	}

	class IndexPar {
		public int Index;

	}

}
