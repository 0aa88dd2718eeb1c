/*
 * Signs request parameters in place: it appends a timestamp, a nonce, a static key, and client,
 * version and device-name values both as header beans and as base params. It then hashes the
 * sorted non-header values with SHA-256 and adds the hex digest as "sign". The key entry only
 * feeds the hash and is removed before the list is returned; bytes2Hex and encode are the hashing
 * helpers.
 */
package com.vallania.core.sign;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vallania.core.HmContext;
import com.vallania.core.utils.Device;
import com.vallania.core.utils.Version;
import com.kz.android.bean.HttpBaseParams;
import com.kz.android.bean.HttpBean;
import com.kz.android.bean.HttpCookieBean;
import com.kz.android.bean.HttpHeaderBean;
import com.kz.android.util.KLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class Sign {
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final String TAG = "Sign";


    /**
     * Writes each byte as two lowercase hex digits, padding with "0": 0x0A gives "a", then "0a".
     * The & 0xFF maps negative bytes to 0–255, so -1 gives "ff" instead of "ffffffff".
     */
    private static String bytes2Hex(byte[] byteArray) {
        String strDigest = "";
        for (byte aByteArray : byteArray) {
            String hex = Integer.toHexString(aByteArray & 0xFF);
            if (hex.length() == 1) {
                strDigest += "0";
            }
            strDigest += hex;
        }
        return strDigest;
    }

    /**
     * A null or empty type means SHA-256; an unknown algorithm name returns null instead of
     * throwing. getBytes uses the platform default charset.
     */
    public static String encode(String value, String type) {
        MessageDigest md;
        byte[] byte_array;
        if (type == null || type.equals("")) {
            type = "SHA-256";
        }
        try {
            md = MessageDigest.getInstance(type);
            byte_array = value.getBytes();
            md.update(byte_array);
            return bytes2Hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }


    /**
     * Mutates and returns the caller's list, or a new list when params is null.
     */
    public static List<HttpBean> sign(Context context, List<HttpBean> params) {
        if (params == null) {
            params = new ArrayList<>();
        }
        params.add(new HttpBaseParams("ctime", System.currentTimeMillis() / 1000 + ""));
        String random = RandomUtils.getRandomString();
        // Draws again until the nonce is not the string "0".
        while (TextUtils.equals(random, "0")) {
            random = RandomUtils.getRandomString();
        }
        params.add(new HttpHeaderBean("jaeger-debug-id", UUID.randomUUID().toString()));
        params.add(new HttpHeaderBean("client", HmContext.getClient()));
        params.add(new HttpHeaderBean("version", Version.getVersionCode(context) + ""));
        String deviceName = Base64.encodeToString(Device.getDeviceName().getBytes(), Base64.NO_WRAP);
        params.add(new HttpHeaderBean("device_name", deviceName));

        params.add(new HttpBaseParams("nonce", random));
        params.add(new HttpBaseParams("signKey", SIGN_KEY));

        params.add(new HttpBaseParams("client", HmContext.getClient()));
        params.add(new HttpBaseParams("version", Version.getVersionCode(context) + ""));
        params.add(new HttpBaseParams("device_name", deviceName));
        ArrayList<String> signParams = new ArrayList<>();

        // Only values enter the hash, never keys; header and cookie beans and null values are
        // skipped, so the hash covers ctime, nonce, signKey, client, version, device_name and the
        // caller's non-null values.
        for (HttpBean param : params) {
            if (param instanceof HttpHeaderBean || param instanceof HttpCookieBean) {
                continue;
            }
            String value = param.value;
            if (value == null) {
                continue;
            }
            signParams.add(value);
        }

        // Values are sorted with ListSort's SpellComparator, then joined without separators, so
        // the digest does not depend on the order of parameters.
        Collections.sort(signParams, new ListSort().new SpellComparator());
        StringBuilder builder = new StringBuilder();
        for (String param : signParams) {
            if (param == null) {
                continue;
            }
            builder.append(param);
        }

        String send = encode(builder.toString(), null);
        KLog.i(TAG, "sign:" + send);
        // Added after hashing, so the sign value is not part of its own digest.
        params.add(new HttpBaseParams("sign", send));

        /* 删除无用签名key */
        Iterator<HttpBean> iterator = params.iterator();
        // signKey is removed only after the digest is computed: it contributes to the sign but is
        // not in the returned list.
        while (iterator.hasNext()) {
            HttpBean httpBean = iterator.next();
            if (TextUtils.equals(httpBean.key, "signKey")) {
                iterator.remove();
            }
        }

        return params;
    }
}
