package jp.co.velsavex.GameUtils.Rewards;

import android.content.DialogInterface;

class TwitterRewardHelper$1
  implements DialogInterface.OnClickListener
{
  private final boolean result;

  TwitterRewardHelper$1(boolean paramBoolean)
  {
    this.result = paramBoolean;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    TwitterRewardHelper.TwitterRewardListener listener = TwitterRewardHelper.getTwitterRewardListener();
    if (listener != null)
      listener.onTweet(this.result);
  }
}
