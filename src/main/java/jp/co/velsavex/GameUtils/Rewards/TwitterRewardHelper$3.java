package jp.co.velsavex.GameUtils.Rewards;

class TwitterRewardHelper$3
  implements TwitterRewardHelper.TwitterRewardListener
{
  public void onTweet(boolean is_success)
  {
    TwitterRewardHelper.access$0(is_success);
  }
}
