/*
 * Calls a method by name through reflection, either on a given object or as a static method of a
 * class loaded by name, and returns its result or null. Both entry points first check
 * hasDeclaredMethod, then look the method up with getMethod using the given parameter types.
 */
package com.lenovo.gamecenterAnalyticsTracker;

import android.util.Log;

import java.lang.reflect.Method;

public final class ReflectionInvoker
{
	private ReflectionInvoker()
	{}

	/**
	 * Matches on the name alone, so any overload counts. Methods the class only inherits are not
	 * declared on it and give false.
	 */
	private static final boolean hasDeclaredMethod(Class<?> classt, String method_name)
	{
    	boolean hasMethod = false;

    	Method methods[] = classt.getDeclaredMethods();
	    for (Method method : methods) {
	    	if (method.getName().equals(method_name)) {
	    		hasMethod = true;
	    		break;
	    	}
	    }

	    return hasMethod;
	}

	/**
	 * Gives null if the target's class declares no method of that name, if getMethod finds no
	 * public method with these parameter types, if the call throws (which is logged), or if the
	 * method is void. A null target throws, because getClass runs outside the try.
	 */
	public static final Object invokeMethod(Object target, String method_name, Class[] method_param_classes, Object[] method_param_values)
	{
		Object result = null;

		if (hasDeclaredMethod(target.getClass(), method_name)) {
			Method method_invoke;
			try {
				method_invoke = target.getClass().getMethod(method_name, method_param_classes);
				result = method_invoke.invoke(target, method_param_values);
			} catch (Exception e) {
				Log.e("gmAnalyticsTracker", "[ERROR] can not invoke: " + method_name + e.getMessage());
			}
		}

		return result;
	}

	public static final Object invokeStaticMethod(String class_name, String method_name, Class[] method_param_classes, Object[] method_param_values)
	{
		Object result = null;

		Class<?> classt = null;
		Method method_invoke;
		try {
			classt = Class.forName(class_name);
			if (hasDeclaredMethod(classt, method_name)) {
				method_invoke = classt.getMethod(method_name, method_param_classes);
				// The receiver is ignored for a static method. A missing class, missing method or
				// failing call all end in the empty catch.
				result = method_invoke.invoke(classt, method_param_values);
			}
		} catch (Exception e) {
			// failures are ignored; null is returned
		}

		return result;
	}

}
