/*
 * Reports the outcome of gmAnalyticsTracker.trackEventCallback as one boolean.
 */
package com.lenovo.gamecenterAnalyticsTracker;

public interface RequestListener
{
	void onFinish(boolean suc);
}
