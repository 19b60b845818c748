/*
 * Encrypts and decrypts strings with a DES key built from AppSettings.encryptionKey, and carries
 * ciphertext as Base64 without line breaks. The constructor builds the key and cipher once per
 * instance. Each encrypt or decrypt call reinitialises that one Cipher, so calls on the same
 * instance from several threads would share its state.
 */
package com.brisaria.bata.app;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Encryptor {
	private String key = AppSettings.encryptionKey;
	private String algorithm = "DES";
	private KeySpec keySpec;
	private SecretKeyFactory keyFactory;
	private Cipher cipher;
	SecretKey secretKey;
	byte[] keyBytes;

	public Encryptor() {
		try {
			keyBytes = key.getBytes("UTF8");
			// DESKeySpec takes the first 8 key bytes and throws InvalidKeyException when there are
			// fewer.
			keySpec = new DESKeySpec(keyBytes);
			keyFactory = SecretKeyFactory.getInstance(algorithm);

			// A bare "DES" leaves the mode and padding to the provider's default.
			cipher = Cipher.getInstance(algorithm);
			secretKey = keyFactory.generateSecret(keySpec);
		} catch (Exception e) {
			// Rethrows the checked exception unchanged, so constructing an Encryptor fails when
			// key setup fails.
			throw Encryptor.<RuntimeException>sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String bytesToString(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}

	/**
	 * Returns null after printing the error when the Base64, the key or the padding does not fit,
	 * for example for text that was never encrypted.
	 */
	public String decrypt(String message) {
		String decryptedText = null;
		try {
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] encryptedText = Base64.decode(message, Base64.NO_WRAP);
			byte[] plainText = cipher.doFinal(encryptedText);
			decryptedText = bytesToString(plainText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedText;
	}

	// program Encrypt a message
	public String encrypt(String message) {
		String encryptedMessage = null;
		try {
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			// Encode the string into a sequence of Bytes
			byte[] plainTextBytes = message.getBytes("UTF8");
			byte[] buf = null;
			buf = cipher.doFinal(plainTextBytes);
			byte[] base64Bytes = Base64.encode(buf, Base64.NO_WRAP);
			// The Base64 output is plain ASCII, so the platform charset decodes it the same way.
			encryptedMessage = new String(base64Bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedMessage;
	}
}
