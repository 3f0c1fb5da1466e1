// Stand-in for the native kernel library: evaluation contexts. The kind of a context manager
// decides the extensions of the contexts it creates: none (a plain manager), those of expression
// construction (class, evaluation mode) or those of evaluation (class, object, path, evaluation
// mode and the default policies). An extension is one object, shared by every handle to it.
package kernel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class KContext {
    public static final int PLAIN = 0, CONSTRUCTION = 1, EVALUATION = 2;

    /** A context manager: the kind of the contexts it creates. */
    public static final class Manager {
        public final int kind;

        public Manager(int kind) {
            this.kind = kind;
        }
    }

    /** ClassContext: the classes pushed, the current one last. */
    public static final class Classes {
        public final ArrayDeque<KClass> stack = new ArrayDeque<>();
    }

    /** ObjectContext: the current object. */
    public static final class Current {
        public KObject object;
    }

    /** PathContext: the values of the path's list (path steps), a position in it and a bad flag. */
    public static final class Path {
        public final List<Object> steps = new ArrayList<>();
        public int position;
        public boolean bad;
    }

    /** EvaluationModeContext: an EvaluationMode code (OBJECT at first). */
    public static final class Mode {
        public int mode;
    }

    public final Classes classes;
    public final Current object;
    public final Path path;
    public final Mode mode;
    public final KPolicies policies;

    public KContext(Manager manager) {
        boolean any = manager.kind != PLAIN, evaluation = manager.kind == EVALUATION;
        classes = any ? new Classes() : null;
        mode = any ? new Mode() : null;
        object = evaluation ? new Current() : null;
        path = evaluation ? new Path() : null;
        policies = evaluation ? KPolicies.DEFAULT_POLICIES : null;
    }
}
