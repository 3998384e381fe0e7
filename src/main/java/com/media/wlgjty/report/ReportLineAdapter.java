/*
 * Lists report lines as name and value pairs taken from a map holding two parallel lists, "name"
 * of strings and "values" of integers. Rows come from the name list, and each recycled row view
 * gets its two text views through ViewHolder.get.
 */
package com.media.wlgjty.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.media.wlgjty.functional.ViewHolder;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;

public class ReportLineAdapter extends BaseAdapter {

    private LayoutInflater mInflater;//布局填充器
    private Context context;
    private String str;
    private Map<String, Object> values_map;

    public ReportLineAdapter(Context context, Map<String, Object> map) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        values_map = map;
    }

    @Override
    public int getCount() {
        // The row count comes from the "name" list, so "values" needs an entry at every one of
        // these positions, or getView fails.
        return ((List<String>)values_map.get("name")).size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the line.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no view is recycled; a reused view has both texts overwritten
            // below.
            convertView = mInflater.inflate(R.layout.reportvaluesadapter, null);
        }
        TextView linename = (TextView)ViewHolder.get(convertView, R.id.linename);
        linename.setText(((List<String>)values_map.get("name")).get(position));
        TextView linevalues = (TextView)ViewHolder.get(convertView, R.id.linevalues);
        // Appending "" turns the integer into text; setText with a bare int would be read as a
        // resource id.
        linevalues.setText(((List<Integer>)values_map.get("values")).get(position) + "");
        int i=((List<Integer>)values_map.get("values")).get(position);
        return convertView;
    }
}
