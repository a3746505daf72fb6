package com.priraro.mangoplus.beans.circle;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * List of values in insertion order that can also be removed by key.
 */
public class KeyedList {

	private List items = new LinkedList();
	private Map index = new HashMap();

	public KeyedList() {
	}

	public int size() {
		return items.size();
	}

	/**
	 * Removes the key from the index and its value from the list. When the key is absent it
	 * returns null and leaves the list untouched.
	 */
	public Object remove(String key) {
		Object ret = index.remove(key);
		if (ret != null) {
			items.remove(ret);
		}
		return ret;
	}

	/**
	 * Reusing a key replaces the index entry, while the earlier value stays in the list.
	 */
	public void put(String key, Object value) {
		items.add(value);
		index.put(key, value);
	}

	public Object get(int i) {
		return items.get(i);
	}


}
