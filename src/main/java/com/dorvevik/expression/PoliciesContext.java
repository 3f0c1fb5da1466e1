package com.dorvevik.expression;

import com.dorvevik.data.Variable;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;
import com.dorvevik.policy.PolicySpecification;

/**
 * The PoliciesContext is where policies for an evaluation are made available.
 * Interrogating this object with a PolicySpecification object will return the value of the given policy. To get a
 * policy value, get the PoliciesContext from the Context with PoliciesContext
 * getFromEvaluationContext(Context context) and use the returned object
 * to getPolicyValue(PolicySpecification spec).
 *  
 */
public class PoliciesContext
{

	/**
	 * Startup runs at class load so the static getFromEvaluationContext can call native code.
	 */
	static
	{
		Objy.startup();
	}
	private long mPoliciesContextAsLong;

	/**
	 * Constructs a PoliciesContext from the specified long
	 * @param policiesContextAsLong is the handle to the underlying C++ PoliciesContext object
	 */
	public PoliciesContext(long policiesContextAsLong)
	{
		// Wraps the given handle as is; nothing checks it for zero.
		mPoliciesContextAsLong = policiesContextAsLong;
	}

	/**
	 * Returns the PoliciesContext mPolicies as a long
	 * @return the PoliciesContext mPolicies as a long
	 */
	public long getPoliciesContextAsLong()
	{
		return mPoliciesContextAsLong;
	}

	/**
	 * Returns a Variable containing the value of the policy represented by the Policy Specification that is passed as an
	 * argument.
	 * @param policySpec is the specification of the policy
	 * @return Variable containing the value of the policy represented by the Policy Specification that is passed as an
	 * argument.
	 */
	public Variable getPolicyValue(PolicySpecification policySpec)
	{

		// Looks up the policy by the specification's native handle; zero means no value could be
		// given.
		final long valAsLong = Binding.getPolicyValue(this.mPoliciesContextAsLong, policySpec.getPolicySpecificationAsLong());
		if (valAsLong == 0)
		{
			throw new ObjectivityException("Failure to return a value for the given specification.");
		}
		// The result is a new Variable over the returned handle, with the flag passed through to
		// Variable.
		return new Variable(valAsLong, true);

	}

	/**
	 * Returns the PoliciesContext from the given Context
	 * @param context is the evaluation Context
	 * @return the PoliciesContext from the given Context
	 */
	public static PoliciesContext getFromEvaluationContext(Context context)
	{

		// Zero from the native layer means the evaluation context holds no policies context, and
		// raises an exception.
		final long policiesContextAsLong = Binding.getFromEvaluationContext(context.getContextAsLong());
		if (policiesContextAsLong == 0)
		{
			throw new ObjectivityException("Failure to retrieve the object context from the given context.");
		} else
		{
			return new PoliciesContext(policiesContextAsLong);
		}

	}

	/**
	 * Two PoliciesContext objects are deemed equal if they are the same C++ memory pointer.
	 * @param obj is the object to compare for equality
	 * @return true if the two PoliciesContext objects point to the same underlying C++ object.
	 */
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
		final PoliciesContext other = (PoliciesContext) obj;
		// Handle identity is the only test of equality.
		if (this.getPoliciesContextAsLong() == other.getPoliciesContextAsLong())
		{
			return true;
		}
		return false;
	}

	/**
	 * Takes the hash code of the underlying C++ memory pointer as its own hashCode.
	 * @return Takes the hash code of the underlying C++ memory pointer as its own hashCode.
	 */
	public int hashCode()
	{
		return Long.valueOf(this.getPoliciesContextAsLong()).hashCode();
	}

	/**
	 * Closes the PoliciesContext
	 */
	private void close()
	{
		Binding.close(this.mPoliciesContextAsLong);
	}

	/**
	 * Finalizes the PoliciesContext
	 */
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			// Releases the native policies context on collection; the wrapper must not be used
			// after.
			this.close();
		}
		catch(Throwable e)
		{
			throw e;
		}
	}

	static class Binding
	{
		private static native void close(long policiesContextAsLong);

		private static native long getPolicyValue(long policiesContextAsLong, long policySpecAsLong);

		private static native long getFromEvaluationContext(long contextAsLong);
	}
}
