/*
 * Holds arbitrary objects under string keys in one static HashMap for the whole process, reached
 * through the eagerly built singleton from getInstance. Nothing is synchronized. getMap casts the
 * stored value, so a non-Map value throws ClassCastException while a missing key gives null.
 */
package com.vallania.ordersystem.util;

import java.util.HashMap;
import java.util.Map;

public class SessionCache {
    private final static Map<String,Object> store = new HashMap<String,Object>();
    private static SessionCache instance;

    private SessionCache() {
    }

    static{
        instance = new SessionCache();
    }

    public void put(String key, Object value){
        store.put(key, value);
    }

    public Object get(String key){
        return store.get(key);
    }

    public Map getMap(String key){
        return (Map) get(key);
    }

    public void remove(String key){
        store.remove(key);
    }

    public static SessionCache getInstance() {
        return instance;
    }

    public boolean contains(String key){
        return store.containsKey(key);
    }

    public void clear(){
        store.clear();
    }
}
