// Stand-in for the native kernel library: the language registry (kernel.Catalogue.LANGUAGES,
// "DO" first).
package kernel.com.dorvevik.expression.language;

import kernel.Catalogue;
import kernel.Handles;

public class LanguageRegistry {
    public static class Binding {
        public static void addLanguage(long language) {
            Catalogue.addLanguage(Handles.get(language, Catalogue.Language.class));
        }

        public static int getNumberOfLanguages() {
            return Catalogue.LANGUAGES.size();
        }

        /** The language at the index, its name written to slot 0; 0 for an index out of range. */
        public static long getLanguage(int index, String[] languageNameRet) {
            if (index < 0 || index >= Catalogue.LANGUAGES.size()) return 0;
            Catalogue.Language l = Catalogue.LANGUAGES.get(index);
            languageNameRet[0] = l.name;
            return Handles.put(l);
        }

        public static long lookupLanguage(String languageName) {
            return Handles.put(Catalogue.language(languageName));
        }
    }
}
