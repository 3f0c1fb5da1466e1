package com.dorvevik.db.navigation;

/**
 * Qualifer is the implementation of the qualifier that is bound
 * to a PathQualifier for evaluating each path
 * in a graph that is being evaluated during navigation.
 */
public class Qualifier extends PathQualifier
{
	/** 
	 * method implementation of PathQualifier. 
	 */
	@Override
	public boolean qualify(Path inPath) {
		// Evaluation is native, by this qualifier's handle and the path's handle.
		return Binding.qualify(mQualifierPtrAsLong, inPath.getInternalHandle());
	}
	
		
	/**
	 * get qualifier kind
	 * @return the qualifier kind
	 */
	public QualifierKind getKind() {
		return QualifierKind.getQualifierKind(Binding.getKind(mQualifierPtrAsLong));
	}
	
	/**
	 * get qualifier kind
	 * @param qualifier the qualifier to get kind of
	 * @return the qualifier kind
	 */
	public static QualifierKind getKind(PathQualifier qualifier) {
		// Works on any PathQualifier, including a subclass with a custom qualify, by reading its
		// handle.
		return QualifierKind.getQualifierKind(Binding.getKind(qualifier.getInternalHandle()));
	}
	
	// ---
	// JNI glue code
	// ---
   	static class Binding {
		/**
		 * qualify a path
		 * @param handle specifies the qualifier to evaluate with.
		 * @param path specifies the path to evaluate.
		 * @return true if the path qualifies
		 */
		private native static boolean qualify(long handle, long path);
		private native static void close(long handle);
		private native static int getKind(long handle);
	}
}
