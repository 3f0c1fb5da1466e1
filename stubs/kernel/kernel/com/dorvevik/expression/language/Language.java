// Stand-in for the native kernel library: languages (kernel.Catalogue.Language) and their token
// bindings; a binding added is the binding object itself, so later operators added to it count.
package kernel.com.dorvevik.expression.language;

import java.util.List;

import kernel.Catalogue;
import kernel.Handles;

public class Language {
    public static class Binding {
        static Catalogue.Language l(long language) {
            return Handles.get(language, Catalogue.Language.class);
        }

        public static void close(long language) {
            Handles.close(language);
        }

        public static long create(String name) {
            return name == null || name.isEmpty() ? 0 : Handles.put(new Catalogue.Language(name));
        }

        public static String getName(long language) {
            return l(language).name;
        }

        public static void addTokenBinding(long language, long tokenBinding) {
            l(language).add(Handles.get(tokenBinding, Catalogue.TokenBinding.class));
        }

        public static int getNumberOfTokenBindings(long language) {
            return l(language).bindings.size();
        }

        public static long getTokenBinding(long language, int index) {
            List<Catalogue.TokenBinding> bindings = l(language).bindings;
            return index < 0 || index >= bindings.size() ? 0 : Handles.put(bindings.get(index));
        }

        public static long lookupTokenBinding(long language, String token) {
            return Handles.put(l(language).lookup(token));
        }
    }
}
