/*
 * Generates random passwords of letters and digits with SecureRandom.
 */
package com.torlavio.sdk.utils;

import java.security.SecureRandom;

public class PassWordCreate {
    /**
     * 26 upper-case, 26 lower-case and 10 digits: 62 characters.
     */
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SecureRandom random = new SecureRandom();

    /**
     * Random letters and digits of the given length.
     */
    public String createPassWord(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) picks an index from 0 to 61; a length of 0 gives "".
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
