package com.dorvevik.db.navigation;

import java.util.ArrayList;

/**
 * The PathStepArray is a convenience class represents
 * the intermediate steps of the path.
 */
public class PathStepArray {

		ArrayList<PathStep> pathSteps;

		/**
		 * Instantiates a new path step array.
		 *
		 * @param arr pairs of edge and related object ids
		 */
		public PathStepArray(long [] arr) {
			int len = arr.length;
			// Capacity hint only; an odd length still adds a final step reading past the end.
			int capacity = len/2;

			pathSteps = new ArrayList<PathStep>(capacity);
			// The loop body advances i a second time, so each pass consumes one edge/related pair.
			for (int i=0; i<len; i++) {
				pathSteps.add(PathStep.getPathStep(arr[i],arr[++i]));
			}
		}

		/**
		 * Gets the path step array.
		 *
		 * @param arr pairs of edge and related object ids
		 * @return the path step array
		 */
		public static PathStepArray getPathStepArray(long[] arr) {
			return new PathStepArray(arr);
		}
	}
