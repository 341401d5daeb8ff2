// Stand-in for the Chance ad SDK's RecommendActivity (the SDK is not available here).
package com.chance.recommend;

import android.app.Activity;

public class RecommendActivity extends Activity {
}
