package com.jalvonex.jukeboxhero.common.utility;

import java.lang.reflect.Method;

/**
 * Requests to the Dalvik runtime, made through reflection. These are requests; the runtime may
 * ignore them, and where dalvik.system.VMRuntime or a method is missing or hidden, each call
 * does nothing.
 */
public class VMRuntimeHack {
	private static final String TAG = "VMRuntimeHack";

	private Object runtime = null;

	public VMRuntimeHack() {
		try {
			Class<?> cl = Class.forName("dalvik.system.VMRuntime");
			runtime = cl.getMethod("getRuntime").invoke(null);
		} catch (Throwable t) {
			SmartLog.log(TAG, "VMRuntime not available: " + t.getMessage());
			runtime = null;
		}
	}

	public boolean gcSoftReferences() {
		return invoke("gcSoftReferences", new Class<?>[0]);
	}

	public boolean runFinalizationSync() {
		return invoke("runFinalizationSync", new Class<?>[0]);
	}

	public boolean setMinimumHeapSize(long size) {
		return invoke("setMinimumHeapSize", new Class<?>[] { long.class }, size);
	}

	/**
	 * True when the runtime method ran; every failure is swallowed.
	 */
	private boolean invoke(String name, Class<?>[] types, Object... args) {
		if (runtime == null) {
			return false;
		}
		try {
			Method method = runtime.getClass().getMethod(name, types);
			method.invoke(runtime, args);
			return true;
		} catch (Throwable t) {
			SmartLog.log(TAG, name + " not available: " + t.getMessage());
			return false;
		}
	}
}
