/*
 * Reads a JSON settings file from the app assets as GBK text and turns it into named checkbox
 * groups. The static Load always builds a SurfaceConfigManger, opens the asset, hands the stream
 * to the instance Load for parsing, and closes the stream in a finally block. getResult then walks
 * the parsed tree and returns a Map from group name to group. The caller must assign the result to
 * that Map type, because the generic return is an unchecked cast.
 */
package com.media.wlgjty.entity;

import android.content.Context;

import com.media.wlgjty.widget.CheckBoxGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigManager {
	/**
	 * Set only by the instance Load. Until Load runs it is null, and getGroups would throw
	 * NullPointerException, which its catch of JSONException does not handle.
	 */
	JSONObject _config;

	public static ConfigManager Load(Context context, String path) throws IOException, JSONException {
		ConfigManager manager = new SurfaceConfigManger();
		InputStream is = context.getAssets().open(path);
		try {
			manager.Load(is);
		} finally {
			// The stream is closed whether parsing succeeds or throws. An IOException or
			// JSONException still propagates to the caller.
			is.close();
		}
		return manager;
	}

	/**
	 * 以GBK编码读取整个流并解析为JSON配置
	 * */
	public void Load(InputStream is) throws IOException, JSONException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "gbk"));
		StringBuilder setting = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			// readLine drops the line breaks, so lines are joined with no separator. A JSON string
			// value that spans lines loses its break.
			setting.append(line);
		}
		_config = new JSONObject(setting.toString());
	}

	protected JSONObject getConfig() {
		return _config;
	}

	public abstract <T> T getResult();

	public static class SurfaceConfigManger extends ConfigManager {
		static final String ConfigPath = "Surface.config";

		public class ConfigKeys {
			public final static String Module = "Module";
			public final static String Groups = "Groups";
			public final static String Name = "Name";
			public final static String Items = "Items";
			public final static String Display = "Display";
		}

		/**
		 * Expects Module.Groups as an array of objects, each with Name and an Items array of
		 * objects carrying Name and Display. On a JSONException it prints the trace and returns
		 * the groups finished so far. The LinkedHashMap keeps the file order, and a later group
		 * with the same Name replaces an earlier one.
		 */
		Map<String, CheckBoxGroup.ConfigGroup> getGroups() {
			Map<String, CheckBoxGroup.ConfigGroup> result = new LinkedHashMap<String, CheckBoxGroup.ConfigGroup>();
			try {
				JSONObject jsonmodel = getConfig().getJSONObject(ConfigKeys.Module);
				JSONArray jsongroups = jsonmodel.getJSONArray(ConfigKeys.Groups);
				for (int i = 0; i < jsongroups.length(); i++) {
					JSONObject jsongroup = jsongroups.getJSONObject(i);
					CheckBoxGroup.ConfigGroup group = new CheckBoxGroup.ConfigGroup();
					group.setName(jsongroup.getString(ConfigKeys.Name));
					JSONArray jsonitems = jsongroup.getJSONArray(ConfigKeys.Items);
					for (int j = 0; j < jsonitems.length(); j++) {
						JSONObject jsonitem = jsonitems.getJSONObject(j);
						CheckBoxGroup.ConfigItem item = new CheckBoxGroup.ConfigItem(jsonitem.getString(ConfigKeys.Name),
								jsonitem.getString(ConfigKeys.Display));
						group.put(item.getValue(), item);
					}
					result.put(group.getName(), group);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> T getResult() {
			// The cast is unchecked because of erasure. A caller expecting any other type gets a
			// ClassCastException at its own assignment, not here.
			return (T) getGroups();
		}
	}

}
