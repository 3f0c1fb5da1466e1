// Stand-in for the native kernel library: the PredicateQualifier natives (kernel.Nav.Qual over a
// kernel.Nav.Rule: a class and a predicate, or an ObjectQualifier).
package kernel.com.dorvevik.db.navigation.qualifiers;

import kernel.Handles;
import kernel.Nav;

public class PredicateQualifier {
    public static class Binding {
        public static long init(String predicate, String targetTypeClassName) {
            return Handles.put(new Nav.Qual(new Nav.Rule(targetTypeClassName, predicate)));
        }

        public static long init(long ptrAsLong) {
            return Handles.put(new Nav.Qual(new Nav.Rule(ptrAsLong)));
        }

        public static String getPredicateTargetType(long ptrAsLong) {
            return Nav.qual(ptrAsLong).rule.className();
        }

        public static String getPredicate(long ptrAsLong) {
            return Nav.qual(ptrAsLong).rule.text();
        }
    }
}
