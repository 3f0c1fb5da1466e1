/*
 * Presents a database-held array of float values as a java List<Float>. Most list operations check
 * and unbox their arguments in Java, then pass a single float or a primitive float[] together with
 * the native handle mArray to a native method in the nested Binding class, boxing any float
 * results back into Float. Size-changing operations (remove, both addAll forms, removeAll,
 * retainAll) throw UnsupportedOperationException unless the inherited mIsVariableArray is set.
 * Iterators, list iterators and sublists are separate objects built over this array. The two
 * addAll methods share the inherited flag calledFromAddAllWithIndex, which the one-argument form
 * raises around its call so that its -1 index gets past the negative-index check.
 */
package com.dorvevik.db.internal.arrayImpl;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.SchemaField;
import com.dorvevik.db.internal.Storable;
import com.dorvevik.db.internal.StorableArray;
import com.dorvevik.db.internal.StorableObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class FloatStorableArray extends StorableArray<Float> {

	/**
	 * Builds a proxy from the owning object and its schema field; createProxyInternal is the
	 * public route to this package-private constructor.
	 */
	FloatStorableArray(StorableObject parent, SchemaField field) {
		super(parent, field);
	}

	/**
	 * Wraps an already known native array handle under a parent Storable; getElementProxy uses
	 * this for an array nested inside another array.
	 */
	FloatStorableArray(long arrayIntAsLong, Storable parent) {
		super(arrayIntAsLong, parent);
	}
	
	/**
	 * Reads through the handle argument and boxes the returned float into a new Float.
	 */
	protected Float getArrayItem(long arrayIntAsLong, int index)
	{
		return new Float(Binding.getArrayItem(arrayIntAsLong, index));
	}
	
	/**
	 * The Float value is unboxed for the native call, so a null value throws NullPointerException
	 * before anything is written; the float the native call returns is boxed and returned.
	 */
	protected Float setArrayItem(long arrayIntAsLong, int index, Float value)
	{
		return new Float(Binding.setArrayItem(arrayIntAsLong, index, value));
	}

	/**
	 * The element is unboxed for the native call, so a null element throws NullPointerException.
	 */
	protected void addArrayItem(long arrayIntLong, int index, Float element) 
	{
		Binding.addArrayItem(mArray, index, element);	
	}

	/**
	 * Null and non-Float arguments are rejected with NullPointerException and ClassCastException
	 * before the value is unboxed and looked up natively, so the native side only ever sees a
	 * float.
	 */
	protected int getArrayItemIndex(long arrayIntAsLong, Object object) 
	{
		if(object == null)
		{
			throw new NullPointerException("object cannot be null");
		}
		if(object instanceof Float)
		{
			Float floatObj = (Float) object;
			return  Binding.getArrayItemIndex(mArray, floatObj);
		}else
		{
			throw new ClassCastException("object should be an instance of Float");
		}		
	}
	
	/**
	 * Only a variable-length array may shrink. A negative index is rejected here, but this method
	 * does no upper-bound check; the removed float comes back boxed.
	 */
	public Float remove(int index)
	{
		if(!mIsVariableArray)
		{
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}
		if(index < 0)
		{
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}
		return new Float(Binding.remove(mArray, index));
	}
	
	/**
	 * Fetches the elements from native code as a float[] and boxes each one into a new Object[] of
	 * the same length, so the result's runtime type is Object[], not Float[].
	 */
	public Object[] toArray()	{
		float[] floatArray = Binding.toArray(mArray);
		
		int size = floatArray.length;
		Object[] retArray = new Object[size];
		for(int i=0; i<size; i++) {
			retArray[i] = new Float(floatArray[i]);
		}
		return retArray;
	}	


	/**
	 * Follows the Collection.toArray contract: fill the caller's array if it fits and null the
	 * slot right after the elements, else allocate. For example, 3 elements into a length-5 array
	 * leave slot 3 null and slot 4 as it was.
	 */
	@SuppressWarnings("unchecked")
	public <T> T[] toArray(T[] a)
	{
		float[] floatArray = Binding.toArray(mArray);
		
		int size = floatArray.length;
		if(a.length >= size) {
			for(int i=0; i < size; i++) {
				a[i] = (T) new Float(floatArray[i]);
			}
			if(a.length > size) {
				 a[size]= null;
			}
			return a;
		}
		
		// Reached only when the caller's array is shorter than the element count, so an exact-size
		// Float[] is built instead.
		Float[] retArray = new Float[size]; 
		for(int i =0; i < size; i++) {
			retArray[i] = new Float(floatArray[i]);
		}
		
		// If the caller passed a supertype array such as Number[] or Object[], Arrays.copyOf
		// rebuilds the result with that component type so the cast to T[] is honest; for example,
		// an empty Object[] argument with 3 elements yields an Object[] of length 3.
		if(a.getClass() != retArray.getClass()) {
			return (T[]) Arrays.copyOf(retArray, size, a.getClass());
		}
		
		return (T[]) retArray;
	}	
	
	/**
	 * An empty collection returns true without a native call; otherwise every element must be a
	 * non-null Float and is unboxed into a float[] that the native code checks against the array.
	 */
	public boolean containsAll(Collection<?> c)
	{
		if(c == null)
		{
			throw new NullPointerException("Collection argument cannot be null");
		}
		if(c.size()==0)
		{
			return true;
		}
		// The buffer is sized from c.size() before iterating, and elements are copied in the
		// collection's iteration order.
		float array[] = new float[c.size()];
		int i=0;
		for(Object e : c)
		{
			if(e == null)
			{
				throw new NullPointerException("Elements of the collection cannot be null");
			}else if(!(e instanceof Float))
			{
				throw new ClassCastException("Elements of collection must be of type Float");
			}
			array[i] = ((Float) e).floatValue();
			i++;
		}
		
		return Binding.containsAll(mArray, array);
	}

	/**
	 * Raises the flag so the indexed overload accepts -1. The finally block clears it even if that
	 * call throws, so a later direct call with a negative index is still rejected.
	 */
	public boolean addAll(Collection<? extends Float> c)
	{
		try{
			calledFromAddAllWithIndex = true;
			return addAll(-1, c);
		}
		finally{
			calledFromAddAllWithIndex = false;
		}		
	}
	
	/**
	 * Checks run in this order: null collection, fixed-length array, then a negative index unless
	 * the flag is set. No upper-bound check is made here, and the index, including -1 from the
	 * one-argument form, reaches the native addAll unchanged.
	 */
	public boolean addAll(int index, Collection<? extends Float> c)
	{
		if(c == null)
		{
			throw new NullPointerException("Collection argument cannot be null");
		}
		if(!mIsVariableArray)
		{
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}	
		if(!calledFromAddAllWithIndex && index < 0)
		{
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}
		float array[] = new float[c.size()];
		int i=0;
		for(Object e : c)
		{
			if(e == null)
			{
				throw new NullPointerException("Elements of the collection argument cannot be null");
			}else if(!(e instanceof Float))
			{
				throw new ClassCastException("Elements of collection must be of type Float");
			}
			array[i] = ((Float) e).floatValue();
			i++;
		}
		
		return Binding.addAll(mArray, array, index);
		
	}

	/**
	 * Unlike containsAll and retainAll there is no empty-collection shortcut, so an empty
	 * collection sends a zero-length float[] to the native call.
	 */
	public boolean removeAll(Collection<?> c)
	{
		if(c == null)
		{
			throw new NullPointerException("Collection argument cannot be null");
		}
		if(!mIsVariableArray)
		{
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}
		float array[] = new float[c.size()];
		int i=0;
		for(Object e : c)
		{
			if(e == null)
			{
				throw new NullPointerException("Elements of the collection cannot be null");
			}else if(!(e instanceof Float))
			{
				throw new ClassCastException("Elements of collection must be of type Float");
			}
			array[i] = ((Float) e).floatValue();
			i++;
		}
		
		return Binding.removeAll(mArray, array);	
	}

	/**
	 * An empty collection retains nothing, so the array is emptied in Java without a native call;
	 * the result is true only if something was removed. For example, size 4 gives clear() and
	 * true, while size 0 gives false.
	 */
	public boolean retainAll(Collection<?> c)
	{
		if(c == null)
		{
			throw new NullPointerException("Collection argument cannot be null");
		}
		if(!mIsVariableArray)
		{
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}
		if(c.size()==0)
		{
			if(this.size()==0)
			{
				return false;
			}else
			{
				clear();
				return true;
			}
		}
		
		float array[] = new float[c.size()];
		int i=0;
		for(Object e : c)
		{
			if(e == null)
			{
				throw new NullPointerException("Elements of the collection cannot be null");
			}else if(!(e instanceof Float))
			{
				throw new ClassCastException("Elements of collection must be of type Float");
			}
			array[i] = ((Float) e).floatValue();
			i++;
		}
		
		return Binding.retainAll(mArray, array);			
	}

	
	/**
	 * Applies the same null and type checks as the index lookup, then unboxes the value for the
	 * native lastIndexOf.
	 */
	public int lastIndexOf(Object o)
	{
		if(o == null)
		{
			throw new NullPointerException("object cannot be null");
		}
		if(!(o instanceof Float))
		{
			throw new ClassCastException("object must be of type Float");
		}
		
		return Binding.lastIndexOf(mArray, ((Float) o).floatValue());
	}
	
	public ListIterator<Float> listIterator()
	{
		return new FloatStorableArrayListIterator(this);
	}
	
	/**
	 * Accepts 0 through size inclusive, because a list iterator may start just past the last
	 * element; with size 3, index 3 is accepted while 4 and -1 throw.
	 */
	public ListIterator<Float> listIterator(int index)
	{
		if(index < 0 || index > this.size())
		{
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}
		return new FloatStorableArrayListIterator(this, index);
	}
	
	public Iterator<Float> iterator()
	{
		return new FloatStorableArrayIterator(this);
	}
	

	/**
	 * Enforces 0 <= fromIndex <= toIndex <= size. With size 5, (2,5) passes, (0,6) fails the
	 * toIndex check and (3,2) fails the order check; the sublist is built over this array.
	 */
	public List<Float> subList(int fromIndex, int toIndex)
	{
		if(fromIndex < 0)
		{
			throw new IndexOutOfBoundsException("fromIndex must be greater than 0");
		}
		if(toIndex > this.size())
		{
			throw new IndexOutOfBoundsException("toIndex is greater than size of Array");
		}
		if(fromIndex > toIndex)
		{
			throw new IndexOutOfBoundsException("fromIndex is greater than toIndex");
		}		
		return new StorableArraySubList<>(this, 0, fromIndex, toIndex);
	 }
	
	
	@Override
    protected void finalize() throws Throwable {
    	super.finalize();
    }
    
	/**
	 * Public static factory for the package-private constructor that takes a parent object and
	 * schema field.
	 */
	public static FloatStorableArray createProxyInternal(StorableObject parent, SchemaField field)
	{
		return new FloatStorableArray(parent, field);
    }	

	/**
	 * Takes the outer array's handle; if it is nonzero, fetches the handle of the nested array at
	 * index and wraps it with the outer array as parent. A zero handle throws
	 * ObjectivityException.
	 */
	public static StorableArray<Float>  getElementProxy(StorableArray<StorableArray<Float>> array, long index) 
	{
		long arrayIntAsLong = array.getInternalHandle();
		if (arrayIntAsLong != 0) 
		{
			long varrayIntAsLong = array.getVariableArray(index);
			return new FloatStorableArray(varrayIntAsLong, array);			
		}
		throw new ObjectivityException("Cannot have Variable array of arrays");
	}

	/*******************************************************************************************/
	/* PRIVATE STATIC FUNCTIONS																   */
	/*******************************************************************************************/
	static class Binding
	{			
		/**
		 * Native entry points addressed by the long array handle; bulk operations take primitive
		 * float[] arguments, so no boxed objects cross into native code.
		 */
		private static native float remove(long arrayIntAsLong, int index);		
		private static native float getArrayItem(long arrayIntAsLong, int index);
		private static native void addArrayItem(long arrayIntAsLong, int index, float value);
		private static native int getArrayItemIndex(long arrayIntAsLong, float value);
		private static native float setArrayItem(long arrayIntAsLong, int index, float value);
		private static native boolean containsAll(long arrayIntAsLong, float c[]);
		private static native boolean addAll(long arrayIntAsLong, float[] array, int index);
		private static native boolean removeAll(long arrayIntAsLong, float[] array);
		private static native boolean retainAll(long arrayIntAsLong, float[] array);
		private static native int lastIndexOf(long arrayIntAsLong, float value);
		private static native float[] toArray(long arrayIntAsLong);
	}
}
