package com.dorvevik.expression;

import com.dorvevik.data.Instance;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * Wraps a native object context whose handle is given by the caller; the constructor does no check
 * for zero.
 */
public class ObjectContext
{

    static
    {
        // Startup runs at class load so that getFromContext, a static entry point, can call native
        // code safely.
        Objy.startup();
    }

    private long mObjectContextAsLong;

    public ObjectContext(long objectContextAsLong)
    {
        this.mObjectContextAsLong = objectContextAsLong;
    }


    /**
     * Returns the ObjectContext as the specified long
     *
     * @return the ObjectContext as the specified long
     */
    public long getObjectContextAsLong()
    {
        return mObjectContextAsLong;
    }

    /**
     * Sets the given Instance as the object of this context and returns the resulting Instance
     */
    public Instance setObject(Instance object)
    {
        // The native call both sets the object and returns the resulting one; zero means failure
        // and gives an exception even though the set was asked for.
        long retVal = Binding.setObject(this.mObjectContextAsLong, object.getInstanceAsLong());
        if (retVal == 0)
        {
            throw new ObjectivityException("Failure to retrieve the current object of context.");
        } else
        {
            // A new Instance wrapper is made for the returned handle, which may differ from the
            // handle that was passed in.
            return new Instance(retVal);
        }
    }

    public Instance getCurrentObject()
    {
        // Fails with an exception when no current object is available, never returns null.
        long objAsLong = Binding.getCurrentObject(this.mObjectContextAsLong);
        if (objAsLong == 0)
        {
            throw new ObjectivityException("Failure to retrieve the current object of context.");
        }
        return new Instance(objAsLong);
    }

    /**
     * Constructs an ObjectContext from given Context
     */
    public static ObjectContext getFromContext(Context context)
    {
        // The context handle is taken from Context; a zero result means the context holds no
        // object context.
        long objectContext = Binding.getFromContext(context.getContextAsLong());
        if (objectContext == 0)
        {
            throw new ObjectivityException("Failure to retrieve the object context from the given context.");
        }
        return new ObjectContext(objectContext);
    }

    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ObjectContext other = (ObjectContext) obj;
        // Two contexts are equal only when they wrap the same native handle.
        if (this.getObjectContextAsLong() == other.getObjectContextAsLong())
        {
            return true;
        }
        return false;
    }

    /**
     * Returns a hash code value for this ObjectContext.
     *
     * @return a hash code value for this ObjectContext. This value may be any integer.
     */
    public int hashCode()
    {
        return Long.valueOf(this.getObjectContextAsLong()).hashCode();
    }


    /**
     * Closes the ObjectContext
     */
    private void close()
    {
        Binding.close(this.mObjectContextAsLong);
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // Closing in finalize ties the native lifetime to garbage collection; a handle shared
            // by two wrappers is closed by each.
            this.close();
        } catch (Throwable e)
        {
            throw e;
        }
    }

    static class Binding
    {
        private static native void close(long contextAsLong);

        private static native long setObject(long objectContextAsLong, long objectAsLong);

        private static native long getCurrentObject(long objectContextAsLong);

        private static native long getFromContext(long contextAsLong);
    }
}
