// Stand-in for the native kernel library: a configuration specification (the parameters of a
// management tool) as a tree of items, containers, logical groups, one-ofs and parameters, with
// enum definitions, the usage text the tree gives and the validation of given parameters.
package kernel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dorvevik.db.configuration.ConfigurationException;
import com.dorvevik.db.configuration.ValidationException;

public final class KConfig {
    /** Item type codes (GroupItem.ItemType) and characteristics (GroupItem.Characteristics). */
    public static final int UNKNOWN = -1, CONTAINER = 0, LOGICAL_GROUP = 1, ONE_OF = 2, PARAMETER = 3;
    public static final int NONE = 0, OPTIONAL = 1, UNBOUNDED = 2, HIDDEN = 4;
    /** Parameter value types (Parameter.ValueType) used here. */
    public static final int BOOL = 0, STRING = 1, ENUM = 6;
    /** What Tool sends as the value of a switch. */
    public static final String NOVALUE = "<-<NOVALUE>->";

    private KConfig() {}

    /** A specification: its identity and the container of its items. */
    public static final class Specification {
        public final String id, name, description;
        public final Item items;

        public Specification(String id, String name, String description, Item items) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.items = items;
        }
    }

    public static final class EnumDef {
        public final String name;
        /** The symbolic names; a name's value is its index. */
        public final List<String> names;

        public EnumDef(String name, String... symbolicNames) {
            this.name = name;
            this.names = java.util.Arrays.asList(symbolicNames);
        }
    }

    public static final class Item {
        public final int kind;
        public final String id, description;
        public final int flags;
        public Item parent;
        public final List<Item> items = new ArrayList<>();
        /** For a container: its name. For a parameter: its value name as usage shows it. */
        public String name;
        public int valueType = UNKNOWN;
        public EnumDef enumDef;

        public Item(int kind, String id, String description, int flags, Item... items) {
            this.kind = kind;
            this.id = id;
            this.description = description;
            this.flags = flags;
            for (Item i : items) {
                i.parent = this;
                this.items.add(i);
            }
        }

        public static Item parameter(String id, int valueType, String valueName, int flags, String description) {
            Item p = new Item(PARAMETER, id, description, flags);
            p.valueType = valueType;
            p.name = valueName;
            return p;
        }

        public boolean is(int flag) {
            return (flags & flag) != 0;
        }

        /** The nearest enclosing item of that kind; constraints are looked for only up to the container. */
        public Item enclosing(int... kinds) {
            for (Item p = parent; p != null; p = p.parent) {
                for (int k : kinds)
                    if (p.kind == k) return p;
                if (p.kind == CONTAINER) return null;
            }
            return null;
        }

        /** The first item of that id (and kind, unless UNKNOWN) among this one (when self) and its descendants. */
        public Item find(String id, int kind, boolean self) {
            if (self && this.id.equals(id) && (kind == UNKNOWN || kind == this.kind)) return this;
            for (Item i : items) {
                Item found = i.find(id, kind, true);
                if (found != null) return found;
            }
            return null;
        }

        /** Usage text: -id[=<value name>], optional items in brackets, one-of members joined by '|'. */
        public String usage() {
            StringBuilder b = new StringBuilder();
            if (kind == PARAMETER) b.append('-').append(id).append(valueType == BOOL ? "" : "=<" + name + ">");
            else for (Item i : items) b.append(b.length() == 0 ? "" : kind == ONE_OF ? " | " : " ").append(i.usage());
            return is(OPTIONAL) ? "[" + b + "]" : b.toString();
        }

        /** One line per parameter: its usage and description. */
        public void help(StringBuilder b) {
            if (kind == PARAMETER) b.append(String.format("  %-26s %s%n", "-" + id + (valueType == BOOL ? "" : "=<" + name + ">"), description));
            for (Item i : items) i.help(b);
        }
    }

    public static Item item(long handle) {
        return Handles.get(handle, Item.class);
    }

    /** Writes the handle of the item found (0 for none) to out[0] and returns its kind. */
    public static int found(Item item, long[] out) {
        out[0] = Handles.put(item);
        return item == null ? UNKNOWN : item.kind;
    }

    public static <T> T check(T found, String what) {
        if (found == null) throw new ConfigurationException(what);
        return found;
    }

    /**
     * The values given per parameter id; throws ValidationException listing every unknown or
     * repeated parameter, missing or unwanted value, value outside its enum definition, missing
     * required item and one-of given more than one member.
     */
    public static Map<String, List<String>> validate(Specification spec, String[] keys, String[] values) {
        Map<String, List<String>> given = new LinkedHashMap<>();
        List<String> errors = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            if (spec.items.find(keys[i], PARAMETER, true) == null) errors.add("Unknown parameter -" + keys[i]);
            else given.computeIfAbsent(keys[i], k -> new ArrayList<>()).add(values[i]);
        }
        check(spec.items, given, true, errors);
        if (errors.isEmpty()) return given;
        ValidationException e = new ValidationException("Invalid parameters for " + spec.name + ": " + String.join("; ", errors));
        try {
            java.lang.reflect.Field f = ValidationException.class.getDeclaredField("mErrors");
            f.setAccessible(true);
            f.set(e, errors.toArray(new String[0]));
        } catch (ReflectiveOperationException x) {
            throw new IllegalStateException(x);
        }
        throw e;
    }

    private static void check(Item item, Map<String, List<String>> given, boolean required, List<String> errors) {
        required &= !item.is(OPTIONAL);
        if (item.kind == PARAMETER) {
            List<String> values = given.getOrDefault(item.id, new ArrayList<>());
            if (values.isEmpty() && required) errors.add("Missing required parameter -" + item.id);
            if (values.size() > 1 && !item.is(UNBOUNDED)) errors.add("Parameter -" + item.id + " is given more than once");
            for (String v : values) {
                if (item.valueType == BOOL ? !NOVALUE.equals(v) : v == null || NOVALUE.equals(v))
                    errors.add("Parameter -" + item.id + (item.valueType == BOOL ? " takes no value" : " needs a value"));
                else if (item.enumDef != null && !item.enumDef.names.contains(v))
                    errors.add("Parameter -" + item.id + ": " + v + " is not one of " + String.join(", ", item.enumDef.names));
            }
            return;
        }
        if (item.kind == ONE_OF) {
            List<String> present = new ArrayList<>();
            for (Item i : item.items)
                if (given.containsKey(i.id)) present.add("-" + i.id);
            if (present.size() > 1) errors.add("Only one of " + String.join(", ", present) + " may be given");
            if (present.isEmpty() && required) errors.add("One of " + item.usage() + " is required");
            required = false;
        }
        for (Item i : item.items) check(i, given, required, errors);
    }
}
