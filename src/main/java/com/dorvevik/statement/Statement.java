package com.dorvevik.statement;

import com.dorvevik.data.Variable;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;
import com.dorvevik.expression.ExpressionTree;
import com.dorvevik.expression.language.Language;
import com.dorvevik.policy.Policies;

/**
 * Contains a list of instructions that are executed by the data platform.
 *
 */
public class Statement {
    
    private long mStatementAsLong;
    
    public Statement(long statementAsLong) {
        mStatementAsLong = statementAsLong;
    }
    
    public long getStatementAsLong() {
        return mStatementAsLong;
    }

    /** Creates a statement based upon a user created expression tree. */
    public Statement(ExpressionTree expressionTree) {
        // A 0 handle means the tree could not be compiled into a statement.
        mStatementAsLong = Binding.create(expressionTree.getExpressionTreeAsLong());
        if (mStatementAsLong == 0) {
            throw new ObjectivityException("Failure to instantiate a new Statement based on the given expression tree");
        }
    }
    
    /**
     * Creates a statement using a String expression and a Language.
     */
    public Statement(Language language, String statement) {
        mStatementAsLong = Binding.create(language.getLanguageAsLong(), statement);
        if (mStatementAsLong == 0) {
            throw new ObjectivityException("Failure to instantiate a new Statement based on the given language and statement");
        }
    }
    
    /**
     * Sets the value for a variable in the statement.
     */
    public void setVariableValue(String variableName, Variable value) {
        // The value is passed as its native handle, so it must be non-null.
        Binding.setVariableValue(mStatementAsLong, variableName, value.getVariableAsLong());
    }

    /**
     * Executes the statement and returns the result as a Variable.
     */
    public Variable execute(Policies policies) {
        // The policies argument must be non-null; its handle is passed straight through.
        long asLong = Binding.execute(mStatementAsLong, policies.getPoliciesAsLong());
        if (asLong == 0) {
            throw new ObjectivityException("Failure to execute the statement");
        }
        return new Variable(asLong, true);
    }

    /**
     * Executes the statement and returns the result as a Variable. 
     */
    public Variable execute() {
    	// Each call fetches the default policies afresh and throws if they cannot be retrieved.
    	return execute(Policies.getDefaultPolicies());
    }
    
    /**
     * Returns a Splits object representing the compiled splits of this Statement.
     */
    public Splits getSplits() {
        // Splits are obtained from the native statement; a 0 handle means they are unavailable.
        long asLong = Binding.getSplits(mStatementAsLong);
        if (asLong == 0) {
            throw new ObjectivityException("Failure to get splits for the statement");
        }
        return new Splits(asLong);
    }
    
    /**
     * Returns an expression tree representing this statement's behavior.
     */
    public ExpressionTree getExpressionTree() {
        long asLong = Binding.getExpressionTree(mStatementAsLong);
        if (asLong == 0) {
            throw new ObjectivityException("Failure to retrieve the expression tree representing this statement's behavior");
        }
        return new ExpressionTree(asLong);
    }

    /**
     * Equality is handle identity only; two statements with the same text but different handles
     * are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) { return false; }
        if (this.getClass() != obj.getClass()) { return false; }
        final Statement other = (Statement) obj;
        if (this.getStatementAsLong() == other.getStatementAsLong()) { return true; }
        return false;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(this.getStatementAsLong()).hashCode();
    }

    /**
     * Called from finalize; a Statement built from a shared handle, such as one from
     * retrieveStoredStatement, closes that handle when collected.
     */
    private void close() {
        Binding.close(mStatementAsLong);
    }

    @Override
    protected void finalize() throws Throwable {
        close();
    }

    /**
     * Associates the name to the given Statement so that it can be retrieved later.
     */
    public static void storeStatement(String name, Statement statement) {
        // Stores the statement under the name through its native handle.
        Binding.storeStatement(name, statement.getStatementAsLong());
    }
    
    /**
     * Retrieves a stored statement by name.
     */
    public static Statement retrieveStoredStatement(String name) {
        // An unknown name yields 0 and therefore an exception, not null.
        long asLong = Binding.retrieveStoredStatement(name);
        if (asLong == 0) {
            throw new ObjectivityException("Failure to retrieve the stored statement with the given name");
        }
        return new Statement(asLong);
    }
    
    /**
     * Deletes a stored statement associated with the name.
     */
    public static void deleteStoredStatement(String name) {
        Binding.deleteStoredStatement(name);
    }

    static {
        // Starts the platform before any statement native call runs.
        Objy.startup();
    }

    static class Binding {
        private native static void close(long statement);

        private native static long getExpressionTree(long statementAsLong);

        private native static long create(long expressionTreeAsLong);

        private native static long create(long languageAsLong, String statement);

        private native static long execute(long statementAsLong, long policiesAsLong);

        private native static long getSplits(long statementAsLong);

        private native static void storeStatement(String name, long statementAsLong);

        private native static long retrieveStoredStatement(String name);

        private native static void deleteStoredStatement(String name);

        private native static void setVariableValue(long statementAsLong, String variableName, long valueAsLong);
    }


}
