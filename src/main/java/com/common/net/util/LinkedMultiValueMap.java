package com.common.net.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 多值Map, 用来区别同一个K对应多值的数据处理.
 * 底层使用{@code LinkedHashMap} 实现.
 * 如果设置单值参数, 会生成target 大小为1的Map
 */
public class LinkedMultiValueMap<K, V> implements MultiValueMap<K, V>,
																									Serializable {

	private static final long serialVersionUID = 3801124242820219131L;

	/**
	 * Each key maps to a list of its values in insertion order. Key order follows first insertion.
	 */
	private final Map<K, List<V>> targetMap;


	/**
	 * Create a new LinkedMultiValueMap that wraps a {@link LinkedHashMap}.
	 */
	public LinkedMultiValueMap() {
		this.targetMap = new LinkedHashMap<K, List<V>>();
	}

	/**
	 * Create a new LinkedMultiValueMap that wraps a {@link LinkedHashMap}
	 * with the given initial capacity.
	 *
	 * @param initialCapacity the initial capacity
	 */
	public LinkedMultiValueMap(int initialCapacity) {
		this.targetMap = new LinkedHashMap<K, List<V>>(initialCapacity);
	}

	/**
	 * Copy constructor: Create a new LinkedMultiValueMap with the same mappings as the
	 * specified Map. Note that this will be a shallow copy; its value-holding List entries
	 * will get reused and shared with the original Map.
	 *
	 * @param otherMap the Map whose mappings are to be placed in this Map
	 */
	public LinkedMultiValueMap(Map<K, List<V>> otherMap) {
		this.targetMap = new LinkedHashMap<K, List<V>>(otherMap);
	}


	@Override
	public void add(K key, V value) {
		// add creates a key's list on first use. add and set therefore never leave an empty list,
		// but put and putAll store whatever list they are given.
		List<V> values = targetMap.get(key);
		if (values == null) {
			values = new LinkedList<V>();
			this.targetMap.put(key, values);
		}
		values.add(value);
	}

	@Override
	public void clear() {
		targetMap.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return targetMap.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return targetMap.containsValue(value);
	}

	@Override
	public Set<Entry<K, List<V>>> entrySet() {
		// The returned views are live views of targetMap, so changes through them write through to
		// this map.
		return targetMap.entrySet();
	}

	@Override
	public boolean equals(Object obj) {
		return targetMap.equals(obj);
	}

	@Override
	public V getFirst(K key) {
		List<V> values = targetMap.get(key);
		// Returns null for an absent key. If the list was stored through put or putAll and is
		// empty, get(0) throws.
		return (values != null ? values.get(0) : null);
	}

	@Override
	public int hashCode() {
		return targetMap.hashCode();
	}

	@Override
	public boolean isEmpty() {
		return targetMap.isEmpty();
	}

	@Override
	public Set<K> keySet() {
		return targetMap.keySet();
	}

	@Override
	public void putAll(Map<? extends K, ? extends List<V>> map) {
		targetMap.putAll(map);
	}

	@Override
	public void set(K key, V value) {
		// Replaces all earlier values for the key with a one-element list.
		List<V> values = new LinkedList<V>();
		values.add(value);
		targetMap.put(key, values);
	}

	@Override
	public void setAll(Map<K, V> values) {
		for (Entry<K, V> entry : values.entrySet()) {
			set(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public int size() {
		return targetMap.size();
	}

	@Override
	public Map<K, V> toSingleValueMap() {
		LinkedHashMap<K, V> singleValueMap = new LinkedHashMap<K, V>(targetMap.size());
		for (Entry<K, List<V>> entry : targetMap.entrySet()) {
			// Keeps only the first value of each key, so a=[1, 2] becomes a=1. An empty list
			// stored through put makes get(0) throw.
			singleValueMap.put(entry.getKey(), entry.getValue().get(0));
		}
		return singleValueMap;
	}

	@Override
	public String toString() {
		return targetMap.toString();
	}

	@Override
	public Collection<List<V>> values() {
		return targetMap.values();
	}

	@Override
	public List<V> get(Object key) {
		return targetMap.get(key);
	}

	@Override
	public List<V> put(K key, List<V> value) {
		return targetMap.put(key, value);
	}

	@Override
	public List<V> remove(Object key) {
		return targetMap.remove(key);
	}
}
