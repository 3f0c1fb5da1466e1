// Stand-in for the native kernel library: a map of names to persistent objects
// (kernel.KStoredColl), in the order of adding. put replaces a name's value; add and forceAdd
// append without looking for the name (add first drops the entries of deleted objects).
package kernel.com.dorvevik.db.collections.specialized;

import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.KStoredColl;
import kernel.KStoredColl.Entry;

public class NamedMap {
    public static class Binding {
        public static long init(long conditions, long[] retParams) {
            return KStoredColl.create("NamedMap", conditions, 0, retParams);
        }

        public static long init(long conditions, int numberOfBins, int maxAverageDensity, int growthPercentage, long[] retParams) {
            long h = KStoredColl.create("NamedMap", conditions, 0, retParams);
            parameters(KStoredColl.of(h), numberOfBins, maxAverageDensity, growthPercentage);
            return h;
        }

        private static void parameters(KStoredColl c, int bins, int density, int growth) {
            c.bins = bins;
            c.density = density;
            c.growth = growth;
        }

        public static int getSize(long h) {
            return KStoredColl.of(h).entries.size();
        }

        public static boolean containsKey(long h, String k) {
            return KStoredColl.get(h, KStoredColl.byName(k), 0) != null;
        }

        public static boolean containsValue(long h, long v) {
            return KStoredColl.containsValue(h, v);
        }

        public static ObjectDetailsWrapper get(long h, String k) {
            return KStoredColl.element(KStoredColl.get(h, KStoredColl.byName(k), 0), true);
        }

        /** Gives the name's value, or appends it; returns the value replaced. */
        public static ObjectDetailsWrapper put(long h, String k, long v) {
            long[] replaced = {0};
            KStoredColl.add(h, KStoredColl.byName(k), 0, k, KStoredColl.idOf(v), replaced);
            return KStoredColl.details(replaced[0]);
        }

        public static ObjectDetailsWrapper remove(long h, String k) {
            return KStoredColl.element(KStoredColl.remove(h, KStoredColl.byName(k), 0), true);
        }

        public static void clear(long h) {
            KStoredColl.clear(h);
        }

        public static long getShapeNumber() {
            return KStoredColl.typeNumber("NamedMap");
        }

        public static boolean add(long h, String k, long v) {
            KStoredColl.removeDeleted(h);
            return forceAdd(h, k, v);
        }

        public static boolean forceAdd(long h, String k, long v) {
            Entry e = new Entry(k, KStoredColl.idOf(v), 0);
            return KStoredColl.changing(h).entries.add(e);
        }

        public static boolean clearParameters(long h) {
            parameters(KStoredColl.changing(h), KStoredColl.BINS, KStoredColl.DENSITY, KStoredColl.GROWTH);
            return true;
        }

        public static int getMaxAverageDensity(long h) {
            return KStoredColl.of(h).density;
        }

        public static int getNumberOfBins(long h) {
            return KStoredColl.of(h).bins;
        }

        public static int getGrowthPercentage(long h) {
            return KStoredColl.of(h).growth;
        }

        public static void getStatistics(long h) {
            KStoredColl c = KStoredColl.of(h);
            System.out.println("NamedMap: " + c.entries.size() + " entries, " + c.bins + " bins, maximum average density "
                    + c.density + ", growth " + c.growth + "%");
        }

        public static void rehash(long h, int n) {
            KStoredColl.changing(h).bins = n;
        }

        public static boolean refEnable(long h) {
            return KStoredColl.of(h).referentialIntegrity;
        }

        public static void setRefEnable(long h, boolean state) {
            KStoredColl.changing(h).referentialIntegrity = state;
        }
    }
}
