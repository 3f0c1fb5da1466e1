package com.dorvevik.db;

import java.util.HashMap;
import java.util.Map;

/**
 * An enumeration which indicates the specific type of resource.
 *
 */
public enum ResourceType {

	FEDERATION(0),

	DATABASE(1),

	CONTAINER(2);

	private final int value;
	/**
	 * Reverse lookup from the integer value, filled once in the static block below.
	 */
	private static Map<Integer, ResourceType> intToEnum = new HashMap<Integer, ResourceType>();
	static {
		for (ResourceType member : ResourceType.values()) {
			// Values are unique, so no entry overwrites another; adding a member with a duplicate
			// value would make the earlier one unreachable by value.
			intToEnum.put(member.getValue(), member);
		}
	}

	private ResourceType(int value) {
		this.value = value;
	}

	/**
	 * @return the integer value of this resource type
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Returns the resource type for the given integer value.
	 * @throws ObjectivityException if no resource type has that value
	 */
	public static ResourceType getResourceType(int value) {
		// An unknown value, for example 3, finds no entry and leads to the exception below instead
		// of a null return.
		ResourceType obj = intToEnum.get(value);
		if (obj == null) {
			throw new ObjectivityException("Unable to determine ResourceType");
		}
		return obj;
	}
}
