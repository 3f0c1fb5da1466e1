package com.dorvevik.db;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Defines the modes transactions can be started in.  E.g., READ_ONLY, READ_UPDATE, etc.
 */
public enum TransactionMode {

    /**
     * No transaction mode.
     */
    NONE(0),

    /**
     * Transaction is running in read-only mode.
     */
    READ_ONLY(1),

    /**
     * Transaction is running in update mode.
     */
    READ_UPDATE(2);

    private final int mValue;

    TransactionMode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * This reverse lookup is built once from values(), so every constant must have a distinct
     * value.
     */
    private static Map<Integer, TransactionMode> intToEnum = new HashMap<Integer, TransactionMode>();

    static {

        for (TransactionMode member : TransactionMode.values())
            intToEnum.put(member.getValue(), member);
    }

    /**
     * Unknown integers throw ObjectivityException instead of returning null. For example, 3 fails,
     * while 2 gives READ_UPDATE.
     */
    public static TransactionMode getTransactionMode(int value) {
        TransactionMode obj = intToEnum.get(value);
        if (obj == null) {
            throw new ObjectivityException("Unable to determine TransactionMode");
        }
        return obj;
    }
}
