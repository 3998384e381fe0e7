/*
 * Shows a ConfigGroup as a two-column grid of check boxes. bindConfigGroup wraps the group in a
 * CheckBoxGroupAdapter, which makes this view the group's host. Ticking a box calls the group's
 * check or unCheck with the box's tag. When code changes the group, its update method calls back
 * into updateConfigGroup to resync the visible boxes.
 */
package com.media.wlgjty.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.media.wlgjty.functional.DealSelector;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class CheckBoxGroup extends GridView{
	
	public CheckBoxGroup(Context context) {
		super(context);
		this.context = context;
		setNumColumns(2);
		setPadding(5, 0, 5, 0);
	}

	public CheckBoxGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setNumColumns(2);
		setPadding(5, 0, 5, 0);

	}

	public void bindConfigGroup(ConfigGroup group)
	{
		// Clears the old group's host so that group's update no longer reaches this view.
		if (getAdapter()!=null&&getAdapter() instanceof CheckBoxGroupAdapter) {
			((CheckBoxGroupAdapter)getAdapter()).getGroup().setHost(null);
		}
		setAdapter(new CheckBoxGroupAdapter(group));
	}
	
	public void updateConfigGroup()
	{
		ConfigGroup group = null;
		if (getAdapter() instanceof CheckBoxGroupAdapter) {
			group = ((CheckBoxGroupAdapter) getAdapter()).getGroup();
		}
		if (group!=null) {
			// Child i is taken to show group item i; getChildAt returns null for positions with no
			// laid-out child, and the instanceof test skips them.
			for (int i = 0 ; i<group.size();i++) {
				View v = getChildAt(i);
				if (v instanceof CheckBox) {
					((CheckBox)v).setChecked(group.get(i).isChecked);
				}
			}
		}	
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = heightMeasureSpec;
		// For wrap_content height the grid gets an AT_MOST spec with a very large size, so it is
		// measured with room for every row. The shift by 2 keeps the size inside the bits a
		// MeasureSpec leaves for size.
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			int expandSpecAuto = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			expandSpec = expandSpecAuto;
		} 
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	Context context;
	class CheckBoxGroupAdapter extends BaseAdapter {

		ConfigGroup group;

		public CheckBoxGroupAdapter(ConfigGroup configGroup) {
			this.group = configGroup;
			// This registration is what lets ConfigGroup.update reach updateConfigGroup.
			this.group.setHost(CheckBoxGroup.this);
		}

		public ConfigGroup getGroup() {
			return group;
		}

		@Override
		public int getCount() {
			return group.size();
		}

		@Override
		public Object getItem(int position) {
			return group.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckBox item;
			// The listener is attached only to a new box, after its first setChecked, so that
			// initial setChecked fires no callback. It reads the tag when it fires, so it follows
			// a recycled box's new tag.
			if (convertView == null) {
				item = new CheckBox(CheckBoxGroup.this.getContext());
				item.setButtonDrawable(R.anim.icon_check);
				item.setTextColor(DealSelector.createColorStateList(R.color.lightblue, 
						Color.rgb(136, 136, 136), 
						Color.rgb(136, 136, 136), R.color.lightblue));
				item.setText(group.get(position).getDisplayName());
				item.setTag(group.get(position).getValue());
				item.setChecked(group.get(position).isCheck());
				item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							group.check(buttonView.getTag().toString());
						} else {
							group.unCheck(buttonView.getTag().toString());
						}						
					}
				});
			} else {
				// The tag is set before setChecked, so if the listener fires it writes the item's
				// own state back to that same item.
				item = (CheckBox) convertView;
				item.setText(group.get(position).getDisplayName());
				item.setTag(group.get(position).getValue());
				item.setChecked(group.get(position).isCheck());
			}
			return item;

		}

	}

	/**
	 * Items are keyed by their value, and indexMapping records add order for lookup by position.
	 * Adding a value already present replaces the stored item and appends another index entry,
	 * while size() still counts map entries.
	 */
	public static class ConfigGroup extends LinkedHashMap<String, ConfigItem> {
		private static final long serialVersionUID = 1L;
		CheckBoxGroup _host;
		String name;
		ArrayList<String> indexMapping = new ArrayList<String>();

		/**
		 * 设置该组的组名
		 */
		public void setName(String str) {
			this.name = str;
		}

		/**
		 * 设置绑定的CheckBoxGroup对象
		 */
		public void setHost(CheckBoxGroup host) {
			this._host = host;
		}

		/**
		 * 当改组对象内容发生改变时，调用该方法可以更新CheckBoxGroup中的视图
		 */
		public void update() {
			if (_host != null)
				_host.updateConfigGroup();
		}

		/**
		 * 获取组名
		 */
		public String getName() {
			return name;
		}

		/**
		 * 向组中添加一项
		 */
		public ConfigGroup addItem(ConfigItem object) {
			indexMapping.add(object.getValue());
			put(object.getValue(), object);
			return this;
		}

		/**
		 * 获取某一项
		 */
		public ConfigItem get(int index) {
			// An out-of-range index gives null instead of throwing. The String argument selects
			// the map's get by key.
			return (index >= 0 && index < size()) ? get(indexMapping.get(index))
					: null;
		}

		/**
		 * 某一项是否被选中
		 */
		public boolean isCheck(String index) {
			// An unknown value counts as unchecked.
			return containsKey(index) ? get(index).isCheck() : false;
		}

		/**
		 * 选中组中的某一项
		 */
		public void check(String index) {
			if (containsKey(index)) {
				get(index).check();
			}
		}

		/**
		 * 取消选中组中的某一项
		 */
		public void unCheck(String index) {
			if (containsKey(index)) {
				get(index).unCheck();
			}
		}

		/**
		 * 选中所有项
		 */
		public boolean setAllChecked() {
			Collection<ConfigItem> values = values();
			for (ConfigItem val : values) {
				if (!val.isCheck())
					val.check();
			}
			return true;
		}

		/**
		 * 取消选中所有项
		 */
		public boolean setAllUnChecked() {
			Collection<ConfigItem> values = values();
			for (ConfigItem val : values) {
				if (val.isCheck())
					val.unCheck();
			}
			return true;
		}

		/**
		 * 获取所有选中项的值
		 */
		public List<String> getCheckValues() {
			// Entries come in add order as "name_value"; for example, group name "A" and value "x"
			// give "A_x".
			ArrayList<String> result = new ArrayList<String>();
			Collection<ConfigItem> values = values();
			for (ConfigItem val : values) {
				if (val.isCheck())
					result.add(getName() + "_" + val.getValue());
			}
			return result;
		}

	}

	public static class ConfigItem {
		boolean isChecked;
		String disPlay;// 显示的名字
		String value;// 选中后的值

		public void setDisplayName(String str) {
			this.disPlay = str;
		}

		public String getDisplayName() {
			return disPlay;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public void check() {
			isChecked = true;
		}

		public void unCheck() {
			isChecked = false;
		}

		public boolean isCheck() {
			return isChecked;
		}

		public ConfigItem(String title, String val_) {
			this.disPlay = title;
			this.value = val_;
		}

		/**
		 * The title serves as both the display text and the map key.
		 */
		public ConfigItem(String title) {
			this.disPlay = title;
			this.value = title;
		}

	}

}
