package com.dorvevik.db;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>TransactionState defines the state that an internal transaction can be in.
 */
public enum TransactionState {

    /**
     * Represents an active transaction.
     */
    ACTIVE(0),

    /**
     * Represents a committed transaction.
     */
    COMMITTED(1),

    /**
     * Represents an aborted transaction.
     */
    ABORTED(2);

    private final int mValue;

    TransactionState(int value) {
        mValue = value;
    }

    /**
     * Returns the integer value associated with a TransactionState.
     *
     * @return the integer value associated with the TransactionState
     */
    public int getValue() {
        return mValue;
    }
    
    /**
     * This table maps the native integers back to states. Values must stay unique, or later
     * constants would overwrite earlier ones.
     */
    private static Map<Integer, TransactionState> intToEnum = new HashMap<Integer, TransactionState>();

	static {
		for (TransactionState member : TransactionState.values())
			intToEnum.put(member.getValue(), member);
	}
	
	/**
	 * Returns the TransactionState for a given integer value.
	 * @param value - the integer value in TransactionState
	 * @return the TransactionState
	 */
	public static TransactionState getTransactionState(int value) {
		// An out-of-range integer throws ObjectivityException. For example, 2 gives ABORTED and 3
		// throws.
		TransactionState obj = intToEnum.get(value);
		if (obj == null) {
			throw new ObjectivityException("Unable to determine TransactionState");
		}
		return obj;
	}
}
