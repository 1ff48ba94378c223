/*
 * Stand-in for the vendor ECG SDK's string helper (the SDK is not served): a recorder sends file
 * names in fixed-length fields padded with zero bytes; trimStr drops the padding and blanks.
 */
package com.welsanex.blepro.utils;

public class HexString {
    public static String trimStr(String s) {
        return s == null ? "" : s.replace("\u0000", "").trim();
    }
}
