/*
 * Encrypts and decrypts UTF-8 text with AES, passing both keys and ciphertext around as uppercase
 * hex strings. generateKey hashes a password with SHA-256 and keeps the first 16 bytes, giving a
 * 128-bit key as 32 hex characters; encrypt and decrypt turn such a key back into bytes with
 * hex2byte. Both use Cipher.getInstance("AES"), so mode and padding are the provider default, and
 * decrypt only reverses ciphertext made with the same key under that same default.
 */
package com.cydetia.mobile.esn.im.util;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

	/**
	 * 生成key
	 * 
	 * @param password
	 *            生成密钥用的密码
	 * @return 十六进制密钥
	 * @throws Exception
	 */
	public static String generateKey(String password) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] raw = Arrays.copyOf(digest.digest(password.getBytes("UTF-8")), 16);
		return byte2hex(raw);
	}

	/***
	 * 加密
	 * 
	 * @param key
	 *            十六进制密钥
	 * @param content
	 *            明文
	 * @return 十六进制密文
	 * @throws Exception
	 */
	public static String encrypt(String key, String content) throws Exception {
		byte[] raw = hex2byte(key);
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
		return byte2hex(encrypted);
	}

	/***
	 * 解密
	 * 
	 * @throws Exception
	 */
	public static String decrypt(String key, String encrypted) throws Exception {
		byte[] raw = hex2byte(key);
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] encryptedBytes = hex2byte(encrypted);
		byte[] original = cipher.doFinal(encryptedBytes);
		String originalString = new String(original, "utf-8");
		return originalString;
	}

	private static String byte2hex(byte[] b) { // 二进制转字符串
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte byt : b) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
			// "ff" rather than "ffffffff"; single digits get a leading zero, so 10 becomes "0a".
			String hexString = Integer.toHexString(byt & 0xFF);
			if (hexString.length() == 1) {
				sb.append("0");
			}
			sb.append(hexString);
		}
		return sb.toString().toUpperCase();
	}

	private static byte[] hex2byte(String s) { // 字符串转二进制
		// Null or too-short input gives an empty array, which SecretKeySpec rejects as an empty
		// key.
		if (s == null || s.length() < 2)
			return new byte[0];
		s = s.toLowerCase();
		// Each pair of hex digits becomes one byte, and a trailing odd character is dropped; "7f"
		// gives 127, and "ff" gives 255, which the cast stores as -1.
		int l = s.length() / 2;
		byte[] result = new byte[l];
		for (int i = 0; i < l; ++i) {
			String tmp = s.substring(2 * i, 2 * i + 2);
			result[i] = (byte) (Integer.parseInt(tmp, 16) & 0xFF);
		}
		return result;
	}
}
