/*
 * Forwards an event through reflection. It looks up the external tracker singleton, copies the
 * custom params into a new ParamMap and calls trackEvent. It always reports to the listener, with
 * true whenever a tracker object was obtained.
 */
package com.lenovo.gamecenterAnalyticsTracker;

import android.content.Context;
import android.util.Log;

/**
 * Sends events to the Lenovo analytics SDK, reached by name so that it runs without it.
 */
public class gmAnalyticsTracker
{
	private static gmAnalyticsTracker instance;

	private gmAnalyticsTracker()
	{}

	/**
	 * The context is ignored; one shared instance is created on the first call and kept until
	 * destroy().
	 */
	public static gmAnalyticsTracker getInstance(Context context)
	{
		if (instance == null) {
			instance = new gmAnalyticsTracker();
		}
		return instance;
	}

	public void trackEventCallback(String category, String action, String label, int value, gmParamMap customParam, RequestListener listener)
	{
		Object tracker = ReflectionInvoker.invokeStaticMethod("com.lenovo.lps.reaper.sdk.AnalyticsTracker", "getInstance", null, null);
		if (tracker != null) {
			try {
				Class<?> paramMapClass = Class.forName("com.lenovo.lps.reaper.sdk.api.ParamMap");
				Object paramMap = paramMapClass.getConstructor().newInstance();
				// TreeMap values come out in ascending index order, so put(2, ...) followed by
				// put(1, ...) still reaches putExtra as index 1, then 2.
				for (String[] param : customParam.params.values()) {
					ReflectionInvoker.invokeMethod(paramMap, "putExtra", new Class[] { String.class, String.class }, new Object[] { param[0], param[1] });
				}
				ReflectionInvoker.invokeMethod(tracker, "trackEvent", new Class[] { String.class, String.class, String.class, int.class, paramMapClass },
						new Object[] { category, action, label, value, paramMap });
			} catch (Exception e) {
				// A failure while building ParamMap or calling trackEvent is only logged; the
				// listener still receives true because the tracker existed.
				Log.e("gmAnalyticsTracker", "[ERROR] can not create ParamMap: " + e.getMessage());
			}
		}
		listener.onFinish(tracker != null);
	}

	public void destroy()
	{
		instance = null;
	}
}
