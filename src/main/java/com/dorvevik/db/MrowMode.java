/*
 * Pairs each MROW choice with an integer code, 0 or 8, and turns codes back into constants through
 * a lookup map that the static block fills when the enum loads.
 */
package com.dorvevik.db;

import java.util.HashMap;
import java.util.Map;

/**
 * Details how to deal with MROW mode.
 */
public enum MrowMode {

	/** Do not use MROW. */
	NO_MROW(0),
	/** Use MROW mode. */
	MROW (8);

    private final int value;
    private static Map<Integer, MrowMode> intToEnum = new HashMap<Integer, MrowMode>();

    static {
        for (MrowMode member : MrowMode.values()) {
            intToEnum.put(member.getValue(), member);
        }


    }

    private MrowMode(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }

	public static MrowMode getMrowMode(int value) {
		MrowMode obj = intToEnum.get(value);
		// Any other code, such as 4, has no entry, so it is rejected here instead of being
		// returned as null.
		if (obj == null) {
			throw new ObjectivityException("Unable to determine MrowMode");
		}
		return obj;
	}
	
}
