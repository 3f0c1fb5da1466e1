// Stand-in for the native kernel library: Tool, the management tools by name. The stand-in has
// one, NewFederation, which writes a new empty federation (kernel.Store.create) at -bootfile.
// Parameters are checked against the tool's specification (kernel.KConfig); output goes to the
// sink given or to a ToolOutputListener.
package kernel.com.dorvevik.db.tools;

import java.util.List;
import java.util.Map;

import com.dorvevik.db.NotFoundException;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.tools.CombinedStringToolOutputSink;
import com.dorvevik.db.tools.StringToolOutputSink;
import com.dorvevik.db.tools.ToolOutputSink;

import kernel.Fed;
import kernel.Handles;
import kernel.KConfig;
import kernel.KConfig.Item;
import kernel.Store;

public class Tool {
    /** A management tool: its texts and its parameter specification. */
    static final class Def {
        final String name, title, description, banner;
        final KConfig.Specification spec;

        Def(String name, String title, String description, String banner, Item parameters) {
            this.name = name;
            this.title = title;
            this.description = description;
            this.banner = banner;
            this.spec = new KConfig.Specification(name, name, "The parameters of " + name + ".", parameters);
        }

        String usage() {
            return "Usage: " + name + " " + spec.items.usage();
        }

        String help() {
            StringBuilder b = new StringBuilder(usage()).append("\n\n").append(description).append("\n\nParameters:\n");
            spec.items.help(b);
            return b.toString();
        }
    }

    static final Def NEW_FEDERATION = new Def("NewFederation", "New federation",
            "Writes a new empty federation at the boot file that -bootfile names; the file must not exist yet.",
            "NewFederation: writes a new empty federation (kernel stand-in)",
            container(new Item(KConfig.CONTAINER, "parameters", "The parameters of NewFederation.", KConfig.NONE,
                    Item.parameter("bootfile", KConfig.STRING, "path", KConfig.NONE, "Path of the boot file to write."),
                    new Item(KConfig.LOGICAL_GROUP, "federation", "The new federation's name and lock server host.", KConfig.NONE,
                            Item.parameter("fdname", KConfig.STRING, "name", KConfig.OPTIONAL,
                                    "Name of the federation (default: the boot file's name without its extension)."),
                            Item.parameter("lockserverhost", KConfig.STRING, "host", KConfig.OPTIONAL,
                                    "Host of the lock server (default: localhost).")),
                    new Item(KConfig.ONE_OF, "output", "What the tool writes on success.", KConfig.OPTIONAL,
                            Item.parameter("quiet", KConfig.BOOL, null, KConfig.NONE, "Writes nothing on success."),
                            messages()))));

    private static Item container(Item c) {
        c.name = "Parameters";
        return c;
    }

    private static Item messages() {
        Item m = Item.parameter("messages", KConfig.ENUM, "level", KConfig.NONE,
                "brief (the default): one line; full: also the banner and the lock server host.");
        m.enumDef = new KConfig.EnumDef("MessageLevel", "brief", "full");
        return m;
    }

    interface Out {
        void write(boolean error, String text);
    }

    static Def def(long tool) {
        return Handles.get(tool, Def.class);
    }

    private static String first(Map<String, List<String>> given, String id, String otherwise) {
        return given.containsKey(id) ? given.get(id).get(0) : otherwise;
    }

    /** Runs the tool: 0 on success, 1 (with an error line) when the federation cannot be written. */
    static int run(Def tool, Out out, String[] keys, String[] values) {
        Map<String, List<String>> given = KConfig.validate(tool.spec, keys, values);
        String level = given.containsKey("quiet") ? "" : first(given, "messages", "brief");
        try {
            Fed fed = Store.create(first(given, "bootfile", null), first(given, "fdname", null), first(given, "lockserverhost", null));
            if (level.equals("full")) out.write(false, tool.banner + "\n");
            if (!level.isEmpty()) out.write(false, "Wrote the empty federation " + fed.name + " at " + fed.bootPath + ".\n");
            if (level.equals("full")) out.write(false, "Lock server host: " + fed.lockServerHost + "\n");
            return 0;
        } catch (ObjectivityException e) {
            out.write(true, e.getMessage() + "\n");
            return 1;
        }
    }

    private static void record(java.lang.Class<?> sinkClass, ToolOutputSink sink, String field, StringBuilder text) {
        try {
            java.lang.reflect.Field f = sinkClass.getDeclaredField(field);
            f.setAccessible(true);
            f.set(sink, text.toString());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Binding {
        public static String getName(long tool) {
            return def(tool).name;
        }

        public static String getTitle(long tool) {
            return def(tool).title;
        }

        public static String getDescription(long tool) {
            return def(tool).description;
        }

        public static String getUsageMessage(long tool) {
            return def(tool).usage();
        }

        public static String getHelpMessage(long tool) {
            return def(tool).help();
        }

        public static String getBanner(long tool) {
            return def(tool).banner;
        }

        public static long getSpecification(long tool) {
            return Handles.put(def(tool).spec);
        }

        /** Throws NotFoundException for a name of no tool (Tool's constructor does not check). */
        public static long init(String toolName) {
            if (!NEW_FEDERATION.name.equals(toolName)) throw new NotFoundException("No management tool named " + toolName);
            return Handles.put(NEW_FEDERATION);
        }

        /** String sinks get what was written once the tool ends; any other sink means the standard streams. */
        public static int execute(long tool, ToolOutputSink sink, String[] keys, String[] values) {
            StringBuilder out = new StringBuilder(), err = new StringBuilder(), all = new StringBuilder();
            boolean standard = !(sink instanceof StringToolOutputSink || sink instanceof CombinedStringToolOutputSink);
            int code = run(def(tool), (error, text) -> {
                if (standard) (error ? System.err : System.out).print(text);
                (error ? err : out).append(text);
                all.append(text);
            }, keys, values);
            if (sink instanceof StringToolOutputSink) {
                record(StringToolOutputSink.class, sink, "mStandardOut", out);
                record(StringToolOutputSink.class, sink, "mStandardErr", err);
            } else if (sink instanceof CombinedStringToolOutputSink) {
                record(CombinedStringToolOutputSink.class, sink, "mCombinedStream", all);
            }
            return code;
        }

        public static int execute(long tool, long listener, String[] keys, String[] values) {
            com.dorvevik.db.tools.ToolOutputListener l = ToolOutputListener.listener(listener);
            return run(def(tool), (error, text) -> {
                if (error) l.onError(text);
                else l.onOutput(text);
            }, keys, values);
        }
    }
}
