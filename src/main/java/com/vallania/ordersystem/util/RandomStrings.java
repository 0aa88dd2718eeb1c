/*
 * Builds random strings and numbers from SecureRandom, with a new generator on each call. The
 * string methods draw count characters uniformly from a fixed alphabet, and a count of 0 yields an
 * empty string. randomSalt chains randomNonZeroInt and randomLowerAlnum, so both the length and
 * the characters are random.
 */
package com.vallania.ordersystem.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 *  随机字符串生成工具
 * */
public class RandomStrings {

    private static final String ALPHANUMERIC = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String randomAlphanumeric(int count) {
        StringBuffer buffer = new StringBuffer();
        Random rand = new SecureRandom();
        for (int i = 0; i < count; i++) {
            // 62 is the length of ALPHANUMERIC: 10 digits plus 26 lowercase and 26 uppercase
            // letters.
            buffer.append(ALPHANUMERIC.charAt(rand.nextInt(62)));
        }

        return buffer.toString();
    }

    /**
     *  产生指定范围内的非0正数
     */
    public static int randomNonZeroInt(int maxNum) {
        int randInt = 0;

        Random rand = new SecureRandom();
        // nextInt gives 0 to maxNum-1 and a zero is redrawn, so results fall in 1 to maxNum-1;
        // maxNum 1 can only draw 0 and keeps looping, and maxNum of 0 or less makes nextInt throw
        // IllegalArgumentException.
        randInt = rand.nextInt(maxNum);
        while (randInt == 0 || randInt > maxNum) {
            randInt = rand.nextInt(maxNum);
        }

        return randInt;
    }

    /**
     *  产生指定chars数组内的字符串
     */
    public static String randomDigits(int count) {
        char[] chars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        Random random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(chars[random.nextInt(chars.length)]);
        }
        return builder.toString();
    }

    /**
     *  产生指定chars数组内的字符串
     */
    public static String randomLowerAlnum(int count) {
        char[] chars = new char[]{'a','b','c','d','e','f','g','h','i','j','k','l','m','n',
                'o','p','q','r','s','t','u','v','w','x','y','z','0','1','2','3','4','5','6','7','8','9'};
        Random random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(chars[random.nextInt(chars.length)]);
        }
        return builder.toString();
    }

    /**
     *  随机产生一个由小写字母和数字组成的字符串，长度为1~23间的随机数
     */
    static String randomSalt() {
        // randomNonZeroInt(24) gives a length from 1 to 23.
        return randomLowerAlnum(randomNonZeroInt(24));
    }

}
