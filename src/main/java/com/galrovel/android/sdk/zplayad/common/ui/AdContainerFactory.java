package com.galrovel.android.sdk.zplayad.common.ui;

import com.galrovel.android.sdk.zplayad.entity.ADSize;

public class AdContainerFactory {
	/** 保持宽高比，将 w x h 缩小到不超过 maxW x maxH */
	public static ADSize fitSize(int w, int h, int maxW, int maxH) {
		// Scale is capped at 1, so small ads are never enlarged. For 640x100 in 320x200 the scale
		// is 0.5, giving 320x50.
		float scale = Math.min(1f, Math.min((float) maxW / w, (float) maxH / h));
		return new ADSize((int) (w * scale), (int) (h * scale));
	}
}
