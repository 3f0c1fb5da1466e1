/*
 * Builds enumeration data specifications on a native builder. setElementSpecification passes
 * another specification's native handle, addValue registers each named value by passing its name
 * and the variable's native handle, and build wraps the result in a DataSpecification. All these
 * calls share the one handle created in the constructor.
 */
package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Variable;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class EnumerationSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getEnumerationSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	public EnumerationSpecificationBuilder()
	{
		mDataSpecBuilderAsLong = Binding.create();
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing EnumerationSpecificationBuilder");
	}

	public DataSpecification build()
	{
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	public EnumerationSpecificationBuilder setElementSpecification(DataSpecification elementSpecification)
	{
		// The element specification is passed by its native handle; a null argument throws
		// NullPointerException before reaching native code.
		Binding.setElementSpecification(mDataSpecBuilderAsLong,elementSpecification.getDataSpecificationAsLong());
		return this;
	}

	public EnumerationSpecificationBuilder addValue(String name, Variable value)
	{
		// Each call forwards one name and the Variable's native handle; no check for a repeated
		// name is made on the Java side.
		Binding.addValue(mDataSpecBuilderAsLong,name,value.getVariableAsLong());
		return this;
	}

	private void close() { Binding.close(mDataSpecBuilderAsLong); }
	
	@Override
	protected void finalize() throws Throwable {
		try {
			close();
		} finally {
			super.finalize();
		}
	}

	static class Binding {

		private static native long create();
		private static native void addValue(long mDataSpecBuilderAsLong, String name, long valueAsLong);
		private static native void setElementSpecification(long mDataSpecBuilderAsLong, long elementSpecificationAsLong);
		private static native long build(long mDataSpecBuilderAsLong);
		private static native void close(long mDataSpecBuilderAsLong);

	}

}
