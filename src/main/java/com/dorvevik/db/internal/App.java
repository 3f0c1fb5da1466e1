package com.dorvevik.db.internal;

import com.dorvevik.db.Objy;

/**
 * Holds the type and version of the framework using the data engine and
 * registers them with the native layer.
 */
public class App
{
    public enum TYPE  
    {
      SPARK(0x0200),
      IG(0x1000),
      THINGSPAN(0x2000),
      JAVA_ULB(0x4000);
      
      int value = 0;

      TYPE(int value) 
      {
        this.value = value;
      }

      public int getValue() 
      {
        return value;
      }
    }

	/**
	 * Defaults to JAVA_ULB with version 0 until set() is called.
	 */
	static TYPE mAppType = TYPE.JAVA_ULB;
	static int mVersion = 0;

	public App()
	{
	}

	static class Binding
	{
		private static native void registerAppType(int appType, int version);
	}

	/**
	 * Sets the type of Objectivity-enabled framework.
	 * @param type Type of framework.
	 * @param version Framework version.
	 */
	public static void set(TYPE type, int version)
	{
		// The fields are assigned before startup so that an engine started here can read the new
		// type and version.
		mAppType = type;
		mVersion = version;
		if (!Objy.isInitialized())
		{
			// When the engine is not yet up, startup is relied on to pick up the values; otherwise
			// they are registered directly.
			Objy.startup();
		}
		else
			Binding.registerAppType(mAppType.getValue(), mVersion);
	}

	/**
	 * Gets the current type of Objectivity-enabled framework the application has registered.
	 * @return Framework type.
	 */
	public static TYPE getType()
	{
		return mAppType;
	}

	/**
	 * Get the current version of the framework to be configured at the application level.
	 * @return Runtime version of the framework.
	 */
	public static int getVersion()
	{
		return mVersion;
	}
}
