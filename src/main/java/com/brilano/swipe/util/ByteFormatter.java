/*
 * Turns a byte count into a whole-number string with a byte, KB, MB or GB unit, truncating any
 * fraction. formatReleasedSize converts kilobytes to bytes before formatting.
 */
package com.brilano.swipe.util;

/**
 * formatter the release memory size
 */
public class ByteFormatter {

    public static String formatSize(long size) {
        if (size < 1024L) {
            return size + "byte";
        } else if (size < 1024.0f * 1024.0f) {
            // Float division followed by the int cast truncates, so 1536 bytes prints as 1KB
            // rather than 1.5KB.
            return (int) (size / 1024.0f) + "KB";
        } else if (size < 1024.0f * 1024.0f * 1024.0f) {
            return (int) (size / 1024.0f / 1024.0f) + "MB";
        } else if (size / 1024.0f < 1024.0f * 1024.0f * 1024.0f) {
            return (int) (size / 1024.0f / 1024.0f / 1024.0f) + "GB";
        } else {
            return "size : error";
        }
    }

    public static String formatReleasedSize(long kilobytes) {
        // Shifting left by 10 multiplies by 1024, so an input of 3 becomes 3072 bytes and prints
        // as "Released 3KB!".
        return "Released " + formatSize(kilobytes << 10) +"!";
    }
}
