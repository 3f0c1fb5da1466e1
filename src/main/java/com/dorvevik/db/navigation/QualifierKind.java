package com.dorvevik.db.navigation;

import com.dorvevik.db.ObjectivityException;

import java.util.HashMap;
import java.util.Map;

/**
 * Qualifier Kind
 */
enum QualifierKind {
	/** undefined */
	UNDEFINED(-1),
	/** id */
	ID(0),
	/** predicate */
	PREDICATE(1),
	/** custom */
	CUSTOM(2);
	
	
	
	/**
	 * Values are the integers returned by the native getKind; -1 is UNDEFINED.
	 */
	private final int mIntValue;

    QualifierKind(int val) { mIntValue = val; }

    /**
     * get the integer value for the enum
     * @return the integer value
     */
    public int getValue() { return mIntValue; }

    /**
     * get the enum object from the integer value
     * @param value the integer value to get enum object for
     * @return the enum object
     */
    public static QualifierKind getQualifierKind(int value) {
        // An int with no constant throws rather than returning null.
        QualifierKind obj = intToEnum.get(value);
        if (obj == null) {
        	throw new ObjectivityException("Unable to determine QualifierKind");
        }
        return obj;
    }

    /**
     * Built once after all constants exist, keyed by getValue.
     */
    private static Map<Integer, QualifierKind> intToEnum;
    static {
    	intToEnum = new HashMap<Integer, QualifierKind>();
        for (QualifierKind member : QualifierKind.values()) {
        	intToEnum.put(member.getValue(), member);
        }
    }
    
}
