/*
 * Lists the standard behaviors an operator can report and converts between each behavior and its
 * integer code. OperatorSpecification.getStandardBehavior passes the native code to
 * getStandardBehavior to obtain the constant.
 */
package com.dorvevik.expression.op;

import com.dorvevik.db.ObjectivityException;

import java.util.HashMap;
import java.util.Map;

/**
 * The StandardBehavior enum lists the standard behaviors an operator can have.
 */
public enum StandardBehavior {
	NONE(0), AND(1), EQUAL(2), LESS_THAN(3), GREATER_THAN(4), LESS_THAN_OR_EQUAL(5), 
	GREATER_THAN_OR_EQUAL(6), MATCH(7), PATH(8);

	private final int mIntValue;
	StandardBehavior(int val) {mIntValue = val;}
	public int getValue(){return mIntValue;}
	
	/**
	 * Filled once in the static initializer below, mapping every constant's code to the constant.
	 */
	private static Map<Integer,StandardBehavior> intToEnum = new HashMap<Integer,StandardBehavior>();
	static { // Static initializer
	for (StandardBehavior member : StandardBehavior.values()) {
		intToEnum.put(member.getValue(), member);
	}
	}

	/**
	 * Codes 0 to 8 resolve, e.g. 7 gives MATCH; any other code throws ObjectivityException instead
	 * of returning null.
	 */
	public static StandardBehavior getStandardBehavior(int value) {
		StandardBehavior obj = intToEnum.get(value);
		if (obj == null) {
			throw new ObjectivityException("Unable to determine StandardBehavior");
		}
		return obj;
	}
}
