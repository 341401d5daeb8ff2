/*
 * Reverses a Base64-plus-XOR encoding back into a string, returning null if UTF-8 is unsupported.
 */
package jp.co.velsavex.VelsavexPoints;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class VelsavexPointsCrypto {

	// Base64を戻して、キーのバイトを順にXORします。
	public static String decode(String key, String encoded) {
		byte[] data = Base64.decode(encoded, Base64.DEFAULT);
		try {
			byte[] k = key.getBytes("UTF-8");
			for (int i = 0; i < data.length; i++) {
				// The key repeats cyclically: with a 3-byte key, data byte 4 is XORed with key
				// byte 1.
				data[i] ^= k[i % k.length];
			}
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
