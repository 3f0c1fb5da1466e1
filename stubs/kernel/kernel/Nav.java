// Stand-in for the native kernel library: navigation. A graph view (classes and objects in or out,
// edge classes), qualifiers of a path by its final object, policies (kind and value), paths (step 0
// the origin, each step an edge object id, 0 for a plain reference, and a related object id) and
// the walk a navigator makes over reference attributes and edge objects.
package kernel;

import java.lang.reflect.Constructor;
import java.util.*;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.navigation.Guide;
import com.dorvevik.db.navigation.Navigator;
import com.dorvevik.db.navigation.Path;
import com.dorvevik.db.navigation.PathQualifier;
import com.dorvevik.db.navigation.ResultHandler;

import kernel.com.dorvevik.db.query.ObjectQualifier;

public final class Nav {
    private Nav() {}

    // ---- paths ----

    /** A path: pairs {edge object id, related object id}; step 0 is the origin with no edge. */
    public static final class KPath {
        final long[] pairs;

        KPath(long[] pairs) {
            this.pairs = pairs;
        }

        KPath plus(long edge, long related) {
            long[] p = Arrays.copyOf(pairs, pairs.length + 2);
            p[pairs.length] = edge;
            p[pairs.length + 1] = related;
            return new KPath(p);
        }

        public long size() {
            return pairs.length / 2;
        }

        int depth() {
            return pairs.length / 2 - 1;
        }

        /** The step {edge, related} at that index; throws outside the path. */
        public long[] step(long index) {
            if (index < 0 || index >= size()) throw new ObjectivityException("No step " + index + " in a path of " + size());
            return new long[] {pairs[(int) index * 2], pairs[(int) index * 2 + 1]};
        }

        public long[] all() {
            return pairs.clone();
        }

        long last() {
            return pairs[pairs.length - 1];
        }

        boolean holds(long id) {
            for (int i = 1; i < pairs.length; i += 2)
                if (pairs[i] == id) return true;
            return false;
        }
    }

    public static KPath path(long handle) {
        return Handles.get(handle, KPath.class);
    }

    /** The Java Path over a new handle to the path. */
    static Path wrap(long handle) {
        try {
            Constructor<Path> c = Path.class.getDeclaredConstructor(long.class);
            c.setAccessible(true);
            return c.newInstance(handle);
        } catch (ReflectiveOperationException e) {
            throw new ObjectivityException("Cannot make a Path: " + e);
        }
    }

    // ---- objects that qualify ----

    /** A class (and its subclasses) with an optional predicate, or the objects an ObjectQualifier accepts. */
    public static final class Rule {
        final String className;
        final String text;
        final Expr predicate;
        final ObjectQualifier.Filter objectQualifier;

        public Rule(String className, String predicate) {
            this.className = className;
            this.text = predicate;
            this.predicate = predicate == null || predicate.trim().isEmpty() ? null : Expr.parsePredicate(predicate);
            this.objectQualifier = null;
        }

        /** The ObjectQualifier behind the handle, resolved now. */
        public Rule(long objectQualifierHandle) {
            this.objectQualifier = ObjectQualifier.filter(objectQualifierHandle);
            this.className = null;
            this.text = null;
            this.predicate = null;
        }

        public String className() {
            return objectQualifier != null ? objectQualifier.className : className;
        }

        /** The predicate as given; an ObjectQualifier's in the tree form. */
        public String text() {
            return objectQualifier == null ? text : objectQualifier.predicate == null ? null : objectQualifier.predicate.toString();
        }

        boolean test(Fed fed, KObject o) {
            if (objectQualifier != null) return objectQualifier.qualifies(fed, o);
            synchronized (Store.LOCK) {
                return fed.isKindOf(fed.findClass(o.className), className)
                        && (predicate == null || Eval.test(fed, o, predicate, Collections.<String, Object>emptyMap()));
            }
        }
    }

    // ---- graph views ----

    /** An edge class and the links an edge object joins its two ends by (null: any link). */
    static final class Edge {
        final String className, fromLink, toLink, fromClass, toClass;
        final boolean hidden;

        Edge(String className, String fromLink, String toLink, boolean hidden, String fromClass, String toClass) {
            this.className = className;
            this.fromLink = fromLink;
            this.toLink = toLink;
            this.hidden = hidden;
            this.fromClass = fromClass;
            this.toClass = toClass;
        }
    }

    public static final class View {
        final List<Rule> included = new ArrayList<>(), excluded = new ArrayList<>();
        final Set<Long> excludedIds = new HashSet<>();
        final List<Edge> edges = new ArrayList<>();

        public View() {}

        public View(View base) {
            included.addAll(base.included);
            excluded.addAll(base.excluded);
            excludedIds.addAll(base.excludedIds);
            edges.addAll(base.edges);
        }

        public void rule(boolean include, Rule r) {
            (include ? included : excluded).add(r);
        }

        public void excludeObject(long id) {
            excludedIds.add(id);
        }

        public void edge(String className, String fromLink, String toLink, boolean hidden, String fromClass, String toClass) {
            edges.add(new Edge(className, fromLink, toLink, hidden, fromClass, toClass));
        }

        /** A vertex of the view: not excluded, and included when any class is. */
        boolean holds(Fed fed, KObject o) {
            if (excludedIds.contains(o.oid)) return false;
            for (Rule r : excluded) if (r.test(fed, o)) return false;
            if (included.isEmpty()) return true;
            for (Rule r : included) if (r.test(fed, o)) return true;
            return false;
        }

        Edge edgeOf(Fed fed, KObject o) {
            synchronized (Store.LOCK) {
                for (Edge e : edges)
                    if (fed.isKindOf(fed.findClass(o.className), e.className)) return e;
            }
            return null;
        }
    }

    // ---- path qualifiers ----

    public static final int ID = 0, PREDICATE = 1, CUSTOM = 2, UNDEFINED = -1;
    private static final ThreadLocal<Set<Qual>> calling = ThreadLocal.withInitial(HashSet::new);

    /** A qualifier of a path by its final object; a custom one asks its Java object. */
    public static final class Qual {
        public final int kind;
        public final long target;
        public final String targetType;
        public final Rule rule;
        final PathQualifier custom;

        public Qual(long target, String targetType) {
            this(ID, target, targetType, null, null);
        }

        public Qual(Rule rule) {
            this(PREDICATE, 0, rule.className(), rule, null);
        }

        public Qual(PathQualifier custom) {
            this(CUSTOM, 0, null, null, custom);
        }

        private Qual(int kind, long target, String targetType, Rule rule, PathQualifier custom) {
            this.kind = kind;
            this.target = target;
            this.targetType = targetType;
            this.rule = rule;
            this.custom = custom;
        }

        public boolean qualify(KPath path) {
            if (kind == CUSTOM) {
                // The Java qualify of a CustomQualifier that does not override it calls back here:
                // such a qualifier sets no condition.
                if (!calling.get().add(this)) return true;
                long handle = Handles.put(path);
                try {
                    return custom.qualify(wrap(handle));
                } finally {
                    Handles.close(handle);
                    calling.get().remove(this);
                }
            }
            Fed fed = Store.fed();
            KObject o;
            synchronized (Store.LOCK) {
                o = fed.objects.get(path.last());
                if (o == null || o.deleted) return false;
                if (kind == ID) return o.oid == target && (targetType == null || fed.isKindOf(fed.findClass(o.className), targetType));
            }
            return rule.test(fed, o);
        }
    }

    public static Qual qual(long handle) {
        return Handles.get(handle, Qual.class);
    }

    // ---- policies ----

    public static final String DIRECTION = "direction", FANOUT = "fanout", BREADTH = "breadth", MEMORY = "memory",
            DEPTH = "depth", RESULTS = "results", NO_REVISIT = "noRevisit", ONE_WAY = "oneWay",
            BEYOND_SHORTEST = "beyondShortest", THREADS = "threads", DISTRIBUTED = "distributed", IG_MODEL = "igModel";

    public static final class Policy {
        final String kind;
        final long value;

        Policy(String kind, long value) {
            this.kind = kind;
            this.value = value;
        }
    }

    public static long policy(String kind, long value) {
        return Handles.put(new Policy(kind, value));
    }

    public static long policy(String kind) {
        return policy(kind, 0);
    }

    public static long value(long policyHandle) {
        return Handles.get(policyHandle, Policy.class).value;
    }

    // ---- the walk ----

    /** Hop kinds: along a reference or edge, against it, along a relationship that has an inverse. */
    private static final int FORWARD = 0, BACKWARD = 1, BOTH_WAYS = 2;
    /** Edge traversal flags (EdgeTraversalPolicy). */
    private static final int INCOMING = 1, OUTGOING = 2, BIDIRECTIONAL = 4, DEFAULT_FLAGS = 6;

    /** A reference held by attribute attr of object from to object to. */
    private static final class Ref {
        final KAttr attr;
        final long from, to;

        Ref(KAttr attr, long from, long to) {
            this.attr = attr;
            this.from = from;
            this.to = to;
        }
    }

    /** A navigator: what its init was given, and its walks. */
    public static final class Walker {
        final long origin;
        final View view;
        final Qual result, pathQualifier;
        final ResultHandler handler;
        final List<Policy> policies = new ArrayList<>();
        final int guide;
        final Navigator navigator;
        /** Handles of the result paths given to the handler; released when the navigator closes. */
        final List<Long> paths = Collections.synchronizedList(new ArrayList<Long>());
        volatile boolean stopped;
        // state of one walk
        private Fed fed;
        private Map<Long, List<Ref>> out, in;
        private Set<Long> visited;
        private Map<Integer, Long> perDepth;
        private long results, shortest;

        public Walker(long origin, View view, Qual result, ResultHandler handler, long[] policies, Qual pathQualifier,
                int guide, Navigator navigator) {
            this.origin = origin;
            this.view = view;
            this.result = result;
            this.handler = handler;
            for (long p : policies) this.policies.add(Handles.get(p, Policy.class));
            this.pathQualifier = pathQualifier;
            this.guide = guide;
            this.navigator = navigator;
        }

        /** The value of the last policy of that kind, or the default. */
        private long limit(String kind, long absent) {
            long v = absent;
            for (Policy p : policies) if (p.kind.equals(kind)) v = p.value;
            return v;
        }

        private boolean has(String kind) {
            return limit(kind, -1) != -1;
        }

        public void start() {
            stopped = false;
            fed = Store.fed();
            out = new HashMap<>();
            in = new HashMap<>();
            synchronized (Store.LOCK) {
                if (!fed.objects.containsKey(origin)) throw new ObjectivityException("No origin object " + new com.dorvevik.db.ObjectId(origin));
                for (KObject o : fed.objects.values()) if (!o.deleted) references(o);
            }
            visited = new HashSet<>(Collections.singleton(origin));
            perDepth = new HashMap<>();
            results = 0;
            shortest = Long.MAX_VALUE;
            KPath start = new KPath(new long[] {0, origin});
            if (guide == Guide.Strategy.BREADTH_FIRST.getValue() || guide == Guide.Strategy.ORDERED_BREADTH_FIRST.getValue()) {
                ArrayDeque<KPath> queue = new ArrayDeque<>(Collections.singleton(start));
                while (!queue.isEmpty() && !stopped) next(queue.poll(), queue::add);
            } else {
                depthFirst(start);
            }
            handler.handleNavigatorFinished(navigator);
        }

        private void depthFirst(KPath p) {
            next(p, this::depthFirst);
        }

        private void references(KObject o) {
            KClass c = fed.findClass(o.className);
            if (c == null) return;
            for (KAttr a : Schema.allAttributes(c)) {
                Object v = o.values.get(a.name);
                List<Object> ids = new ArrayList<>();
                if (v instanceof Long && a.spec != null && a.spec.logicalType == Spec.REFERENCE) ids.add(v);
                else if (v instanceof KColl && ((KColl) v).elementSpec() != null && ((KColl) v).elementSpec().logicalType == Spec.REFERENCE)
                    for (Var e : ((KColl) v).items) ids.add(e.get());
                for (Object id : ids) {
                    if (!(id instanceof Long) || (Long) id == 0 || !fed.objects.containsKey(id)) continue;
                    Ref r = new Ref(a, o.oid, (Long) id);
                    out.computeIfAbsent(r.from, k -> new ArrayList<>()).add(r);
                    in.computeIfAbsent(r.to, k -> new ArrayList<>()).add(r);
                }
            }
        }

        /** The links of an object: {other end, the reference} for references it holds and references to it. */
        private List<Object[]> links(long id) {
            List<Object[]> links = new ArrayList<>();
            for (Ref r : out.getOrDefault(id, Collections.<Ref>emptyList())) links.add(new Object[] {r.to, r, true});
            for (Ref r : in.getOrDefault(id, Collections.<Ref>emptyList())) links.add(new Object[] {r.from, r, false});
            return links;
        }

        private KObject object(long id) {
            synchronized (Store.LOCK) {
                return fed.objects.get(id);
            }
        }

        private boolean kindOf(long id, String className) {
            synchronized (Store.LOCK) {
                return className == null || fed.isKindOf(fed.findClass(object(id).className), className);
            }
        }

        /** The hops from an object: {edge, related, hop kind, 1 when along a reference the object holds}. */
        private List<long[]> hops(long v) {
            LinkedHashMap<List<Long>, long[]> hops = new LinkedHashMap<>();
            for (Object[] l : links(v)) {
                long t = (Long) l[0];
                Ref r = (Ref) l[1];
                boolean holder = (Boolean) l[2];
                Edge e = view.edgeOf(fed, object(t));
                if (e == null) {
                    Spec s = r.attr.spec.element != null ? r.attr.spec.element : r.attr.spec;   // a collection's: its element reference's
                    int kind = s.inverseAttribute != null ? BOTH_WAYS : holder ? FORWARD : BACKWARD;
                    hops.putIfAbsent(Arrays.asList(0L, t), new long[] {0, t, kind, holder ? 1 : 0});
                    continue;
                }
                boolean atFrom = e.fromLink == null || e.fromLink.equals(r.attr.name);
                boolean atTo = e.toLink == null || e.toLink.equals(r.attr.name);
                for (Object[] m : links(t)) {
                    long u = (Long) m[0];
                    String link = ((Ref) m[1]).attr.name;
                    if (u == v || view.edgeOf(fed, object(u)) != null) continue;
                    long edge = e.hidden ? 0 : t;
                    if (atFrom && (e.toLink == null || e.toLink.equals(link)) && kindOf(v, e.fromClass) && kindOf(u, e.toClass))
                        hops.putIfAbsent(Arrays.asList(edge, u), new long[] {edge, u, FORWARD, 1});
                    else if (atTo && (e.fromLink == null || e.fromLink.equals(link)) && kindOf(u, e.fromClass) && kindOf(v, e.toClass))
                        hops.putIfAbsent(Arrays.asList(edge, u), new long[] {edge, u, BACKWARD, 0});
                }
            }
            List<long[]> list = new ArrayList<>(hops.values());
            if (guide == Guide.Strategy.ORDERED_BREADTH_FIRST.getValue() || guide == Guide.Strategy.ORDERED_DEPTH_FIRST.getValue())
                list.sort(Comparator.comparingLong(h -> h[1]));   // by object id
            return list;
        }

        private boolean allowed(long[] hop) {
            int flags = (int) limit(DIRECTION, DEFAULT_FLAGS);
            boolean oneWay = has(ONE_WAY);
            switch ((int) hop[2]) {
                case FORWARD: return (flags & OUTGOING) != 0;
                case BACKWARD: return (flags & INCOMING) != 0 && !oneWay;
                default: return (flags & BIDIRECTIONAL) != 0 && (hop[3] == 1 || !oneWay);
            }
        }

        /** Depth up to which paths are kept: the policy's, and the shortest result's plus the allowance. */
        private long maxDepth() {
            long beyond = limit(BEYOND_SHORTEST, -1);
            long depth = limit(DEPTH, Long.MAX_VALUE);
            return beyond < 0 || shortest == Long.MAX_VALUE ? depth : Math.min(depth, shortest + beyond);
        }

        /** Extends the path by each hop the view, qualifiers and policies allow; each new path goes to then. */
        private void next(KPath p, java.util.function.Consumer<KPath> then) {
            if (p.depth() >= maxDepth()) return;
            long fanout = limit(FANOUT, Long.MAX_VALUE), breadth = limit(BREADTH, Long.MAX_VALUE), taken = 0;
            boolean noRevisit = has(NO_REVISIT);
            for (long[] hop : hops(p.last())) {
                if (stopped || taken >= fanout || p.depth() >= maxDepth()) return;
                long u = hop[1];
                if (!allowed(hop) || p.holds(u) || (noRevisit && visited.contains(u)) || !view.holds(fed, object(u))) continue;
                KPath c = p.plus(hop[0], u);
                if (perDepth.getOrDefault(c.depth(), 0L) >= breadth) continue;
                if (pathQualifier != null && !pathQualifier.qualify(c)) continue;
                taken++;
                perDepth.merge(c.depth(), 1L, Long::sum);
                if (noRevisit) visited.add(u);
                if (result == null || result.qualify(c)) report(c);
                if (!stopped) then.accept(c);
            }
        }

        private void report(KPath c) {
            shortest = Math.min(shortest, c.depth());
            long handle = Handles.put(c);
            paths.add(handle);
            handler.handleResultPath(wrap(handle), navigator);
            if (++results >= limit(RESULTS, Long.MAX_VALUE)) stopped = true;
        }

        /** Ends the walk under way (from a callback or another thread). */
        public void stop() {
            stopped = true;
        }

        public void close() {
            synchronized (paths) {
                for (long h : paths) Handles.close(h);
                paths.clear();
            }
        }
    }
}
