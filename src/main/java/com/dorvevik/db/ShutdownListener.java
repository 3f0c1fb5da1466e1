package com.dorvevik.db;

/**
 * Base class for listeners that are notified before and after shutdown.
 *
 */
public abstract class ShutdownListener
{
	/**
	 * Called prior to shutdown.
	 */
	public void beforeShutdown() {}

	/**
	 * Called after shutdown.
	 */
	public void afterShutdown() {}
}
