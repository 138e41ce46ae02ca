/*
 * Computes request signatures: the values of a parameter map, in sorted key order, are joined,
 * followed by a key, and hashed to lowercase MD5 hex. sign takes the key from native makeKey in
 * library mfsdk, loaded when the class initializes; signWithDefaultKey appends a fixed literal
 * instead.
 */
package com.dorvafen.mfsdk.tools;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

public class Crypto {

    public static native String makeKey();

    static {
        System.loadLibrary("mfsdk");
    }

    public static final String md5Hex(String input) {
        // Uppercase hex digits; both signing methods lowercase the result afterwards.
        char[] md5String = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        try {
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // the device encoding.
            byte[] btInput = input.getBytes();
            MessageDigest mdichinese = MessageDigest.getInstance("MD5");
            mdichinese.update(btInput);
            byte[] md = mdichinese.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;

            for (int i = 0; i < j; ++i) {
                byte bw = md[i];
                // Each digest byte yields two chars, high nibble first: byte 0xAB (-85)
                // sign-extends, >>> 4 & 15 gives 10 (A) and & 15 gives 11 (B). A 16-byte digest
                // gives 32 chars.
                str[k++] = md5String[bw >>> 4 & 15];
                str[k++] = md5String[bw & 15];
            }

            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure returns null instead of throwing.
            return null;
        }
    }

    public static String sign(Map<String, Object> params) {
        // These two keys are removed from the caller's own map, so the map passed in is changed.
        params.remove("$change");
        params.remove("serialVersionUID");
        String signStr = "";
        Object[] keySet = params.keySet().toArray();
        Arrays.sort(keySet);
        for (int i = 0; i < keySet.length; i++) {
            // Only values are joined, with no separators; keys only fix the order and must be
            // mutually comparable. E.g. {b=2, a=1} gives 12 before the key.
            signStr = signStr + params.get(keySet[i]);
        }
        signStr += makeKey();
        return md5Hex(signStr).toLowerCase();
    }

    /**
     * Same joining as sign, but keeps every entry and ends with a fixed literal in place of
     * makeKey.
     */
    public static String signWithDefaultKey(Map<String,Object> params){
        String signStr = "";
        Object[] keySet = params.keySet().toArray();
        Arrays.sort(keySet);
        for(int i=0; i<keySet.length; i++){
            signStr += params.get(keySet[i]);
        }
        signStr += "YOUR_SIGN_KEY";
        return md5Hex(signStr).toLowerCase();
    }
}
