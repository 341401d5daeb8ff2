/*
 * invokeStaticMethod and invokeMethod return the call's result when the class, method name and
 * parameter types resolve. They return null for an unknown class, an unknown method, or a type
 * list that matches no method, such as substring(String).
 */
package com.lenovo.gamecenterAnalyticsTracker;

import static com.lenovo.gamecenterAnalyticsTracker.ReflectionInvoker.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflectionInvokerTest {
	@Test
	public void nullWhenTheCallCannotBeMade() {
		Class[] i = { int.class };
		assertEquals("7", invokeStaticMethod("java.lang.String", "valueOf", i, new Object[] { 7 }));
		assertNull(invokeStaticMethod("java.lang.Nope", "valueOf", i, new Object[] { 7 }));
		assertEquals("bc", invokeMethod("abc", "substring", i, new Object[] { 1 }));
		assertNull(invokeMethod("abc", "nope", i, new Object[] { 1 }));
		assertNull(invokeMethod("abc", "substring", new Class[] { String.class }, new Object[] { "1" }));
	}
}
