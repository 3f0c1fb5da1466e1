package com.dorvevik.db.internal;

import com.dorvevik.data.Instance;

/**
 * Provides information about a data instance, such as the host it resides on.
 */
public class InstanceInfo
{
	static class Binding
	{
		private static native String getHostName(long instanceHandle);
	}

	public static String getHostName(Instance instance)
	{
		// Looks up the host name through the instance's native handle; instance must be non-null.
		return Binding.getHostName(instance.getInstanceAsLong());
	}
}
