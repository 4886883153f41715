package com.galnevel.utilities;

import android.text.TextUtils;

public class SnapTextUtil {

    /**
     * Same as TextUtils.isEmpty: true for null and for "". Blank text such as " " is not empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Upper-cases the first letter of every space-separated word and lower-cases the rest, so
     * "jOHN smith" becomes "John Smith". Runs of spaces are kept as they are.
     */
    public static String toCamelCase(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            if (c == ' ') {
                wordStart = true;
                result.append(c);
            } else if (wordStart) {
                wordStart = false;
                result.append(Character.toUpperCase(c));
            } else {
                result.append(Character.toLowerCase(c));
            }
        }
        return result.toString();
    }
}
