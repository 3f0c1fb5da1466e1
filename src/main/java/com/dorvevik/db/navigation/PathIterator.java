package com.dorvevik.db.navigation;

import java.util.Iterator;

 /**
 * Class The PathIterator simplifies the iteration of steps through a path.
 */
public class PathIterator implements Iterator {

	private Path path;
	private long index;
	private long size;

	/**
	 * Constructs the PathIterator
	 * @param path the path whose steps are iterated
	 */
	public PathIterator(Path path) {
		this.path = path;
		// Starts at -1 so the first next() reads index 0.
		this.index = -1;
		// Size is captured once; a path that changes size later is not seen.
		this.size = path.size();
	}

    @Override
    public boolean hasNext() {
		// E.g. size 3: hasNext is true for index -1, 0 and 1, so steps 0, 1 and 2 are returned.
		if (index+1 < size) return true;
		return false;
	}

	/**
	 * @return returns the next path step in the iteration
	 */
	@Override
	public PathStep next() {
		// No hasNext check; past the end the index goes to the native call unchecked.
		return path.get(++index);
	}
	
    @Override
	public void remove() {
		// Paths are read-only through the iterator.
		throw new UnsupportedOperationException();
	}
}
