/*
 * Game activity on Cocos2d-x that initializes the ad SDK after the base onCreate has run, and
 * forwards every activity result to HintHelper after the base class has seen it.
 */
package jp.co.velsavex.MaikoDrill;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import com.melvelix.ad.sdk.MelvelixAD;

import jp.co.velsavex.GameUtils.Rewards.HintHelper;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MelvelixAD.init(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HintHelper.onActivityResult(requestCode, resultCode, data);
	}
}
