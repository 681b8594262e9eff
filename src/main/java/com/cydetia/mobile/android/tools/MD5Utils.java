/*
 * Computes MD5 digests of a UTF-8 string or of a file's bytes and renders them as 32 lowercase hex
 * characters. Failures in the string version throw; failures in the file version return an empty
 * string.
 */
package com.cydetia.mobile.android.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5摘要（32位小写十六进制）
 */
public class MD5Utils {

    public static String generate(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // Any failure, including a null text, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * 文件内容的MD5，读取失败时返回空字符串
     */
    public static String getMd5ByFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            // The file is digested in 8 KB chunks, so a large file is never held in memory at
            // once.
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff removes sign extension: byte -1 becomes 255 and prints as "ff".
            // Sixteen digest bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
