package com.garrolix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A version name reduced to its dotted number ("Version 1.2.3 beta" gives "1.2.3"), compared part
 * by part as numbers, a missing part counting as 0: 1.10 is newer than 1.9, and 1.2 equals 1.2.0.
 * A name without any number keeps its text, and AppUpdateUtils.isStringAVersion rejects it.
 */
public class VersionValidator implements Comparable<VersionValidator> {
    private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)*");

    private final String version;

    public VersionValidator(String version) {
        String text = version == null ? "" : version.trim();
        Matcher matcher = VERSION.matcher(text);
        this.version = matcher.find() ? matcher.group() : text;
    }

    public String get() {
        return version;
    }

    /** Negative when this version is older than that one, 0 when equal, positive when newer. */
    @Override
    public int compareTo(VersionValidator that) {
        String[] thisParts = this.version.split("\\.");
        String[] thatParts = that.version.split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            int result = comparePart(i < thisParts.length ? thisParts[i] : "0", i < thatParts.length ? thatParts[i] : "0");
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /** Compares two digit strings as numbers of any length. */
    private static int comparePart(String a, String b) {
        a = stripLeadingZeros(a);
        b = stripLeadingZeros(b);
        if (a.length() != b.length()) {
            return a.length() < b.length() ? -1 : 1;
        }
        return Integer.signum(a.compareTo(b));
    }

    private static String stripLeadingZeros(String s) {
        int i = 0;
        while (i < s.length() - 1 && s.charAt(i) == '0') {
            i++;
        }
        return s.substring(i);
    }

    @Override
    public String toString() {
        return version;
    }
}
