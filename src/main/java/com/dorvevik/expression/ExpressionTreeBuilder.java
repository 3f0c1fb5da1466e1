package com.dorvevik.expression;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;
import com.dorvevik.expression.language.Language;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposes a tree builder as an encapsulation of behavior that is used to construct an expression tree
 * based on a language.
 */
public class ExpressionTreeBuilder {

	static {
		// Starts the native layer before any native call.
		Objy.startup();
	}
	
	/**
	 * This enumeration has several options that facilitate the building 
	 * of the ExpressionTree based on the options/value.
	 */
	public enum ExpressionSetupOptions {
	    /**
	     * The int values are what the native build receives. ALL is 3, the sum of
	     * ADJUST_FOR_PRECEDENCE (1) and OPTIMIZE (2).
	     */
	    NONE(0),
	    ADJUST_FOR_PRECEDENCE(1),
	    OPTIMIZE(2),
	    ALL(3);

	    private final int mIntValue;

	    private ExpressionSetupOptions(int val) {
	        mIntValue = val;
	    }

	    public int getValue() { 
	        return mIntValue; 
	    }

	    /**
	     * Reverse lookup table, filled once when the enum class is initialized.
	     */
	    private static Map<Integer, ExpressionSetupOptions> intToEnum = new HashMap<Integer, ExpressionSetupOptions>();
	    static {
	         for (ExpressionSetupOptions o : ExpressionSetupOptions.values()) {
	              intToEnum.put(o.getValue(), o);
	         }
	    }

	    /**
	     * Only 0 to 3 map to a constant; any other value, such as 4, throws instead of returning
	     * null.
	     */
	    public static ExpressionSetupOptions getExpressionSetupOptions(int value) {
	    	ExpressionSetupOptions obj = intToEnum.get(value);
	        if (obj == null) {
	        	throw new ObjectivityException("Unable to determine ExpressionSetupOptions");
	        }

	        return obj;
	    }

	}
	
	/**
	 * Builder associated with the specified head.
	 * @param head The head of the tree being built
	 */
	public ExpressionTreeBuilder(OperatorExpression head) {
		// A null head throws NullPointerException; a zero handle means the builder could not be
		// created.
		mTreeBuilderAsLong = Binding.create(head.getOperatorExpressionAsLong() );
		if (mTreeBuilderAsLong == 0) {
			throw new ObjectivityException("Failure creating the ExpressionTreeBuilder");
		}
	}
	
	/**
	 * Creates an object that is used in order to set syntax rules on the parsing.
	 * @param language - The grammar language used by the parser.
	 * @param options - The behavior that adjusts the parsing.
	 * @return The <c>ExpressionTree</c> instance created based on the given syntax.
	 */
	public ExpressionTree build(Language language, ExpressionSetupOptions options) {
		// A null language or null options throws NullPointerException before the native call. A
		// zero result becomes an exception.
		long expressionTreeAsLong = Binding.build(mTreeBuilderAsLong, language.getLanguageAsLong(), options.getValue() );
		if (expressionTreeAsLong == 0) {
			throw new ObjectivityException("Failure to build the ExpressionTree");
		}
		
		return new ExpressionTree(expressionTreeAsLong);
	}
	
	/**
	 * Creates an object that is used in order to set syntax rules on the parsing.
	 * @param language - The grammar language used by the parser.
	 * @return The <c>ExpressionTree</c> instance created based on the given syntax.
	 */
	public ExpressionTree build(Language language) {
		// The default options are OPTIMIZE only; precedence adjustment is not applied.
		return build(language, ExpressionSetupOptions.OPTIMIZE);
	}
	
	/**
	 * Creates an object that is used in order to set syntax rules on the parsing.
	 * @param languageName - The name of the grammar language used by the parser.
	 * @param options - The behavior that adjusts the parsing.
	 * @return The <c>ExpressionTree</c> instance created based on the given syntax.
	 */
	public ExpressionTree build(String languageName, ExpressionSetupOptions options) {
		// Same as the Language overload, but the language is looked up by name on the native side.
		long expressionTreeAsLong = Binding.build(mTreeBuilderAsLong, languageName, options.getValue() );
		if (expressionTreeAsLong == 0) {
			throw new ObjectivityException("Failure to build the ExpressionTree");
		}
		
		return new ExpressionTree(expressionTreeAsLong);
	}
	
	/**
	 * Creates an object that is used in order to set syntax rules on the parsing.
	 * @param languageName - The name of the grammar language used by the parser.
	 * @return The <c>ExpressionTree</c> instance created based on the given syntax.
	 */
	public ExpressionTree build(String languageName) { 
		// Also defaults to OPTIMIZE, matching the Language overload.
		return build(languageName, ExpressionSetupOptions.OPTIMIZE);
	}
	
	/**
	 * Returns the handle to the underlying database object that was previously used to instantiate
	 * this building block. 
	 * <br>
	 * <b>Note</b>
	 * This method is used internally.  No developer will use this method. 
	 * @return The underlying database object handle.
	 */
	public long getExpressionTreeBuilderAsLong() {
		return mTreeBuilderAsLong;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }

		if (getClass() != obj.getClass()) { return false; }

		ExpressionTreeBuilder other = (ExpressionTreeBuilder)obj;
		// Equal only when both wrap the same native builder handle.
		if (getExpressionTreeBuilderAsLong() == other.getExpressionTreeBuilderAsLong()) { 
			return true; 
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		java.lang.Long l = getExpressionTreeBuilderAsLong();
		return l.hashCode();
	}
	
	/**
	 * Closes the building block and frees up any underlying resources.
	 * 
	 */
	private void close() {
		Binding.close(mTreeBuilderAsLong);
	}

	/*
	 * PRIVATE METHODS
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			// Frees the native builder. Trees it has built are held by their own wrappers.
			close();
		} catch (Throwable e) {
			throw e;
		}
	}

	/*
	 * VARIABLES
	 */
	private long mTreeBuilderAsLong;
	
	/*
	 * PRIVATE BINDINGS
	 */
	static class Binding {
		private static native void close(long ptr);
		private static native long create(long head);
		private static native long build(long ptr, String languageName, int options);
		private static native long build(long ptr, long language, int options);
	}

}
