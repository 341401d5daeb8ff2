package jp.co.velsavex.GameUtils.Rewards;

class HintHelper$4
  implements Runnable
{
  public void run()
  {
  }
}
