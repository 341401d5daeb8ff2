/*
 * Launches GalrovelSplashActivity and checks that the first content child has a bitmap background
 * 360 px wide whose pixel (10, 10) is 0xFF1E5AA8.
 */
package com.melvelix.ad.sdk;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalrovelSplashActivityTest {

	@Test
	public void opensWithTheOpenImageAsBackground() {
		GalrovelSplashActivity activity = Robolectric.buildActivity(GalrovelSplashActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		Bitmap open = ((BitmapDrawable) content.getChildAt(0).getBackground()).getBitmap();
		assertEquals(360, open.getWidth());
		assertEquals(0xFF1E5AA8, open.getPixel(10, 10));
	}
}
