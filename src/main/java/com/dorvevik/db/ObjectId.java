package com.dorvevik.db;

/**
 * Encapsulates the concept of the object identifier.
 * <p>
 * This class stores an object identifier (OId) value internally as a 64 bit number.
 */
public class ObjectId {


	/**
	 * Create an ObjectId from a 64-bit value.
	 * 
	 * @param val
	 *          long 64-bit value.
	 */
	public ObjectId(long val) {
		mValue = val;
	}
	
	/**
	 * Create an ObjectId from the 4 components.
	 * 
	 * @param databaseNumber
	 *            database id number
	 * @param containerNumber
	 *            container id number
	 * @param pageNumber
	 *            page id number
	 * @param slotNumber
	 *            slot id number
	 */
	public ObjectId(int databaseNumber, int containerNumber, int pageNumber, int slotNumber) {
		// Each component is cut to 16 bits and packed high to low: database, container, page,
		// slot.
		mValue = encode(databaseNumber, containerNumber, pageNumber, slotNumber);
	}
	
	/**
	 * Extract the database id component.
	 * 
	 * @return the database id component.
	 */
	public int getDatabaseId() {
		// The sign is kept by the arithmetic shift, so database numbers of 32768 and above read
		// back as negative.
		return (int)(mValue >> ObjectId.DATABASE_SHIFT);
	}
	
	/**
	 * Extract the container id component.
	 * 
	 * @return the container id component.
	 */
	public int getContainerId() {
		// Masking keeps the 16 bits as an unsigned value in the range 0 to 65535.
		return (int)((mValue >> ObjectId.CONTAINER_SHIFT) & ((1 << 16) - 1));
	}
	
	/**
	 * Extract the page id component.
	 * 
	 * @return the page id component.
	 */
	public int getPageId() {
		return (int)((mValue >> ObjectId.PAGE_SHIFT) & ((1 << 16) - 1));
	}
	
	/**
	 * Extract the slot id component.
	 * 
	 * @return the slot id component.
	 */
	public int getSlotId() {
		return (int)(mValue & ((1 << 16) - 1));
	}
	
	/**
	 * Return true if ObjectId valid... Otherwise, return false
	 * 
	 * @return True if ObjectId valid... Otherwise, return false
	 */
	public boolean isValid() {
		// Valid means greater than this fixed threshold, compared as a signed long.
		return(mValue > VALID_MASK);
	}
	
	/**
	 * Create an ObjectId from text.
	 * 
	 * @param oidString
	 *      Text of the form #db-cont-page-slot; the leading # is optional
	 * @return ObjectId
	 */	
	
	public static ObjectId fromString( String oidString ) {
		
		// Only "-" splits the text, so "#1-2-3-4" gives four parts; non-numeric parts raise
		// NumberFormatException.
		String delimiter = "-";
		String[] parts = oidString.split(delimiter);
		if (parts.length != 4) {
			throw new ObjectivityException("Invalid ObjectId text: " + oidString);
		}	
		String db = parts[0];
		String cont = parts[1];
		String page = parts[2];
		String slot = parts[3];
		
		// Strips one leading "#" so that the output of toString can be parsed back.
		if (db.startsWith("#")) {
			db = db.substring(1);
		}	
		int dbId = Integer.parseInt(db);
		int contId = Integer.parseInt(cont);
		int pageId = Integer.parseInt(page);
		int slotId = Integer.parseInt(slot);
		
		
		return new ObjectId(dbId, contId, pageId, slotId);
	}
		
	/**
	 * Return ObjectId as a 64 bit integer
	 */
	public long asLong() {
		return mValue;
	}
	
	/**
	 * Override hashcode() method
	 */
	public int hashCode() {	
			
		// The 7-bit shifts overlap the 16-bit fields, so different ids may hash alike; that only
		// affects spread, not correctness.
		return getSlotId() + (getPageId() << 7) + (getContainerId() << 14) + (getDatabaseId() << 21); 
	}
	
	/**
	 * Override equals() method
	 */
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof ObjectId)) return false;
		
		ObjectId oid = (ObjectId) obj;
		return this.mValue == oid.mValue;
	}
	
	/**
	 * Override toString() method
	 */
	public String toString() {
		
		// The unary plus after each "+" turns the next expression into a number, so it is added as
		// digits.
		return
				"#" +
				+ (int)(mValue >> ObjectId.DATABASE_SHIFT)
				+ "-" +
				+ (int)((mValue >> ObjectId.CONTAINER_SHIFT) & ((1 << 16) - 1))
				+ "-" +
				+ (int)((mValue >> ObjectId.PAGE_SHIFT) & ((1 << 16) - 1))
				+ "-" +
				+ (int)(mValue & ((1 << 16) - 1));
	}

    
    int compareTo(ObjectId other){
       if( mValue < other.mValue)  return -1;
       if( mValue > other.mValue ) return 1;
       return 0;
    }
    

	/**
	 * Return an ObjectId with an Empty value as a 64 bit integer
	 */
	public static final ObjectId Empty= new ObjectId((long) 0);
	
	

	// returns an encoded combination of the four passed in ids
	private static long encode(int databaseNumber, int containerNumber, int pageNumber, int slotNumber) {
		// Each part below the database keeps its own 16 bits, so parts of 32768 and above do not
		// borrow from the field above.
		return((((long)(short)databaseNumber)<<DATABASE_SHIFT) + (((long)(containerNumber & 0xFFFF))<<CONTAINER_SHIFT) +
			   (((long)(pageNumber & 0xFFFF))<<PAGE_SHIFT) + (slotNumber & 0xFFFF));
	}
	
	private static final int DATABASE_SHIFT = 48;
	private static final int CONTAINER_SHIFT = 32;
	private static final int PAGE_SHIFT = 16;
	private static final long VALID_MASK = 281474976776191L;
	
	private long mValue;
}
