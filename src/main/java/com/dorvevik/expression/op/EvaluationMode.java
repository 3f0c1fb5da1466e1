/*
 * Names the two modes in which an operator is evaluated and converts between each mode and the
 * integer code that native calls use; getValue gives the code and getEvaluationMode goes back from
 * it.
 */
package com.dorvevik.expression.op;

import com.dorvevik.db.ObjectivityException;

import java.util.HashMap;
import java.util.Map;

/**
 * The EvaluationMode enum lists the modes in which an operator is evaluated.
 */
public enum EvaluationMode {
	OBJECT(0), PATH(1);

	private final int mIntValue;
	EvaluationMode(int val) {mIntValue = val;}
	public int getValue(){return mIntValue;}

	/**
	 * Filled once in the static initializer below, so every constant can be found by its code.
	 */
	private static Map<Integer,EvaluationMode> intToEnum = new HashMap<Integer,EvaluationMode>();
	static { // Static initializer
	for (EvaluationMode member : EvaluationMode.values()) {
		intToEnum.put(member.getValue(), member);
	}
	}

	/**
	 * Only codes 0 and 1 resolve; any other code, e.g. 2, throws ObjectivityException instead of
	 * returning null.
	 */
	public static EvaluationMode getEvaluationMode(int value) {
		EvaluationMode obj = intToEnum.get(value);
		if (obj == null) {
			throw new ObjectivityException("Unable to determine EvaluationMode");
		}
		return obj;
	}
}
