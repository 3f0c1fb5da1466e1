package com.dorvevik.data.serialization;

import com.dorvevik.data.LogicalType;
import com.dorvevik.data.Variable;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.serialization.ColumnType;
import com.dorvevik.db.internal.serialization.RowDataImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Class to convert a Variable representation of the rows and columns of a query. This class provides
 * iteration through the table, enumeration through the column names once the table containing the 
 * rows has been populated via the addRowData method.
 * 
 *
 */
public class TableData implements Iterable<RowData> {

    /**
     * Stays null until the first row is added or another table is combined in; every later row is
     * processed against this one set of columns.
     */
    private ColumnType[] columns = null;
	private List<RowData> rows = new ArrayList<RowData>();
	
	/**
	 * Initialization of a single row. The row input is a Variable derived from the processing of a query. 
	 * The columns are established from the first row added; later rows are processed against them.
	 * The row is then added to the internal list of rows.
	 * 
	 * @param variable Variable representation of a query result.
	 * @return Boolean representing whether the add was successful.
	 */
	public boolean addRowData(Variable variable) {
		// The cast assumes getRowData always yields a RowDataImpl; any other RowData type throws
		// ClassCastException here.
		RowDataImpl row = (RowDataImpl) variable.getRowData();
		if (this.columns == null) {
			// Only the first row defines the columns, so rows added later are never allowed to
			// change them.
			this.columns = row.processIncludeColumns();
		} 
		else
			row.process(this.columns);
		
		return this.rows.add(row);
	}
	
	/**
	 * Derives columns from the first stored row when none have been set yet; with no rows it does
	 * nothing and columns stays null.
	 */
	private void activateColumnsIfNecessary() {
		if (this.columns == null && rows.size() > 0) {
			RowDataImpl rdi = (RowDataImpl)rows.get(0);
			this.columns = rdi.processIncludeColumns();
		}
	}
	
	/**
	 * Re-processes every stored row against the current columns; if columns is still null, null is
	 * passed to each row.
	 */
	private void activateRowsIfNecessary() {
		int numRows = rows.size();
		for(int i=0; i<numRows; i++) {
			RowDataImpl rdi = (RowDataImpl)rows.get(i);
			rdi.process(this.columns);
		}
	}
	
	/**
	 * For a given column number, return the column name where the column range is 0 to the number of columns
	 * in the table data.
	 * 
	 * @param columnIndex The 0-based column number in range of the number of columns 
	 * @return The column name of an existing column or throw ObjectivityException if the column index is not within range.
	 */
	public String getColumnName(int columnIndex) {
		// Only the upper bound is checked, so a negative index reaches the array and throws
		// ArrayIndexOutOfBoundsException instead.
		if (columns != null && columnIndex < columns.length) {
            return columns[columnIndex].getName();
        }
        else
            throw new ObjectivityException("The column index given " + columnIndex + " is larger than the maximum column index.");
	}
	
	/**
	 * Retrieve the list of column names for the entire TableData object.
	 * 
	 * @return A String array containing the currently defined names of the columns
	 */
	public String[] getColumnNames() {
		// Before any row is added there are no columns, and callers get an empty array instead of
		// null.
		if (columns == null) {
			return new String[0];
		}
		// For example, three columns give a three-element array whose names follow the column
		// order.
		String[] names = new String[this.columns.length];
		int i = 0;
		for (ColumnType column : this.columns) {
			names[i++] = column.getName();
		}
		return names;
	}
	
	/**
	 * Returns the type of the column where the column range is 0 to the number of columns
	 * in the table data.
     *
     * @param columnIndex The 0-based column number in range of the number of columns
     * @return The Class object representing the type of the given column.
	 */
	public Class<?> getType(int columnIndex) {
        // Same bounds rule as getColumnName: no columns, or an index at or past the end, throws
        // ObjectivityException.
        if (columns != null && columnIndex < columns.length) {
            ColumnType col = columns[columnIndex];
            // The Java class comes from the logical type together with its encoding and storage,
            // not from the type alone.
            return LogicalType.getClassForLogicalType(col.getType(), col.getEncoding(), col.getStorage());
        }
        else
            throw new ObjectivityException("The column index given " + columnIndex + " is larger than the maximum column index.");
	}
	
	/**
	 * Retrieve the current number of rows in this query result.
	 * 
	 * @return The number of rows in this table.
	 */
	public int getRowCount() {
		return this.rows.size();
	}
	
	/**
	 * Retrieve a specific row from the query result by only its location (or index) in the table.
	 * 
	 * @param rowIndex The row index of the row being requested (must be within the range of the number of rows in the
	 * table.
	 * @return The RowData instance
	 * 
	 */
	public RowData getRowData(int rowIndex) {
		// An out-of-range index throws IndexOutOfBoundsException from the list, not
		// ObjectivityException.
		return this.rows.get(rowIndex);
	}
	
	/**
	 * Iterator for the TableData instance, which are all the rows of the query. 
	 * 
	 * @return A RowData iterator 
	 * 
	 */
	@Override
	public Iterator<RowData> iterator() {
		return this.rows.iterator();
	}
	
	/**
	 * Adopts the other table's columns only if this table has none; its rows are parsed anew
	 * against this table's columns, so closing the other table leaves them intact.
	 */
	public void combineWith(TableData td){
		if (this.columns == null) {
			this.columns = td.columns;
		}
		for (RowData rd : td.rows) {
			RowDataImpl row = new RowDataImpl(String.join(" ", ((RowDataImpl) rd).getEntries()), rd.getIdentifier());
			row.process(this.columns);
			this.rows.add(row);
		}
	}
	
	@Override
	public void finalize() {
		columns = null;
		if (rows != null) {
			for (RowData rd : rows) {
				RowDataImpl rowData = (RowDataImpl)rd;
				rowData.close();
			}
			rows.clear();
		}
	}
}
