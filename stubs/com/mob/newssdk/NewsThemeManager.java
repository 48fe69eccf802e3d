/*
 * Stand-in for the news service SDK's theme switch (the SDK is not served).
 */
package com.mob.newssdk;

public class NewsThemeManager {
    static boolean lightTheme;

    public static void setLightTheme() {
        lightTheme = true;
    }
}
