/*
 * Lists how many values an operand accepts and converts between each multiplicity and its integer
 * code. getValue supplies the code sent to native calls, and getOperandMultiplicity maps a code
 * read back from them.
 */
package com.dorvevik.expression.op;

import com.dorvevik.db.ObjectivityException;

import java.util.HashMap;
import java.util.Map;

/**
 * The OperandMultiplicity enum lists how many values an operand accepts.
 */
public enum OperandMultiplicity {
	ZERO_OR_ONE(0), ONE(1), ZERO_OR_MORE(2), ONE_OR_MORE(3);

	private final int mIntValue;
	OperandMultiplicity(int val) {mIntValue = val;}
	public int getValue(){return mIntValue;}
	
	/**
	 * Filled once in the static initializer below from every constant's code.
	 */
	private static Map<Integer,OperandMultiplicity> intToEnum = new HashMap<Integer,OperandMultiplicity>();
	static { // Static initializer
	for (OperandMultiplicity member : OperandMultiplicity.values()) {
		intToEnum.put(member.getValue(), member);
	}
	}

	/**
	 * Codes 0 to 3 resolve, e.g. 2 gives ZERO_OR_MORE; any other code, e.g. 4, throws
	 * ObjectivityException.
	 */
	public static OperandMultiplicity getOperandMultiplicity(int value) {
		OperandMultiplicity obj = intToEnum.get(value);
		if (obj == null) {
			throw new ObjectivityException("Unable to determine OperandMultiplicity");
		}
		return obj;
	}
}
