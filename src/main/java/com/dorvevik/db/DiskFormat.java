/*
 * Maps native integer codes to platform disk-format constants. A static map, filled once from
 * values(), gives the reverse lookup, and an unknown code throws ObjectivityException.
 */
package com.dorvevik.db;

import java.util.HashMap;
import java.util.Map;

public enum DiskFormat {

	// Constant              // Value
	NO_DISK_FORMAT(0), 
	ALPHA_OSF1(1), 
	ALPHA_OSF1_32(2), 
	ALTIX(3), 
	HP_RISC(4), 
	IBM_RS_6000(5), 
	IRIS(6), 
	LINUX86(7), 
	LINUX86_GCC3(8), 
	LYNX_PPC(9), 
	SOLARIS4(10), 
	SOLARIS7(11), 
	SPARC64(12), 
	WIN32(13), 
	HP_UX_IA64(14), 
	LINUX86_64(15), 
	SOLARIS86_64(16), 
	WIN64(17),
	MAC86_GCC(18),
	MAC86_64 (19);

	private final int value;
	private static Map<Integer,DiskFormat> intToEnum = new HashMap<Integer,DiskFormat>();

	DiskFormat(int v) {
		value = v;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Example: 13 returns WIN32, while 20 has no entry and throws.
	 */
	public static DiskFormat getDiskFormat(int value) {
		DiskFormat obj = intToEnum.get(value);
		if (obj == null) {
			throw new ObjectivityException("Unable to determine DiskFormat");
		}
		return obj;
	}

	static {
		// Enum constants are built before this block runs, so every constant is in the map.
		for (DiskFormat member : DiskFormat.values()) {
			intToEnum.put(member.getValue(), member);
		}
	}
}
