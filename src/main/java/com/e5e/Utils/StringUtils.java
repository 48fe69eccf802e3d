/*
 * True for null or zero length only. A string of spaces such as " " counts as non-empty.
 */
package com.e5e.Utils;

public class StringUtils {

    /**
     * null或""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
