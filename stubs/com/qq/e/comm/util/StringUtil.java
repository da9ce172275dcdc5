// Replacement for the ad SDK's string utility (outside code that can't be had here).
package com.qq.e.comm.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
