package com.dorvevik.db;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Determines the join behavior when a new {@link TransactionScope} is created and there is already 
 * an existing {@link TransactionScope} in the  same thread scope. A {@link TransactionScopeOption} 
 * is used when entering a transaction scope.
 */
public enum TransactionScopeOption {

	/**
	 * The TransactionScope joins an existing internal transaction if possible, otherwise it starts
	 * a new internal transaction.
	 */
	REQUIRED(0),
	/**
	 * The TransactionScope always creates a new internal transaction.
	 */ 
	REQUIRES_NEW(1);

	private final int value;

	TransactionScopeOption(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * This reverse lookup is filled from values() during class initialization, so the enum values
	 * must stay unique.
	 */
	private static Map<Integer, TransactionScopeOption> intToEnum = new HashMap<Integer, TransactionScopeOption>();

	static {

		for (TransactionScopeOption member : TransactionScopeOption.values())
			intToEnum.put(member.getValue(), member);
	}

	/**
	 * Returns the TransactionScopeOption for a given integer value.
	 * 
	 * @param value - the integer value in TransactionScopeOption
	 * @return the TransactionScopeOption
	 */
	public static TransactionScopeOption getTransactionScopeOption(int value) {
		// Unknown values throw instead of returning null. For example, 1 gives REQUIRES_NEW and 2
		// throws.
		TransactionScopeOption obj = intToEnum.get(value);
		if (obj == null) {
			throw new ObjectivityException("Unable to determine TransactionScopeOption");
		}
		return obj;
	}
}
