/*
 * Offers MD5 hex digests, DES key creation from raw bytes, and Base64 wrapping around Cipher
 * encryption and decryption. encrypt and decrypt take any transformation name that
 * Cipher.getInstance accepts, with UTF-8 text on the plain side.
 */
package lib.frame.util;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加解密工具类
 */
public final class CryptoUtils {

	/**
	 * MD5加密
	 * @param input 待加密明文
	 * @return
	 */
	public static String md5(String input) {

	    // The digest is always 16 bytes, so the result is 32 lowercase hex characters.
	    byte[] digested;
		try {
			digested = MessageDigest.getInstance("MD5").digest(
			        input.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder sb = new StringBuilder(digested.length * 2);
		for (byte b : digested) {
		    // Bytes below 0x10 get a leading zero so each one takes two characters. For example,
		    // 0x0A becomes "0a", not "a".
		    if ((b & 0xFF) < 0x10) {
                sb.append("0");
            }

		    sb.append(Integer.toHexString(b & 0xFF));
		}
		
		return sb.toString();
	}

	/**
	 * 生成DES密钥
	 * @param randomBuffer
	 * @return
	 * @throws Exception
	 */
	public static Key createDesKey(byte[] randomBuffer) throws Exception {
		// DESKeySpec reads the first 8 bytes and throws if fewer are given.
		DESKeySpec spec = new DESKeySpec(randomBuffer);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES"); 
		return factory.generateSecret(spec);
	}
	
	/**
	 * 解密
	 * @param input 待解密密文
	 * @param key 密钥
	 * @param transformation  算法
	 * @return
	 * @throws Exception
	 */
	public static String decrypt(String input, Key key, String transformation) throws Exception {

		// The transformation string, such as "DES/ECB/PKCS5Padding", must match the one used to
		// encrypt. Modes that need an IV are started here without one.
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, key);

		// The input must be Base64 text of the ciphertext, as produced by encrypt.
		byte[] decrypted = cipher.doFinal(Base64Utils.decode(input));
		return new String(decrypted,"utf8");
	}
	
	/**
	 * 加密
	 * @param input 明文
	 * @param key 密钥
	 * @param transformation 算法
	 * @return
	 * @throws Exception
	 */
	public static String encrypt(String input, Key key, String transformation) throws Exception {
		
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, key);

		byte[] encrypted = cipher.doFinal(input.getBytes("utf8"));
		
		// The ciphertext is returned as Base64 so it can travel as a string.
		return Base64Utils.encode(encrypted);
	}

}
