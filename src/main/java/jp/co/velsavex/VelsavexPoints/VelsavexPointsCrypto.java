package jp.co.velsavex.VelsavexPoints;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class VelsavexPointsCrypto {

	// Base64を戻して、キーのバイトを順にXORします。
	public static String decode(String key, String encoded) {
		byte[] data = Base64.decode(encoded, Base64.DEFAULT);
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= k[i % k.length];
		}
		return new String(data, StandardCharsets.UTF_8);
	}
}
