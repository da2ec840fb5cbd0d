/*
 * Computes MD5 of text followed by key, with the text encoded in the given charset, and returns
 * the digest as lowercase hex.
 */
package cn.miletec.request;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 签名（密码加密）
 */
public class MD5 {

	/**
	 * text + key 按 charset 编码后的 MD5，32 位小写十六进制
	 */
	public static String getSign(String text, String key, String charset)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("MD5").digest((text + key).getBytes(charset));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Each byte becomes its high nibble then its low nibble. The mask drops sign
			// extension, so byte 0xFF gives "ff" and 0x0A gives "0a", and the result is always 32
			// characters.
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString();
	}
}
