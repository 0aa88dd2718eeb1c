/*
 * Declares a map from each key to a list of values, with append, replace, first-value and flatten
 * calls.
 */
package com.common.net.util;

import java.util.List;
import java.util.Map;

public interface MultiValueMap<K, V> extends Map<K, List<V>> {

	void add(K key, V value);

	V getFirst(K key);

	void set(K key, V value);

	void setAll(Map<K, V> values);

	Map<K, V> toSingleValueMap();


}
