/*
 * Parses statements for a language held as a native handle, wrapping the resulting native tree
 * handle in an ExpressionTree.
 */
package com.dorvevik.db.internal;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.expression.ExpressionTree;
import com.dorvevik.expression.language.Language;

public class NativeLanguage extends Language {
    public NativeLanguage (long languageAsLong) {
        super(languageAsLong);
    }

    @Override
    public ExpressionTree parse(String statement) {
        long treeLong = Binding.parse(mLanguageAsLong, statement);
        // A zero tree handle marks a parse failure and becomes an ObjectivityException instead of
        // an empty tree.
        if (treeLong == 0) {
            throw new ObjectivityException("Failure to parse the given statement");
        }
        return new ExpressionTree(treeLong);
    }

    static class Binding {
        private static native long parse(long languageAsLong, String statement);
    }
}
