/*
 * Hex and Triple DES helpers. encrypt turns a UTF-8 string into the lowercase hex of its
 * DESede/CBC/PKCS5Padding ciphertext, and decrypt reverses this through hexToBytes. Both build the
 * key from the same passphrase with deriveKey and use an IV of zero bytes sized to the cipher
 * block, so decrypt reproduces the cipher state that encrypt used.
 */
package com.android.zjtelecom.lenjoy.handler;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class imsiEncode {

	/**
	 * Each byte is masked with 0xff to avoid sign extension and padded to two digits; for example
	 * 0x0A becomes "0a" and -1 becomes "ff".
	 */
	public static String bytesToHex(byte[] data) {
		StringBuffer strBuff = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			String hex = Integer.toHexString(data[i] & 0xff);
			if (hex.length() < 2) {
				strBuff.append(0);
			}
			strBuff.append(hex);
		}
		return strBuff.toString().toLowerCase();
	}

	/**
	 * 将字符串转换成16进制的字节
	 * 
	 * @param hex
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] hexToBytes(String hex) throws IOException {
		// Lowercase digits come before uppercase, so indexOf('A') is 26, and 26 & 0x0F gives 10,
		// the same as 'a'.
		String digital = "0123456789abcdef0123456789ABCDEF";
		int behind = 0;
		int front = 0;
		int coreDiv = 2;
		int sign = 4;
		final int bl = hex.length() / coreDiv;
		// Each byte takes two characters, so an odd length is rejected before any parsing.
		if (hex.length() % coreDiv != 0)
			throw new IOException("hexadecimal string with odd number of characters");
		byte[] ba = new byte[bl];
		for (int index = 0; index < bl; index++) {
			behind = digital.indexOf(hex.charAt(front++));
			if (behind == -1)
				throw new IOException("hexadecimal string contains non hex character");
			// For example "3f" gives top = 3 << 4 = 48 and bot = 15, so the byte is 63.
			final int top = (behind & 0x0F) << sign;
			behind = digital.indexOf(hex.charAt(front++));
			final int bot = behind & 0x0F;
			ba[index] = (byte) (top + bot);
		}
		return ba;
	}

	/**
	 * 将字符串加密
	 * 
	 * @param inval
	 * @return String
	 * @throws Exception
	 */
	public static String encrypt(String inval) throws Exception {
		String key = "CHANGE_ME_DESEDE_KEY";
		byte[] data = inval.getBytes("UTF-8");
		byte[] keyBytes = deriveKey(key);
		String textEncryptionAlgorithm = "DESede/CBC/PKCS5Padding";
		Cipher c = Cipher.getInstance(textEncryptionAlgorithm);
		// The DESede block size is 8, so the IV is 8 zero bytes.
		int blockSize = c.getBlockSize();
		byte[] iv = new byte[blockSize];
		int initivLength = 0;
		for (initivLength = 0; initivLength < blockSize; initivLength++)
			iv[initivLength] = 0;
		String keyAlgorith = "DESede";
		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, keyAlgorith);
		c.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
		data = c.doFinal(data);
		return bytesToHex(data);
	}

	/**
	 * 将字符串解密
	 * 
	 * @param inval
	 * @return String
	 * @throws Exception
	 */
	public static String decrypt(String inval) throws Exception {
		String key = "CHANGE_ME_DESEDE_KEY";
		byte[] data = hexToBytes(inval);
		byte[] keyBytes = deriveKey(key);
		String textEncryptionAlgorithm = "DESede/CBC/PKCS5Padding";
		Cipher c = Cipher.getInstance(textEncryptionAlgorithm);
		int blockSize = c.getBlockSize();
		byte[] iv = new byte[blockSize];
		int initivLength = 0;
		for (initivLength = 0; initivLength < blockSize; initivLength++) {
			iv[initivLength] = 0;
		}
		String keyAlgorith = "DESede";
		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, keyAlgorith);
		c.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));

		data = c.doFinal(data);

		return new String(data);
	}

	/**
	 * Copies the passphrase's UTF-8 bytes into a 24-byte key: shorter input is padded with zero
	 * bytes at the end, and longer input is cut to its first 24 bytes.
	 */
	private static byte[] deriveKey(String passphrase) throws Exception {
		byte[] key = new byte[24];
		byte[] temp = passphrase.getBytes("UTF-8");
		if (key.length > temp.length) {
			System.arraycopy(temp, 0, key, 0, temp.length);
		} else {
			System.arraycopy(temp, 0, key, 0, key.length);
		}
		return key;
	}
}
