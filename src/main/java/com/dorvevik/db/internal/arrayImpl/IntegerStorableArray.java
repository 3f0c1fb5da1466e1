/*
 * Presents a database-held array of int values as a java List<Integer>. Most operations check
 * their arguments in Java, unbox them into an int or a primitive int[], and pass them with the
 * native handle mArray to a native method in the nested Binding class, boxing int results into
 * Integer on the way out. Operations that change the size throw UnsupportedOperationException
 * unless the inherited mIsVariableArray is set. Iteration and sublists are handled by companion
 * classes built over this array. The inherited flag calledFromAddAllWithIndex links the two addAll
 * methods: the one-argument form sets it so that its -1 index passes the indexed form's range
 * check.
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

public class IntegerStorableArray extends StorableArray<Integer> {

	/**
	 * Builds a proxy from the owning object and its schema field; reached from outside the package
	 * through createProxyInternal.
	 */
	IntegerStorableArray(StorableObject parent, SchemaField field) {
		super(parent, field);
	}

	/**
	 * Wraps an existing native array handle under a parent Storable; getElementProxy uses it to
	 * expose an array nested inside another.
	 */
	IntegerStorableArray(long arrayIntAsLong, Storable parent) {
		super(arrayIntAsLong, parent);
	}
	
	/**
	 * Reads through the handle argument and boxes the native int into a new Integer.
	 */
	protected Integer getArrayItem(long arrayIntAsLong, int index)
	{
		return new Integer(Binding.getArrayItem(arrayIntAsLong, index));
	}
	
	/**
	 * The Integer value is unboxed for the native call, so null throws NullPointerException before
	 * the write; the int the native call returns is boxed and returned.
	 */
	protected Integer setArrayItem(long arrayIntAsLong, int index, Integer value)
	{
		return new Integer(Binding.setArrayItem(arrayIntAsLong, index, value));
	}

	/**
	 * The element is unboxed for the native call, so a null element throws NullPointerException.
	 */
	protected void addArrayItem(long arrayIntLong, int index, Integer element) 
	{
		Binding.addArrayItem(mArray, index, element);	
	}

	/**
	 * Null throws NullPointerException and a non-Integer throws ClassCastException, so only a real
	 * int reaches the native index lookup on mArray.
	 */
	protected int getArrayItemIndex(long arrayIntAsLong, Object object) 
	{
		if(object == null)
		{
			throw new NullPointerException("object cannot be null");
		}
		if(object instanceof Integer)
		{
			Integer intObj = (Integer) object;
			return  Binding.getArrayItemIndex(mArray, intObj);
		}else
		{
			throw new ClassCastException("object should be an instance of Integer");
		}		
	}
	
	/**
	 * Shrinking is allowed only for variable-length arrays. Negative indexes throw here; this
	 * method makes no upper-bound check, and the removed int is returned boxed.
	 */
	public Integer remove(int index)
	{
		if(!mIsVariableArray)
		{
			throw new UnsupportedOperationException("method not supported for changing size of fixed-length array");
		}
		if(index < 0)
		{
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}
		return new Integer(Binding.remove(mArray, index));
	}
	
	/**
	 * Fetches the contents as an int[] from native code and boxes each value into a fresh Object[]
	 * of equal length; the result's runtime type is Object[].
	 */
	public Object[] toArray()	{
		int[] intArray = Binding.toArray(mArray);
		
		int size = intArray.length;
		Object[] retArray = new Object[size];
		for(int i=0; i<size; i++) {
			retArray[i] = new Integer(intArray[i]);
		}
		return retArray;
	}	


	/**
	 * Follows the Collection.toArray contract: fill the caller's array if it fits and null the
	 * slot right after the elements, else allocate. For example, 2 elements into a length-4 array
	 * leave slot 2 null and slot 3 as it was.
	 */
	@SuppressWarnings("unchecked")
	public <T> T[] toArray(T[] a)
	{
		int[] intArray = Binding.toArray(mArray);
		
		int size = intArray.length;
		if(a.length >= size) {
			for(int i=0; i < size; i++) {
				a[i] = (T) new Integer(intArray[i]);
			}
			if(a.length > size) {
				 a[size]= null;
			}
			return a;
		}
		
		// Used only when the caller's array holds fewer slots than there are elements.
		Integer[] retArray = new Integer[size]; 
		for(int i =0; i < size; i++) {
			retArray[i] = new Integer(intArray[i]);
		}
		
		// A supertype argument such as Number[] makes Arrays.copyOf rebuild the result with that
		// component type; for example, an empty Number[] with 2 elements returns a Number[] of
		// length 2.
		if(a.getClass() != retArray.getClass()) {
			return (T[]) Arrays.copyOf(retArray, size, a.getClass());
		}
		
		return (T[]) retArray;
	}	
	
	/**
	 * An empty collection is trivially contained and returns true without a native call; otherwise
	 * each element must be a non-null Integer and is unboxed into an int[] for the native check.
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
		// The buffer is sized from c.size() before iterating, so elements land in iteration order
		// at indexes 0 to size-1.
		int array[] = new int[c.size()];
		int i=0;
		for(Object e : c)
		{
			if(e == null)
			{
				throw new NullPointerException("Elements of the collection cannot be null");
			}else if(!(e instanceof Integer))
			{
				throw new ClassCastException("Elements of collection must be of type Integer");
			}
			array[i] = ((Integer) e).intValue();
			i++;
		}
		
		return Binding.containsAll(mArray, array);
	}

	/**
	 * Sets the flag so the indexed overload lets -1 through; finally resets it even on exception,
	 * so a direct call with a negative index still throws afterwards.
	 */
	public boolean addAll(Collection<? extends Integer> c)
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
	 * Checks come in this order: null collection, fixed-length array, then a negative index unless
	 * the flag is set. The index is not checked against size here and is passed to native code as
	 * given, including -1 from the one-argument form.
	 */
	public boolean addAll(int index, Collection<? extends Integer> c)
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
		int array[] = new int[c.size()];
		int i=0;
		for(Object e : c)
		{
			if(e == null)
			{
				throw new NullPointerException("Elements of the collection argument cannot be null");
			}else if(!(e instanceof Integer))
			{
				throw new ClassCastException("Elements of collection must be of type Integer");
			}
			array[i] = ((Integer) e).intValue();
			i++;
		}
		
		return Binding.addAll(mArray, array, index);
		
	}

	/**
	 * There is no empty-collection shortcut here, so an empty collection sends a zero-length int[]
	 * to the native removeAll.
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
		int array[] = new int[c.size()];
		int i=0;
		for(Object e : c)
		{
			if(e == null)
			{
				throw new NullPointerException("Elements of the collection cannot be null");
			}else if(!(e instanceof Integer))
			{
				throw new ClassCastException("Elements of collection must be of type Integer");
			}
			array[i] = ((Integer) e).intValue();
			i++;
		}
		
		return Binding.removeAll(mArray, array);	
	}

	/**
	 * When c is empty, every element has to go, so the array is cleared in Java and the method
	 * reports whether anything changed. For example, size 2 gives clear() and true, while size 0
	 * gives false.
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
		
		int array[] = new int[c.size()];
		int i=0;
		for(Object e : c)
		{
			if(e == null)
			{
				throw new NullPointerException("Elements of the collection cannot be null");
			}else if(!(e instanceof Integer))
			{
				throw new ClassCastException("Elements of collection must be of type Integer");
			}
			array[i] = ((Integer) e).intValue();
			i++;
		}
		
		return Binding.retainAll(mArray, array);			
	}

	
	/**
	 * Same null and type checks as the index lookup; the value is unboxed for the native
	 * lastIndexOf.
	 */
	public int lastIndexOf(Object o)
	{
		if(o == null)
		{
			throw new NullPointerException("object cannot be null");
		}
		if(!(o instanceof Integer))
		{
			throw new ClassCastException("object must be of type Integer");
		}
		
		return Binding.lastIndexOf(mArray, ((Integer) o).intValue());
	}
	
	public ListIterator<Integer> listIterator()
	{
		return new IntegerStorableArrayListIterator(this);
	}
	
	/**
	 * Accepts 0 through size inclusive, since a list iterator may begin after the last element;
	 * with size 2, index 2 is accepted while 3 and -1 throw.
	 */
	public ListIterator<Integer> listIterator(int index)
	{
		if(index < 0 || index > this.size())
		{
			throw new IndexOutOfBoundsException("index must be greater than -1");
		}
		return new IntegerStorableArrayListIterator(this, index);
	}
	
	public Iterator<Integer> iterator()
	{
		return new IntegerStorableArrayIterator(this);
	}
	

	/**
	 * Enforces 0 <= fromIndex <= toIndex <= size. With size 4, (1,4) passes, (0,5) fails the
	 * toIndex check and (2,1) fails the order check; the sublist is built over this array.
	 */
	public List<Integer> subList(int fromIndex, int toIndex)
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
	 * Public static factory for the package-private parent-and-field constructor.
	 */
	public static IntegerStorableArray createProxyInternal(StorableObject parent, SchemaField field)
	{
		return new IntegerStorableArray(parent, field);
    }	

	/**
	 * Uses the outer array's handle; a nonzero handle lets it fetch the nested array's handle at
	 * index and wrap it with the outer array as parent, while zero throws ObjectivityException.
	 */
	public static StorableArray<Integer>  getElementProxy(StorableArray<StorableArray<Integer>> array, long index) 
	{
		long arrayIntAsLong = array.getInternalHandle();
		if (arrayIntAsLong != 0) 
		{
			long varrayIntAsLong = array.getVariableArray(index);
			return new IntegerStorableArray(varrayIntAsLong, array);			
		}
		throw new ObjectivityException("Cannot have Variable array of arrays");
	}

	/*******************************************************************************************/
	/* PRIVATE STATIC FUNCTIONS																   */
	/*******************************************************************************************/
	static class Binding
	{			
		/**
		 * Native operations addressed by the long array handle; bulk methods take int[] so only
		 * primitives cross into native code.
		 */
		private static native int remove(long arrayIntAsLong, int index);		
		private static native int getArrayItem(long arrayIntAsLong, int index);
		private static native void addArrayItem(long arrayIntAsLong, int index, int value);
		private static native int getArrayItemIndex(long arrayIntAsLong, int value);
		private static native int setArrayItem(long arrayIntAsLong, int index, int value);
		private static native boolean containsAll(long arrayIntAsLong, int c[]);
		private static native boolean addAll(long arrayIntAsLong, int[] array, int index);
		private static native boolean removeAll(long arrayIntAsLong, int[] array);
		private static native boolean retainAll(long arrayIntAsLong, int[] array);
		private static native int lastIndexOf(long arrayIntAsLong, int value);
		private static native int[] toArray(long arrayIntAsLong);
	}
}
