package com.dorvevik.db;

import java.util.HashMap;
import java.util.Map;

/**
 * Specifies how to acquire the lock (such as READ, or UPDATE).
 */
public enum LockMode {
    /**
     * Read lock.
     */
    READ(0),
    /**
     * Update lock.
     */
    UPDATE(1),
    /**
     * Error lock mode.
     */
    ERROR(2),
    /**
     * Exclusive update lock.
     */
    EXCLUSIVE_UPDATE(30);

    private final int value;
    /**
     * The codes are not contiguous, with EXCLUSIVE_UPDATE at 30, so a lookup map is used rather
     * than indexing values().
     */
    private static Map<Integer, LockMode> intToEnum = new HashMap<Integer, LockMode>();

    static {
        for (LockMode member : LockMode.values()) {
            intToEnum.put(member.getValue(), member);
        }


    }

    private LockMode(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }

	/**
	 * Throws for any code that is not one of the four defined members, rather than returning null.
	 */
	public static LockMode getLockMode(int value) {
		LockMode obj = intToEnum.get(value);
		if (obj == null) {
			throw new ObjectivityException("Unable to determine LockMode");
		}
		return obj;
	}
}
