/*
 * Encoding helpers: getEncoding picks a charset that encodes and decodes a string unchanged, and
 * getString decodes a zero-terminated byte buffer.
 */
package com.solnetia.ledcenter3.protocol;

import java.io.UnsupportedEncodingException;

public class Utils {
    /**
     * Tries GB2312, ISO-8859-1, UTF-8 and GBK in that order and returns the first whose
     * encode-then-decode gives an equal string. Plain ASCII such as "abc" therefore returns
     * GB2312. A null string makes every attempt throw, so it falls through to the empty result.
     */
    public static String getEncoding(String str) {
        String encode = "GB2312";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {
        }
        encode = "ISO-8859-1";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception1) {
        }
        encode = "UTF-8";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception2) {
        }
        encode = "GBK";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception3) {
        }
        return "";
    }

    /**
     * Decodes the bytes before the first zero. For {65,66,0,67}, index ends at 2 and "AB" is
     * decoded.
     */
    public static String getString(byte[] bt, String encoding) throws UnsupportedEncodingException {
        int index = 0;
        for(int i = 0; i < bt.length; i++){
            if(bt[i] == 0){
                break;
            }
            index = i + 1;
        }
        // A leading zero leaves index at 0 and yields an empty string. A buffer with no zero is
        // decoded whole.
        byte[] bt2 = new byte[index];
        System.arraycopy(bt, 0, bt2, 0, index);
        return new String(bt2, encoding);
    }
}
