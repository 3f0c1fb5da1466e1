/*
 * Holds one column's attribute name and logical type, plus the integer encoding and storage codes
 * that RowDataImpl.processIncludeColumns takes from the attribute's specification.
 */
package com.dorvevik.db.internal.serialization;

import com.dorvevik.data.LogicalType;

public class ColumnType
{
    String name;
    LogicalType type;
    int encoding;
    int storage;

    public ColumnType(String name, LogicalType type, int encoding, int storage)
    {
        this.name = name;
        this.type = type;
        this.encoding = encoding;
        this.storage = storage;
    }

    public String getName()
    {
        return name;
    }

    public LogicalType getType()
    {
        return type;
    }

    public int getEncoding()
    {
        return encoding;
    }

    public int getStorage()
    {
        return storage;
    }
}
