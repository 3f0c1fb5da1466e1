/*
 * Encoding.java decodes integer encoding codes into typed constants, with one nested enum per kind
 * of value: boolean, character, integer, real, string, date, time, date-time, offset, interval and
 * GUID. Each enum stores its code in a final field and builds a private code-to-constant HashMap
 * in its static initializer. That map is filled once during class initialization and only read
 * afterwards. Each static get…Encoding method looks a code up in its own map and throws
 * ObjectivityException when the code is unknown. Initializing the outer class also starts the Objy
 * database through its static block.
 */
package com.dorvevik.data;

import java.util.HashMap;

public class Encoding
{
    /**
     * Inside Encoding this name shadows java.lang.Boolean, just as Character, Integer and String
     * below shadow their java.lang counterparts, so code in this file must write java.lang.Integer
     * to mean the boxed type.
     */
    public enum Boolean
    {
        BINARY(1);

        private Boolean(int val)
        {
            value = val;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * The int argument is autoboxed and looked up in intToEnum, and only an exact code
         * matches: getBooleanEncoding(1) returns BINARY, while 0 or 2 finds nothing and throws
         * ObjectivityException instead of returning null.
         */
        public static Boolean getBooleanEncoding(int val)
        {
            Boolean obj = intToEnum.get(val);
            if (null == obj)
                throw new com.dorvevik.db.ObjectivityException(
                        "Unable to determine Encoding.Boolean");

            return obj;
        }

        private final int value;

        /**
         * The key type is spelled java.lang.Integer because the nested Integer enum would
         * otherwise capture the name; the same spelling repeats in every enum.
         */
        private static java.util.Map<java.lang.Integer, Boolean> intToEnum = new HashMap<java.lang.Integer, Boolean>();

        /**
         * The map is filled here rather than in the constructor because enum constants are built
         * before the other static fields are initialized, so intToEnum is still null while the
         * constructors run. Because put keeps the last constant for a given code, these values
         * must stay distinct within each enum.
         */
        static
        {
            for (Boolean member : Boolean.values())
                intToEnum.put(member.getValue(), member);
        }
    }

    public enum Character
    {
        BINARY(1);

        private Character(int val)
        {
            value = val;
        }

        public int getValue()
        {
            return value;
        }

        public static Character getCharacterEncoding(int val)
        {
            Character obj = intToEnum.get(val);
            if (null == obj)
                throw new com.dorvevik.db.ObjectivityException(
                        "Unable to determine Encoding.Character");

            return obj;
        }

        private final int value;

        private static java.util.Map<java.lang.Integer, Character> intToEnum = new HashMap<java.lang.Integer, Character>();

        static
        {
            for (Character member : Character.values())
                intToEnum.put(member.getValue(), member);
        }
    }

    public enum Integer
    {
        /**
         * getIntegerEncoding(2) yields UNSIGNED, whereas a code of 3 or 0 has no constant and
         * throws.
         */
        SIGNED(1), UNSIGNED(2);        

        private Integer(int val)
        {
            value = val;
        }

        public int getValue()
        {
            return value;
        }

        public static Integer getIntegerEncoding(int val)
        {
            Integer obj = intToEnum.get(val);
            if (null == obj)
                throw new com.dorvevik.db.ObjectivityException(
                        "Unable to determine Encoding.Integer");

            return obj;
        }

        private final int value;

        private static java.util.Map<java.lang.Integer, Integer> intToEnum = new HashMap<java.lang.Integer, Integer>();

        static
        {
            for (Integer member : Integer.values())
                intToEnum.put(member.getValue(), member);
        }
    }

    /**
     * IEEE is the only real encoding, so only code 1 decodes.
     */
    public enum Real
    {
        IEEE(1);      

        private Real(int val)
        {
            value = val;
        }

        public int getValue()
        {
            return value;
        }

        public static Real getRealEncoding(int val)
        {
            Real obj = intToEnum.get(val);
            if (null == obj)
                throw new com.dorvevik.db.ObjectivityException(
                        "Unable to determine Encoding.Real");

            return obj;
        }

        private final int value;

        private static java.util.Map<java.lang.Integer, Real> intToEnum = new HashMap<java.lang.Integer, Real>();

        static
        {
            for (Real member : Real.values())
                intToEnum.put(member.getValue(), member);
        }
    }

    public enum String
    {
        /**
         * The codes are powers of two plus NONE at 0, but lookup does not split flags. For
         * example, getStringEncoding(0) returns NONE and getStringEncoding(4) returns UTF16, while
         * 3 (BYTE plus UTF8) matches no single constant and throws.
         */
        NONE(0), BYTE(1), UTF8(2), UTF16(4), UTF32(8);

        private String(int val)
        {
            value = val;
        }

        public int getValue()
        {
            return value;
        }

        public static String getStringEncoding(int val)
        {
            String obj = intToEnum.get(val);
            if (null == obj)
                throw new com.dorvevik.db.ObjectivityException(
                        "Unable to determine Encoding.String");

            return obj;
        }

        private final int value;

        private static java.util.Map<java.lang.Integer, String> intToEnum = new HashMap<java.lang.Integer, String>();
        /**
         * As in the other enums, this block must follow the intToEnum declaration so that the map
         * exists before it is filled.
         */
        static
        {
            for (String member : String.values())
                intToEnum.put(member.getValue(), member);
        }
    }

    public enum Date
    {
        /**
         * Date codes are powers of two and are decoded only as single values: getDateEncoding(4)
         * returns SQL, while 12 (SQL plus NULLABLE_SQL) throws.
         */
        OBJY(1), ODMG(2), SQL(4), NULLABLE_SQL(8);        

        private Date(int val)
        {
            value = val;
        }

        public int getValue()
        {
            return value;
        }

        public static Date getDateEncoding(int val)
        {
            Date obj = intToEnum.get(val);
            if (null == obj)
                throw new com.dorvevik.db.ObjectivityException(
                        "Unable to determine Encoding.Date");

            return obj;
        }

        private final int value;

        private static java.util.Map<java.lang.Integer, Date> intToEnum = new HashMap<java.lang.Integer, Date>();

        static
        {
            for (Date member : Date.values())
                intToEnum.put(member.getValue(), member);
        }
    }

    public enum Time
    {
        /**
         * Time repeats the Date codes and adds JAVA at 16, so getTimeEncoding(16) succeeds,
         * whereas getDateEncoding(16) would throw.
         */
        OBJY(1), ODMG(2), SQL(4), NULLABLE_SQL(8), JAVA(16);

        private Time(int val)
        {
            value = val;
        }

        public int getValue()
        {
            return value;
        }

        public static Time getTimeEncoding(int val)
        {
            Time obj = intToEnum.get(val);
            if (null == obj)
                throw new com.dorvevik.db.ObjectivityException(
                        "Unable to determine Encoding.Time");

            return obj;
        }

        private final int value;

        private static java.util.Map<java.lang.Integer, Time> intToEnum = new HashMap<java.lang.Integer, Time>();

        static
        {
            for (Time member : Time.values())
                intToEnum.put(member.getValue(), member);
        }
    }

    public enum DateTime
    {
        /**
         * The codes here differ from Date and Time because ODMG is absent: code 2 decodes to SQL
         * in DateTime but to ODMG in Date. A code is therefore meaningful only together with the
         * enum that decodes it.
         */
        OBJY(1), SQL(2), NULLABLE_SQL(4), JAVA_DATE(8), JAVA_TIME_STAMP(16);        

        private DateTime(int val)
        {
            value = val;
        }

        public int getValue()
        {
            return value;
        }

        public static DateTime getDateTimeEncoding(int val)
        {
            DateTime obj = intToEnum.get(val);
            if (null == obj)
                throw new com.dorvevik.db.ObjectivityException(
                        "Unable to determine Encoding.DateTime");

            return obj;
        }

        private final int value;

        private static java.util.Map<java.lang.Integer, DateTime> intToEnum = new HashMap<java.lang.Integer, DateTime>();

        static
        {
            for (DateTime member : DateTime.values())
                intToEnum.put(member.getValue(), member);
        }
    }

    public enum DateTimeOffset
    {
        /**
         * DateTimeOffset and Interval use the same two codes, 1 for OBJY and 2 for ODMG.
         */
        OBJY(1), ODMG(2);        

        private DateTimeOffset(int val)
        {
            value = val;
        }

        public int getValue()
        {
            return value;
        }

        public static DateTimeOffset getDateTimeOffsetEncoding(int val)
        {
            DateTimeOffset obj = intToEnum.get(val);
            if (null == obj)
                throw new com.dorvevik.db.ObjectivityException(
                        "Unable to determine Encoding.DateTimeOffset");

            return obj;
        }

        private final int value;

        private static java.util.Map<java.lang.Integer, DateTimeOffset> intToEnum = new HashMap<java.lang.Integer, DateTimeOffset>();
        static
        {
            for (DateTimeOffset member : DateTimeOffset.values())
                intToEnum.put(member.getValue(), member);
        }
    }

    public enum Interval
    {
        OBJY(1), ODMG(2);        

        private Interval(int val)
        {
            value = val;
        }

        public int getValue()
        {
            return value;
        }

        public static Interval getIntervalEncoding(int val)
        {
            Interval obj = intToEnum.get(val);
            if (null == obj)
                throw new com.dorvevik.db.ObjectivityException(
                        "Unable to determine Encoding.Interval");

            return obj;
        }

        private final int value;

        private static java.util.Map<java.lang.Integer, Interval> intToEnum = new HashMap<java.lang.Integer, Interval>();
        static
        {
            for (Interval member : Interval.values())
                intToEnum.put(member.getValue(), member);
        }
    }

    public enum Guid
    {
        /**
         * BINARY is the only GUID encoding, so only code 1 decodes.
         */
        BINARY(1);

        private Guid(int val)
        {
            value = val;
        }

        public int getValue()
        {
            return value;
        }

        public static Guid getGuidEncoding(int val)
        {
            Guid obj = intToEnum.get(val);
            if (null == obj)
                throw new com.dorvevik.db.ObjectivityException(
                        "Unable to determine Encoding.Guid");

            return obj;
        }

        private final int value;

        private static java.util.Map<java.lang.Integer, Guid> intToEnum = new HashMap<java.lang.Integer, Guid>();
        static
        {
            for (Guid member : Guid.values())
                intToEnum.put(member.getValue(), member);
        }
    }

    /**
     * This block runs when Encoding itself is initialized. Under Java rules, initializing only one
     * of the nested enums, for example by calling Encoding.Real.getRealEncoding, does not by
     * itself initialize Encoding or run this block.
     */
    static
    {
        // Start up the Objy DB if it hasn't been already
        com.dorvevik.db.Objy.startup();
    }

}
