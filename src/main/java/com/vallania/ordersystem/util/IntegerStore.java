/*
 * Keeps process-wide int values in one static HashMap keyed by string, shared by every caller
 * without synchronization. getInt returns 0 for an absent key, a stored null and a stored zero
 * alike, so only contains tells them apart.
 */
package com.vallania.ordersystem.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IntegerStore {
    private final static Map<String, Integer> values = new HashMap<String, Integer>();

    public static void put(String key, Integer value){
        values.put(key, value);
    }

    public static int getInt(String key){
        return values.get(key) == null ?0:values.get(key);
    }

    public static void remove(String key){
        values.remove(key);
    }

    public static boolean contains(String key){
        return values.containsKey(key);
    }

    public static Set<Map.Entry<String, Integer>> entries(){
        // Returns the live entry view, so changes made through it reach the store.
        return values.entrySet();
    }
    public static void clear(){
        values.clear();
    }
}
