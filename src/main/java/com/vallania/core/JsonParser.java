package com.vallania.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vallania.core.bean.ParseResult;

/**
 * Reads the backend's {status, msg, content} envelope.
 */
public final class JsonParser {

    private JsonParser() {
    }

    /**
     * The envelope fields come from the root object. json is the value at path, whose keys are
     * separated by '>': an object or array as JSON text, a string as it is, a number as its text,
     * and "" when a key is missing or null. Text that is no JSON object keeps status at -1.
     * Never returns null.
     */
    public static ParseResult parse(String json, String path) {
        ParseResult result = new ParseResult();
        result.json = "";
        JSONObject root;
        try {
            root = JSON.parseObject(json);
        } catch (RuntimeException e) {
            return result;
        }
        if (root == null) {
            return result;
        }
        result.status = intValue(root, "status");
        result.code = intValue(root, "code");
        result.result = intValue(root, "result");
        result.msg = root.getString("msg");
        result.message = root.getString("message");
        result.resultDesc = root.getString("resultDesc");

        Object value = root;
        for (String key : path.split(">")) {
            if (!(value instanceof JSONObject)) {
                return result;
            }
            value = ((JSONObject) value).get(key);
        }
        if (value instanceof String) {
            result.json = (String) value;
        } else if (value != null) {
            result.json = value instanceof Number || value instanceof Boolean
                    ? String.valueOf(value) : JSON.toJSONString(value);
        }
        return result;
    }

    private static int intValue(JSONObject root, String key) {
        try {
            Integer value = root.getInteger(key);
            return value == null ? -1 : value;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
