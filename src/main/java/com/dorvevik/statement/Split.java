/*
 * Wraps a native split handle that reports its host name and id, executes to a Variable, and
 * converts to and from a string through serialize and deserialize.
 */
package com.dorvevik.statement;

import com.dorvevik.data.Variable;
import com.dorvevik.db.Objy;

public class Split {
    private long mSplitAsLong=0;

    public Split(long splitAsLong)
    {
        mSplitAsLong = splitAsLong;
    }

    public String getHostName()
    {
        return Binding.getHostName(mSplitAsLong);
    }

    public long getId()
    {
        return Binding.getId(mSplitAsLong);
    }

    public Variable execute()
    {
        // Wraps whatever handle the native execute returns.
        long asLong = Binding.execute(mSplitAsLong);
        return new Variable(asLong, true);
    }

    public String serialize()
    {
        return Binding.serialize(mSplitAsLong);
    }

    public static Split deserialize(String serializedSplit)
    {
        Split split = null;
        long splitAsLong = Binding.deserialize(serializedSplit);
        // Only a positive handle yields a Split; zero or a negative value returns null, so callers
        // must check the result.
        if(splitAsLong > 0)
            split = new Split(splitAsLong);
        return split;
    }

    static {
        Objy.startup();
    }

    static class Binding {
        private native static String getHostName(long split);
        private native static long getId(long split);
        private native static long execute(long split);
        private native static String serialize(long split);
        private native static long deserialize(String serializedSplit);
    }
}
