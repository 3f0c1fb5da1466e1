/*
 * Parses one row from a space-separated token string into Java values, one per attribute of the
 * row's class. A shared cursor, index, walks the tokens: every reader consumes its own tokens and
 * advances it, so the order of reads must match the string's layout exactly. processIncludeColumns
 * finds the object marker, reads the transient flag and class number, looks up the class, and
 * builds a ColumnType and a value per attribute; process takes such columns and only fills values.
 * getObjectForLogicalType decodes one value per logical type, recursing for lists, and close drops
 * the parsed values.
 */
package com.dorvevik.db.internal.serialization;

import com.dorvevik.data.Attribute;
import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Encoding;
import com.dorvevik.data.LogicalType;
import com.dorvevik.data.Storage;
import com.dorvevik.data.dataSpecificationBuilder.BooleanSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.CharacterSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.DateSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.DateTimeOffsetSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.DateTimeSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.GuidSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.InstanceSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.IntegerSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.IntervalSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.ListSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.MapSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.RealSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.ReferenceSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.SetSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.StringSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.TimeSpecificationBuilder;
import com.dorvevik.data.serialization.RowData;
import com.dorvevik.db.Date;
import com.dorvevik.db.DateTime;
import com.dorvevik.db.DateTimeOffset;
import com.dorvevik.db.Interval;
import com.dorvevik.db.ObjectId;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Time;

import java.io.Closeable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class RowDataImpl implements RowData, Closeable
{
    private static final long serialVersionUID = -6187444336892434998L;

    /**
     * Token that marks an absent class pointer in getClassNumber.
     */
    private static final String NULL_PTR = "-1";

    /**
     * Raw token string; kept so that values can be parsed again after close.
     */
    private String serialization;
    /**
     * Null until processIncludeColumns or process runs and again after close, so iterator,
     * getNumberOfColumns and getValue need one of those calls first.
     */
    private Object[] values = null;
    private String identifier = null;
    /**
     * Cursor into the token array shared by all readers below; each reads entries[index] and moves
     * it past what it consumed.
     */
    private int index;

    public RowDataImpl(String serializedData, String oidStr)
    {
        this.serialization = serializedData;
        this.identifier = oidStr;
    }

    @Override
    public Iterator<Object> iterator()
    {
        // Iterates over a fixed-size list view backed by the values array.
        return Arrays.asList(values).iterator();
    }

    @Override
    public int getNumberOfColumns()
    {
        return values.length;
    }

    @Override
    public String getIdentifier()
    {
        return this.identifier;
    }

    @Override
    public Object getValue(int index)
    {
        int columnCount = getNumberOfColumns();
        // An index equal to or above the count throws; with 3 columns, getValue(3) raises
        // ObjectivityException naming both numbers.
        if (index < columnCount)
            return this.values[index];

        throw new ObjectivityException("The index " + index + " is too large for this row of length " + columnCount + ".");
    }

    public String[] getEntries()
    {
        // Splitting on single spaces spreads a string value that contains spaces over several
        // tokens, which getString joins back.
        return this.serialization.trim().split(" ");
    }

    public ColumnType[] processIncludeColumns()
    {
        String[] entries = getEntries();

        // Skip the metadata up to the triplet length and transientFlag
        this.index = getObjectIndex(entries) + 1;
        // The flag token sits right after the marker and must be consumed before the class
        // pointer.
        boolean isTransient = (Integer.parseInt(entries[this.index++]) != 0);

        // Get the shape.
        com.dorvevik.data.Class dataClass = com.dorvevik.data.Class.lookupClass(getClassNumber(entries));
        // The column count comes from the class definition, not from the token string, so the
        // tokens must hold one typed value per attribute in attribute order.
        int attributeCount = dataClass.getNumberOfAttributes();
        ColumnType[] columns = new ColumnType[attributeCount];
        this.values = new Object[attributeCount];

        // Get the name of each attribute and its associated data.
        for (int i = 0; i < dataClass.getNumberOfAttributes(); i++)
        {
            // Each column's logical type is taken from its own token through getLogicalIndex,
            // while name, encoding and storage come from the attribute's specification.
            int logicalTypeNo = Integer.parseInt(entries[index++]);

            int logicalTypeIndex = getLogicalIndex(logicalTypeNo);
            Attribute attribute = dataClass.getAttribute(i);
            DataSpecification attributeSpec = attribute.getAttributeValueSpecification();

            columns[i] = new ColumnType(attribute.getName(), LogicalType.getLogicalType(logicalTypeIndex), attributeSpec.getEncoding(), attributeSpec.getStorage());
            // Reads the value right after its type token, leaving the cursor on the next column's
            // type token.
            this.values[i] = getObjectForLogicalType(columns[i].getType(), entries);
        }
        return columns;
    }

    private long getClassNumber(String[] entries)
    {
        // An absent pointer uses one token and yields 0; otherwise the pointer token is skipped
        // and the next one is the class number, so tokens 7 42 give 42 and use two.
        String classPtr = entries[this.index++];
        if (classPtr.equals(NULL_PTR))
            return 0;

        return Long.parseLong(entries[this.index++]);
    }

    public void process(ColumnType[] columns)
    {
        // Parses only once; calling again before close keeps the earlier values.
        if (this.values == null)
        {
            String[] entries = getEntries();

            // Skip the metadata up to the triplet length
            this.index = getObjectIndex(entries) + 1;
            boolean isTransient = (Integer.parseInt(entries[this.index++]) != 0);

            // The given columns set the value count and each value's type; the row's own type
            // tokens are skipped.
            this.values = new Object[columns.length];

            // Called to move the cursor past the class pointer and number, since the columns are
            // supplied.
            getClassNumber(entries);

            for (int i = 0; i < columns.length; i++)
            {
                this.index++; // skip the logical type number

                this.values[i] = getObjectForLogicalType(columns[i].getType(), entries);
            }
        }
    }

    private static int getObjectIndex(String[] entries)
    {
        for (int i = 0; i < entries.length; i++)
        {
            // Stops at the first token equal to the marker, and parsing resumes right after it.
            if (entries[i].equals("8192"))
                return i;
        }
        throw new ObjectivityException("Could not find object logical type in serialized string.");
    }

    private static int getLogicalIndex(int logicalTypeNo)
    {
        if (logicalTypeNo == 0)
            return 0;
        // Maps a type number to the position of its highest set bit plus one: 8 gives log2 8 = 3,
        // then 4; 1 gives 1; 12 gives 3.58, truncated to 3, then 4. The 1e-10 keeps an exact power
        // of two from landing just below the whole number before the cast truncates.
        return (int) ((Math.log(logicalTypeNo) / Math.log(2)) + 1e-10) + 1;
    }

    private String getString(String[] entries, int length)
    {
        // Always consumes at least one token, even for length 0.
        StringBuffer entry = new StringBuffer(entries[index++]);
        // Joins tokens with single spaces until the length is reached: for length 11 and tokens
        // hello and world, hello (5) becomes hello world (11) and the loop stops.
        while (entry.length() < length)
        {
            entry.append(" " + entries[this.index++]);
        }
        return entry.toString();
    }

    public Object getObjectForLogicalType(LogicalType logicalType, String[] entries)
    {
        // Reused by the INTEGER, REAL and STRING cases, which each read their own codes.
        int encoding = 0;
        int storage = 0;

        switch (logicalType)
        {
        case BOOLEAN: // LogicalType.BOOLEAN
            // Only the token 1 gives true; any other integer gives false.
            return Integer.parseInt(entries[this.index++]) == 1;
        case CHARACTER:
            return entries[this.index++].charAt(0);
        case CLASS: // LogicalType.CLASS:
            return com.dorvevik.data.Class.lookupClass(getClassNumber(entries));
        case DATE:
            long date_ticks = Long.parseLong(entries[index++]);
            return new Date(date_ticks);
        case DATE_TIME: // LogicalType.DATE_TIME:
            // The kind token comes before the ticks and selects a DateTime.TimeKind by its
            // ordinal.
            int datetime_kind = Integer.parseInt(entries[this.index++]);
            long datetime_ticks = Long.parseLong(entries[this.index++]);
            return new DateTime(datetime_ticks, DateTime.TimeKind.values()[datetime_kind]);
        case DATE_TIME_OFFSET: // LogicalType.DATE_TIME_OFFSET
            int datetimeoffset_kind = Integer.parseInt(entries[this.index++]);
            long datetimeoffset_ticks = Long.parseLong(entries[this.index++]);
            // The offset in minutes east follows the ticks.
            return new DateTimeOffset(datetimeoffset_ticks, Integer.parseInt(entries[this.index++]));
        case ENUMERATION: // LogicalType.ENUMERATION:
            throw new ObjectivityException("Unable to parse serialized enumeration.");
        case GUID: // LogicalType.GUID:
            // Each of the 16 tokens goes through Byte.parseByte, so bytes arrive as signed values
            // from -128 to 127.
            byte[] guidBytes = new byte[16];
            for(int i=0; i<16; i++){
                guidBytes[i] = Byte.parseByte(entries[this.index++]);
            }
            // The 16 bytes are the UUID's, most significant first.
            java.nio.ByteBuffer guidBuffer = java.nio.ByteBuffer.wrap(guidBytes);
            return new UUID(guidBuffer.getLong(), guidBuffer.getLong());
        case INTEGER: // LogicalType.INTEGER
            // Layout is an encoding token, a storage token, then the value token.
            encoding = Integer.parseInt(entries[this.index++]);
            Encoding.Integer intEncoding = Encoding.Integer.getIntegerEncoding(encoding);
            storage = Integer.parseInt(entries[this.index++]);
            Storage.Integer intStorage = Storage.Integer.getIntegerStorage(storage);

            switch ( intEncoding){
                // Unsigned values are widened to the next larger Java type so the full range fits:
                // an unsigned 8-bit 255 becomes a Short, 16-bit an Integer, 32-bit a Long and
                // 64-bit a BigInteger.
                case UNSIGNED:
                    switch(intStorage){
                        case B8:
                            return Short.parseShort(entries[this.index++]);
                        case B16:
                            return Integer.parseInt(entries[this.index++]);
                        case B64:
                            return new BigInteger(entries[this.index++]);
                        case B32:
                        // Unrecognized storage is handled as 32-bit.
                        default:
                            return Long.parseLong(entries[this.index++]);
                    }
                case SIGNED:
                // Any encoding other than UNSIGNED is read as signed.
                default:
                    switch(intStorage){
                        case B8:
                            return Byte.parseByte(entries[this.index++]);
                        case B16:
                            return Short.parseShort(entries[this.index++]);
                        case B64:
                            return Long.parseLong(entries[this.index++]);
                        case B32:
                        default:
                            return Integer.parseInt(entries[this.index++]);
                    }
            }
        case INTERVAL: // LogicalType.INTERVAL:
            long interval_ticks = Long.parseLong(entries[index++]);
            return new Interval(interval_ticks);
        case LIST:// LogicalType.LIST:
            // The element specification block comes before the size token and is consumed in full
            // by getSpecification, which may recurse.
            DataSpecification spec = getSpecification(entries);
            int listSize = Integer.parseInt(entries[this.index++]);
            List<Object> list = new ArrayList<Object>(listSize);
            for (int i = 0; i < listSize; i++)
            {
                // Each element carries its own type token, so one list can hold values of
                // different types, and nested lists recurse through this method.
                LogicalType elemType = LogicalType.getLogicalType(getLogicalIndex(Integer.parseInt(entries[this.index++])));
                list.add(getObjectForLogicalType(elemType, entries));
            }
            return list;
        case MAP:// LogicalType.MAP:
            throw new ObjectivityException("Unable to parse serialized Map.");
        case PATH_STEP: // LogicalType.PATH_STEP:
            throw new ObjectivityException("Unable to parse serialized Path Step.");
        case REAL: // LogicalType.REAL:
            encoding = Integer.parseInt(entries[this.index++]);
            Encoding.Real realEncoding = Encoding.Real.getRealEncoding(encoding);
            // A value token precedes the storage code; the value parsed is the token after it,
            // which the NaN and infinity fallbacks match as well.
            String doubleStr = entries[this.index++];
            storage = Integer.parseInt(entries[this.index++]);
            Storage.Real realStorage = Storage.Real.getRealStorage(storage);
            doubleStr = entries[this.index++];

            try{
                // 64-bit storage gives a Double, any other storage a Float.
                switch(realStorage){
                    case B64:
                        return Double.parseDouble(doubleStr);
                    default:
                        return Float.parseFloat(doubleStr);
                }
            }catch(NumberFormatException nfe){
                // These fallbacks return a Double even under float storage: any token containing
                // nan gives NaN, and 1.#INF or -1.#INF, ignoring case, give the infinities;
                // anything else rethrows.
                if(doubleStr.toLowerCase(). contains("nan")){
                    return Double.NaN;
                }else if(doubleStr.equalsIgnoreCase("1.#inf")){
                    return Double.POSITIVE_INFINITY;
                }else if(doubleStr.equalsIgnoreCase("-1.#inf")){
                    return Double.NEGATIVE_INFINITY;
                }
                throw nfe;
            }
        case REFERENCE: // LogicalType.REFERENCE:
            // Four integer tokens form the object id, which is returned as its string form rather
            // than as an ObjectId.
            int db = Integer.parseInt(entries[this.index++]);
            int cont = Integer.parseInt(entries[this.index++]);
            int page = Integer.parseInt(entries[this.index++]);
            int slot = Integer.parseInt(entries[this.index++]);
            return new ObjectId(db, cont, page, slot).toString();
        case SET: // LogicalType.SET:
            throw new ObjectivityException("Unable to parse serialized Set.");
        case STRING: // LogicalType.STRING:
            // The encoding token is consumed, and the length token gives the character count
            // getString joins up to.
            encoding = Integer.parseInt(entries[this.index++]);
            int length = Integer.parseInt(entries[this.index++]);
            return getString(entries, length);
        case TIME: // LogicalType.TIME:
            long time_ticks = Long.parseLong(entries[this.index++]);
            // Every time value is tagged UTC.
            return new Time(time_ticks, Time.TimeKind.UTC);
        default:
            break;
        }
        // Reached through the default branch; ENUMERATION, MAP, PATH_STEP and SET throw their own
        // messages above.
        throw new ObjectivityException("Unable to recognize associated logical type [" + logicalType.toString() + "].");
    }

    private DataSpecification getSpecification(String[] entries)
    {
        // Returns null when no logical type is given.
        LogicalType logicalType = LogicalType.getLogicalType(getLogicalIndex(Integer.parseInt(entries[this.index++])));
        // A NONE type consumes only its one type token, so an absent nested specification takes
        // exactly one token.
        if (logicalType == LogicalType.NONE)
            return null;

        // Fixed header order after the type: class name length and name, a long token, inverse
        // attribute name length and name, encoding, storage, fixed storage size, alignment, then
        // the class pointer and number.
        int assocClassNameLength = Integer.parseInt(entries[this.index++]);
        String assocClassName = getString(entries, assocClassNameLength);

        Long.parseLong(entries[this.index++]);
        int inverseAttrNameLength = Integer.parseInt(entries[this.index++]);
        String inverseAttrName = getString(entries, inverseAttrNameLength);

        int encoding = Integer.parseInt(entries[this.index++]);
        int storage = Integer.parseInt(entries[this.index++]);

        int fixedStorageSize = Integer.parseInt(entries[this.index++]);
        int valueAlignment = Integer.parseInt(entries[this.index++]);

        long assocShapeNumber = getClassNumber(entries);

        // Key, element and identifier specifications follow in that order and are read even when
        // the type has no use for them, which keeps the cursor aligned for whatever comes next.
        DataSpecification keySpec = getSpecification(entries);
        DataSpecification elemSpec = getSpecification(entries);
        DataSpecification idenSpec = getSpecification(entries);

        // Each branch uses only the header fields its builder needs; CLASS, ENUMERATION and
        // PATH_STEP break out to the exception below.
        switch (logicalType)
        {
        case BOOLEAN:
            BooleanSpecificationBuilder boolBuilder = new BooleanSpecificationBuilder().setEncoding(Encoding.Boolean.getBooleanEncoding(encoding)).setStorage(Storage.Boolean.getBooleanStorage(storage));
            return boolBuilder.build();
        case CHARACTER:
            CharacterSpecificationBuilder charBuilder = new CharacterSpecificationBuilder().setEncoding(Encoding.Character.getCharacterEncoding(encoding)).setStorage(Storage.Character.getCharacterStorage(storage));
            return charBuilder.build();
        case CLASS:
            break;
        case DATE:
            DateSpecificationBuilder dateBuilder = new DateSpecificationBuilder().setEncoding(Encoding.Date.getDateEncoding(encoding));
            return dateBuilder.build();
        case DATE_TIME:
            DateTimeSpecificationBuilder dateTimeBuilder = new DateTimeSpecificationBuilder().setEncoding(Encoding.DateTime.getDateTimeEncoding(encoding));
            return dateTimeBuilder.build();
        case DATE_TIME_OFFSET:
            DateTimeOffsetSpecificationBuilder dateTimeOffsetBuilder = new DateTimeOffsetSpecificationBuilder().setEncoding(Encoding.DateTimeOffset.getDateTimeOffsetEncoding(encoding));
            return dateTimeOffsetBuilder.build();
        case ENUMERATION:
            break;
        case GUID:
            GuidSpecificationBuilder guidBuilder = new GuidSpecificationBuilder().setEncoding(Encoding.Guid.getGuidEncoding(encoding)).setStorage(Storage.Guid.getGuidEncoding(storage));
            return guidBuilder.build();
        case INTEGER:
            IntegerSpecificationBuilder intBuilder = new IntegerSpecificationBuilder(Storage.Integer.getIntegerStorage(storage)).setEncoding(Encoding.Integer.getIntegerEncoding(encoding));
            return intBuilder.build();
        case INTERVAL:
            IntervalSpecificationBuilder intervalBuilder = new IntervalSpecificationBuilder().setEncoding(Encoding.Interval.getIntervalEncoding(encoding));
            return intervalBuilder.build();
        case LIST:
            ListSpecificationBuilder listBuilder = new ListSpecificationBuilder().setStorage(Storage.List.getListEncoding(encoding)).setFixedStorageSize(fixedStorageSize).setElementSpecification(elemSpec);
            return listBuilder.build();
        case MAP:
            // Map and set specifications get fixed collection names regardless of the tokens.
            MapSpecificationBuilder mapBuilder = new MapSpecificationBuilder().setKeySpecification(keySpec).setElementSpecification(elemSpec).setCollectionName("ooHashMap");
            return mapBuilder.build();
        case PATH_STEP:
            break;
        case REAL:
            RealSpecificationBuilder realBuilder = new RealSpecificationBuilder(Storage.Real.getRealStorage(storage)).setEncoding(Encoding.Real.getRealEncoding(encoding));
            return realBuilder.build();
        case REFERENCE:
            ReferenceSpecificationBuilder refBuilder = new ReferenceSpecificationBuilder().setIdentifierSpecification(idenSpec).setInverseAttribute(inverseAttrName).setReferencedClass(assocClassName);
            return refBuilder.build();
        case SET:
            SetSpecificationBuilder setBuilder = new SetSpecificationBuilder().setCollectionName("ooHashSet").setElementSpecification(elemSpec);
            return setBuilder.build();
        case STRING:
            StringSpecificationBuilder strBuilder = new StringSpecificationBuilder().setEncoding(Encoding.String.getStringEncoding(encoding)).setFixedLength(fixedStorageSize)
                    .setStorage(Storage.String.getStringStorage(storage));
            return strBuilder.build();
        case TIME:
            TimeSpecificationBuilder timeBuilder = new TimeSpecificationBuilder().setEncoding(Encoding.Time.getTimeEncoding(encoding));
            return timeBuilder.build();
        case INSTANCE:
            // Uses the class number read from the header.
            InstanceSpecificationBuilder objBuilder = new InstanceSpecificationBuilder().setClass(assocShapeNumber);
            return objBuilder.build();
        default:
            break;
        }

        throw new ObjectivityException("Unable to get specification because the given type " + logicalType + " is unknown.");
    }

    @Override
    public void close()
    {
        // Empties each list value in place, so any reference a caller still holds to it is emptied
        // too, then drops the array; a later process call parses the serialization again.
        if (this.values != null)
        {
            for (Object value : values)
            {
                if (value instanceof List<?>)
                {
                    @SuppressWarnings("rawtypes")
                    List list = (List) value;
                    list.clear();
                }
            }
            this.values = null;
        }
    }
}
