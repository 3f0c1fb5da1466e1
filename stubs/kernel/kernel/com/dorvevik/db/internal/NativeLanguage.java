// Stand-in for the native kernel library: parsing by a language: the prefix tree form (README's
// stand-in grammar) whose operator tokens the language binds; 0 otherwise.
package kernel.com.dorvevik.db.internal;

import kernel.Catalogue;
import kernel.Handles;

public class NativeLanguage {
    public static class Binding {
        public static long parse(long language, String statement) {
            return Handles.put(Handles.get(language, Catalogue.Language.class).parse(statement));
        }
    }
}
