package cn.welsaren.health.BuleAll.XueYA;

/**
 * Byte helpers for the meters' frames.
 */
public class Utils {

    /** The bytes as lower-case hex, two digits each ("0801b8..."); null for no bytes. */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
