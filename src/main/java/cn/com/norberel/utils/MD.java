/*
 * Signs a request by sorting the params by key, joining them into text and taking its MD5.
 * Example: {b=2, a=1} becomes the text a=1&b=2, and the MD5 of that text's UTF-8 bytes, written in
 * hex, is the signature.
 */
package cn.com.norberel.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按 key 排序，以 key=value 用 & 连接，取 MD5（32 位小写十六进制）
 */
public class MD {

    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by UTF-16 code unit, so uppercase keys sort before lowercase ones; a
        // null key throws here, and a null value is appended as the text null.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops a negative byte from being sign-extended, and %02x pads
                // to two digits: byte 5 becomes 05.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must support MD5 and UTF-8, so these checked exceptions are rethrown
            // unchecked.
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
