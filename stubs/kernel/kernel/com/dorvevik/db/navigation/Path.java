// Stand-in for the native kernel library: the Path natives (kernel.Nav.KPath). A step is
// {edge object id, related object id}; step 0 is the origin.
package kernel.com.dorvevik.db.navigation;

import kernel.Nav;

public class Path {
    public static class Binding {
        public static long size(long handle) {
            return Nav.path(handle).size();
        }

        public static long[] head(long handle) {
            return Nav.path(handle).step(0);
        }

        public static long[] getAllSteps(long handle) {
            return Nav.path(handle).all();
        }

        public static long[] getStep(long handle, long index) {
            return Nav.path(handle).step(index);
        }

        public static long getEdgeObject(long handle, long index) {
            return Nav.path(handle).step(index)[0];
        }

        public static long getRelatedObject(long handle, long index) {
            return Nav.path(handle).step(index)[1];
        }

        public static long[] getFinalStep(long handle) {
            return Nav.path(handle).step(Nav.path(handle).size() - 1);
        }
    }
}
