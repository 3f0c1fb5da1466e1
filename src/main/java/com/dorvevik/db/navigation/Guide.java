package com.dorvevik.db.navigation;

import com.dorvevik.db.ObjectivityException;

import java.util.HashMap;
import java.util.Map;

/** 
 * The Guide class that defines the traversal order of the navigation algorithm. 
 */
public interface Guide {
	/** defines the order of points being traversed out for future expansion */
    public enum Strategy {
    	/** BFS */
        BREADTH_FIRST(0),
        /** DFS */
        DEPTH_FIRST(1),
        /** Ordered BFS */
        ORDERED_BREADTH_FIRST(2),
        /** Ordered DFS */
        ORDERED_DEPTH_FIRST(3);
        
        
        
        /**
         * The numeric value is what crosses to native code, so these numbers must stay in step
         * with the native side.
         */
        private final int mIntValue;

        Strategy(int val) { mIntValue = val; }

        /**
         * returns the integer value of the enum
         * @return the integer value of the enum
         */
        public int getValue() { return mIntValue; }

        /**
         * returns the Strategy enum specifid by the input int 
         * @param value the integer value of the enum
         * @return Strategy enum matching the enum (@see Strategy)
         */
        public static Strategy getStrategy(int value) {
            // Unknown values throw instead of returning null, so callers never see a null
            // Strategy.
            Strategy obj = intToEnum.get(value);
            if (obj == null) {
            	throw new ObjectivityException("Unable to determine Strategy");
            }
            return obj;
        }

        /**
         * Filled once in the static block after the constants exist; the map is never modified
         * afterwards.
         */
        private static Map<Integer, Strategy> intToEnum;
        static {
        	intToEnum = new HashMap<Integer, Strategy>();
            for (Strategy member : Strategy.values()) {
            	intToEnum.put(member.getValue(), member);
            }
        }
    }
    
	/** Grabs the traversal behavior of operation. */
	Strategy getHopOrder();

	/** a simple BFS traversal algorithm. 
	 */
	public final static Guide SIMPLE_BREADTH_FIRST = new Guide() {
		@Override
		public Strategy getHopOrder() {
			// Value 0 is passed to the navigator.
			return Strategy.BREADTH_FIRST;
		}
	};
	
	/** a simple DFS traversal algorithm. 
	 * This is the default navigation behavior when no guide is specified. 
	 */
	public final static Guide SIMPLE_DEPTH_FIRST = new Guide() {
		@Override
		public Strategy getHopOrder() {
			// Matches the navigator's fallback when no guide is given, value 1.
			return Strategy.DEPTH_FIRST;
		}
	};
	
	/** null implementation of this interface. 
	 * This is simply a convenience variable to initialize or assign this interface to a null reference.
	 */
	public final static Guide NONE = null;
}
