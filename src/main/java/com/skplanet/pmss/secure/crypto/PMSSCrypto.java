/*
 * Builds an AES Cipher keyed by the MD5 digest of key bytes captured at construction; the string
 * constructor passes its default-charset getBytes result to the byte-array constructor.
 */
package com.skplanet.pmss.secure.crypto;

import com.skplanet.pmss.secure.device.PMSSDeviceManager;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class PMSSCrypto {

	final String mVer = "1.0.0";
	byte[] mKey;

	public PMSSCrypto(final PMSSDeviceManager device) {
		this(device, "");
	}

	public PMSSCrypto(final PMSSDeviceManager device, final String key) {
		this(device, key.getBytes());
	}

	public PMSSCrypto(final PMSSDeviceManager device, final byte[] key) {
		// Copies the array so later changes by the caller cannot alter the stored key.
		mKey = new byte[key.length];		
		System.arraycopy(key, 0, mKey, 0, key.length);
	}
	
	public Cipher getDeviceKeyCipherInstance( int cipherMode ){
		Cipher c = null;
		try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        // MD5 always yields 16 bytes, giving a 128-bit AES key whatever the input length.
	        SecretKeySpec skeySpec = new SecretKeySpec(md.digest(mKey), "AES");
			c = Cipher.getInstance("AES");
			c.init( cipherMode, skeySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		// Null when any of the caught exceptions occurred.
		return c;
	}	
	
	String getVersion() {
		return mVer;
	}
}
