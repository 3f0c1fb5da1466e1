/*
 * Maps each storage or encoding choice to a fixed int code and back again. Each nested enum keeps
 * its code in a field, and its static lookup finds the constant through a map filled when the enum
 * is initialized, throwing ObjectivityException for any code not listed. Inside this class the
 * simple names Boolean, Character, Integer, String, Enum and List mean these nested enums, not the
 * java.lang or java.util types, so boxed integers have to be written as java.lang.Integer.
 */
package com.dorvevik.data;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

import java.util.HashMap;

/**
 * <p>Storage has the defined enumeration used within the DataSpecification and variable size creation parameters.</p>
 */
public class Storage {

    /**
     * Runs only when Storage itself is initialized. A nested enum is initialized on its own, so
     * using a constant such as Storage.Integer.B8 does not by itself run this block.
     */
    static
    {
        Objy.startup();
    }

    public enum Boolean {
        BYTE(1),
        BIT(2);

        /**
         * The code that getValue returns, and the key the lookup map is built on.
         */
        private final int value;

        Boolean(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
        /**
         * Turns a code back into its constant, e.g. 2 gives BIT; 3 matches nothing and throws.
         */
        public static Boolean getBooleanStorage(int value) {

            // Boxed by hand because a bare Integer here would mean Storage.Integer.
            java.lang.Integer booleanStorageObj = java.lang.Integer.valueOf(value);
            Boolean obj = intToEnum.get(booleanStorageObj);
            if (obj == null) {
                throw new ObjectivityException("Unable to determine Storage.Boolean");
            }
            return obj;
        }

        /**
         * Filled in the static block below, which runs after every constant exists; an enum
         * constructor cannot reach this static field. Codes must stay distinct within an enum, or
         * the later constant replaces the earlier one in the map.
         */
        private static java.util.Map<java.lang.Integer, Boolean> intToEnum = new HashMap<>();
        static { // Initialize map from storage value to enum constant
            for (Boolean member : values())
                intToEnum.put(member.getValue(), member);
        }
    }

    public enum Character {
        B8(1),
        B16(2),
        B32(4);

        private final int value;

        Character(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
        /**
         * 1, 2 and 4 give B8, B16 and B32; any other code, such as 3, throws.
         */
        public static Character getCharacterStorage(int value) {
            java.lang.Integer charStorageObj = java.lang.Integer.valueOf(value);
            Character obj = intToEnum.get(charStorageObj);
            if (obj == null) {
                throw new ObjectivityException("Unable to determine Storage.Character");
            }
            return obj;
        }

        private static java.util.Map<java.lang.Integer, Character> intToEnum = new HashMap<>();
        static { // Initialize map from storage value to enum constant
            for (Character member : values())
                intToEnum.put(member.getValue(), member);
        }
    }

    /**
     * Each code is the bit count in the name divided by eight, e.g. B32 is 4, so the only valid
     * codes are 1, 2, 4 and 8.
     */
    public enum Integer {
        B8(1),
        B16(2),
        B32(4),
        B64(8);

        private final int value;

        Integer(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
        public static Integer getIntegerStorage(int value) {
            java.lang.Integer intStorageObj = java.lang.Integer.valueOf(value);
            Integer obj = intToEnum.get(intStorageObj);
            if (obj == null) {
                throw new ObjectivityException("Unable to determine Storage.Integer");
            }
            return obj;
        }

        private static java.util.Map<java.lang.Integer, Integer> intToEnum = new HashMap<>();
        static { // Initialize map from storage value to enum constant
            for (Integer member : values())
                intToEnum.put(member.getValue(), member);
        }
    }

    /**
     * Uses the same codes as Storage.Integer for the same names: B32 is 4 and B64 is 8.
     */
    public enum Real {
        B32(4),
        B64(8);

        private final int value;

        Real(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
        public static Real getRealStorage(int value) {

            java.lang.Integer realStorageObj = java.lang.Integer.valueOf(value);
            Real obj = intToEnum.get(realStorageObj);
            if (obj == null) {
                throw new ObjectivityException("Unable to determine Storage.Real");
            }
            return obj;
        }

        private static java.util.Map<java.lang.Integer, Real> intToEnum = new HashMap<>();
        static { // Initialize map from storage value to enum constant
            for (Real member : values())
                intToEnum.put(member.getValue(), member);
        }
    }

    /**
     * NONE has code 0, so getStringStorage(0) returns NONE instead of throwing.
     */
    public enum String {
        NONE(0),
        FIXED(1),
        VARIABLE(2),
        OPTIMIZED(4);

        private final int value;

        String(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
        public static String getStringStorage(int value) {


            java.lang.Integer stringStorageObj = java.lang.Integer.valueOf(value);
            String obj = intToEnum.get(stringStorageObj);
            if (obj == null) {
                throw new ObjectivityException("Unable to determine Storage.String");
            }
            return obj;
        }

        private static java.util.Map<java.lang.Integer, String> intToEnum = new HashMap<>();
        static { // Initialize map from storage value to enum constant
            for (String member : values())
                intToEnum.put(member.getValue(), member);
        }
    }

    public enum Enum {
        B8(1),
        B16(2),
        B32(4),
        B64(8),
        /**
         * Integer here is Storage.Integer, so the value is 1 << 4 = 16, which does not clash with
         * the codes 1, 2, 4 and 8, so all five constants stay in the lookup map.
         */
        OBJECT(Integer.B8.getValue() << 4);

        private final int value;

        Enum(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }

        public static Enum getEnumStorage(int value) {

            java.lang.Integer enumStorageObj = java.lang.Integer.valueOf(value);
            Enum obj = intToEnum.get(enumStorageObj);
            if (obj == null) {
                throw new ObjectivityException("Unable to determine Storage.Enum");
            }
            return obj;
        }

        private static java.util.Map<java.lang.Integer, Enum > intToEnum = new HashMap<>();
        static { // Initialize map from storage value to enum constant
            for (Enum member : values())
                intToEnum.put(member.getValue(), member);
        }
    }

    /**
     * The codes 1, 2 and 4 are distinct, so each one maps back to a single constant.
     */
    public enum List {
        FIXED(1),
        FIXED_SIZE(2),
        VARIABLE(4);

        private final int value;

        List(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
        /**
         * Unlike its siblings, the error message names ListEncoding rather than Storage.List.
         */
        public static List getListEncoding(int value) {

            java.lang.Integer listEncodingStorageObj = java.lang.Integer.valueOf(value);
            List obj = intToEnum.get(listEncodingStorageObj);
            if (obj == null) {
                throw new ObjectivityException("Unable to determine ListEncoding");
            }
            return obj;
        }

        private static java.util.Map<java.lang.Integer, List> intToEnum = new HashMap<>();
        static { // Initialize map from storage value to enum constant
            for (List member : values())
                intToEnum.put(member.getValue(), member);
        }
    }

    /**
     * Has a single constant, so getGuidEncoding accepts only 16 and throws for any other code.
     */
    public enum Guid {
        B128(16);


        private final int value;

        Guid(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
        public static Guid getGuidEncoding(int value) {

            java.lang.Integer guidEncodingStorageObj = java.lang.Integer.valueOf(value);
            Guid obj = intToEnum.get(guidEncodingStorageObj);
            if (obj == null) {
                throw new ObjectivityException("Unable to determine GuidEncoding");
            }
            return obj;
        }

        private static java.util.Map<java.lang.Integer, Guid> intToEnum = new HashMap<>();
        static { // Initialize map from storage value to enum constant
            for (Guid member : values())
                intToEnum.put(member.getValue(), member);
        }
    }
}
