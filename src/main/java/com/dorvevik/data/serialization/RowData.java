package com.dorvevik.data.serialization;

import java.io.Serializable;

/**
 * Interface to iterate through the columns of a single row.
 * 
 * This interface is returned either by conversion of a Variable representation of a single
 * row in a query of a jagged table or an individual row of a TableData object which is the conversion of a Variable
 * representation of a query result (a table).
 * 
 *
 */
public interface RowData extends Iterable<Object>, Serializable {
	/** 
	 * Gets the current number of columns in this row of the query result. 
	 * 
	 * @return The number of columns in this row of the query result
	 */
	public int getNumberOfColumns();

	/**
	 * Get a value from the specified column for this row.
	 * 
	 * @param index 0-based index that specifies which column to retrieve.
	 * @return the value in that column of this row as an Object
	 */
	public Object getValue(int index);
	
	/**
	 * Gets the identifier of the row in the form of a string.
	 * 
	 * @return The identifier of the row
	 */
	public String getIdentifier();
}
