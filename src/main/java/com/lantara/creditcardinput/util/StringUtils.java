/*
 * Strips every space character; tabs and other whitespace remain.
 */
package com.lantara.creditcardinput.util;

public class StringUtils {

    public static String removeSpaces(String in) {
        return in.replace(" ", "");
    }
}
