/*
 * Registers VelsavexPointsProvider and checks that a fresh provider reads "0". Each update with an
 * encoded value must then change exactly one row and read back the expected number.
 */
package jp.co.velsavex.VelsavexPoints;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VelsavexPointsProviderTest {

	@Test
	public void updateIsDecodedClampedAndQueried() {
		// The resolver reaches the provider only if CONTENT_URI uses this same authority.
		Robolectric.setupContentProvider(VelsavexPointsProvider.class,
				"jp.co.velsavex.MaikoDrill.VelsavexPoints.provider");
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		assertEquals("0", value(r));
		// "12345", "-7", "42" XOR "MaikoDrill", Base64
		String[][] cases = { { "fFNaX1o=", "9999" }, { "YFY=", "0" }, { "eVM=", "42" } };
		// Each case pairs an encoded value with what the query must then return; the first two
		// expect the bounds 9999 and 0.
		for (String[] c : cases) {
			ContentValues v = new ContentValues();
			v.put("value", c[0]);
			assertEquals(1, r.update(VelsavexPointsProvider.CONTENT_URI, v, null, null));
			assertEquals(c[1], value(r));
		}
	}

	/**
	 * Reads the "value" column of the first row. getColumnIndexOrThrow fails the test if that
	 * column is absent, and try-with-resources closes the cursor.
	 */
	static String value(ContentResolver r) {
		try (Cursor c = r.query(VelsavexPointsProvider.CONTENT_URI, null, null, null, null)) {
			c.moveToFirst();
			return c.getString(c.getColumnIndexOrThrow("value"));
		}
	}
}
