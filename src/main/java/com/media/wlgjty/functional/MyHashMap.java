package com.media.wlgjty.functional;

import java.util.HashMap;

/**
 * HashMap with a read that falls back to a default when the key is missing or holds null
 * (the preference maps of Functional.getAllIF / getUserConfig).
 */
public class MyHashMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;

	public V get(Object key, V defaultValue) {
		V v = get(key);
		return v == null ? defaultValue : v;
	}
}
