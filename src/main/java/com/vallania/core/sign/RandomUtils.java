package com.vallania.core.sign;

import java.security.SecureRandom;

/**
 * The nonce of a signed request.
 */
class RandomUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A non-negative random number as text; it may be "0", which Sign draws again.
     */
    static String getRandomString() {
        return String.valueOf(RANDOM.nextInt(Integer.MAX_VALUE));
    }
}
