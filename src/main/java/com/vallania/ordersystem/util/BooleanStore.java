/*
 * Keeps process-wide boolean flags in one static HashMap keyed by string, shared by every caller
 * without synchronization. An absent key and a stored null both read as false, so only contains
 * tells them apart.
 */
package com.vallania.ordersystem.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BooleanStore {
    private final static Map<String, Boolean> values = new HashMap<String, Boolean>();

    public static void put(String key, Boolean value){
        values.put(key, value);
    }

    public static boolean getBoolean(String key){
        return values.get(key) == null ? false:values.get(key);
    }

    public static void remove(String key){
        values.remove(key);
    }

    public static boolean contains(String key){
        return values.containsKey(key);
    }

    public static Set<Map.Entry<String, Boolean>> entries(){
        // Returns the map's live entry view, so removing an entry through it also removes it from
        // the store.
        return values.entrySet();
    }
    public static void clear(){
        values.clear();
    }
}
