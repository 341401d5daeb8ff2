package jp.co.velsavex.GameUtils.Rewards;

class TwitterRewardHelper$4
  implements Runnable
{
  public void run()
  {
  }
}
