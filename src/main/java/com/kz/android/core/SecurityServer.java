/*
 * Hashes text with MD5 through the platform MessageDigest. initServer needs no setup, so md5 can
 * be called any time after the server is created.
 */
package com.kz.android.core;

import android.content.Context;

import com.kz.android.special.AppServer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityServer implements AppServer {

    SecurityServer() {
    }

    @Override
    public void initServer(Context context) {
    }

    /**
     * The MD5 of the UTF-8 text as lower-case hex.
     */
    public String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // b & 0xff turns the signed byte into 0 to 255, and %02x pads it to two digits: byte
            // -1 gives "ff" and byte 10 gives "0a", so a 16-byte digest always yields 32
            // characters.
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
