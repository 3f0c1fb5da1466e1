package com.dorvevik.data;

import com.dorvevik.db.ObjectivityException;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <p>List of Variables that can have a varying size.</p>
 */
public class Sequence extends Component implements Iterable<Variable> {

    /* ############## PUBLIC APIS ############## */

    /**
     * <p>Returns a Java iterator over a collection of Variable instances.</p>
     *
     * @return A Java Iterator that iterates over the variables in the container.
     */
    @Override
    public Iterator<Variable> iterator() {
        // Each new iterator resets the shared native cursor, so two iterators on one sequence
        // interfere with each other.
        return new SequenceIterator();
    }

    /**
     * <p>Closes a {@code Sequence} object. Although the programmer may call this method explicitly, it is generally
     * not necessary to do so - closing a container happens automatically through a finalizer.</p>
     */
    @Override
    protected void finalize() throws Throwable{
        // Unlike Reference, there is no zero-handle guard here.
        Binding.close(mComponentAsLong);
    }

    /* ############## PACKAGE-LEVEL METHODS ############## */

    public Sequence( long sequenceAsLong ) {
        super( sequenceAsLong );
    }

    long getSequenceAsLong() {
        return mComponentAsLong;
    }

    /* ############## PRIVATE CLASSES ############## */

    /**
     * <p>Nested class to support Java iteration over a {@code Sequence} container.</p>
     */
    private class SequenceIterator implements Iterator<Variable> {

        /**
         * <p>Constructor - resets the iterator so it won't be invalidated in the context of other iterators of the same type.</p>
         */
        public SequenceIterator() {
            // Reset lives in the native sequence, not in this iterator, so creating a second
            // iterator restarts the first one too.
            Binding.reset(mComponentAsLong);
        }

        /**
         * <p>Returns {@code true} if there are more variables to retrieve from the sequence.</p>
         *
         * <p>Note that this is a prefetch implementation which allows calling hasNext() several times without having called next() first.</p>
         *
         * @return  {@code true} if the iteration has more variables of {@code false}.
         */
        @Override
        public boolean hasNext() {

            // Once the end is seen, the native cursor is not advanced again.
            if( mbNoNext )
                return false;

            // A prefetched variable is held until next() takes it, so repeated hasNext() calls do
            // not skip elements.
            if( mCurrentVariable == null ) {

                boolean bNext = Binding.next(mComponentAsLong);
                if (bNext) {

                    long variableAsLong = Binding.current(mComponentAsLong);
                    // next reported an element but none came back, which is treated as a failure,
                    // not as the end.
                    if (variableAsLong == 0)
                        throw new ObjectivityException("Variable retrieval failure");

                    mCurrentVariable = new Variable(variableAsLong, true);

                } else
                    mbNoNext = true;

                // Either a variable has just been prefetched, or the end has just been recorded.
                return bNext;

            }
            else
                return true;

        }

        /**
         * <p>Returns the next variable in the iteration.</p>
         *
         * @return Next variable in the iteration.
         */
        @Override
        public Variable next() {
            if( mbNoNext ) {
                throw new NoSuchElementException();
            }
            // This branch prefetches on demand when next() is called without hasNext().
            if( mCurrentVariable == null ) {

                // Call hasNext() which will prefetch the currentVariable
                // and then recursively call next() to return the right value
                hasNext();

                // Recurses at most once: after hasNext, either mbNoNext is set and the call
                // throws, or a variable is held.
                return next();
            }

            Variable retVar = null;
            if( mCurrentVariable != null ) {
                retVar = mCurrentVariable;
                // Clearing the held variable makes the following hasNext() advance the native
                // cursor.
                mCurrentVariable = null;
            }

            return retVar;
        }

        /**
         * <p>Removal is not supported.</p>
         *
         * @throws UnsupportedOperationException Always.
         */
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /* ############## PRIVATE VARIABLES ############## */

        private Variable mCurrentVariable = null;
        /**
         * Set only once the native next returns false; it is never cleared, so the iterator cannot
         * restart.
         */
        private boolean mbNoNext = false;
    }

    /* ############## BINDING METHODS ############## */

    static class Binding {
        private static native void close( long sequenceAsLong );
        private static native void reset( long sequenceAsLong );
        private static native boolean next( long sequenceAsLong );
        private static native long current( long sequenceAsLong );
    }

}
