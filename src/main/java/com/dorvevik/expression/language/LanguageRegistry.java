/*
 * Keeps the session's language list on the native side and maps each native entry back to a Java
 * Language object. addLanguage registers the handle natively and caches the Java object under its
 * lower-cased name. getLanguage and lookupLanguage fetch a handle natively, then return the cached
 * Java language for that name if one exists. Otherwise they return a cached NativeLanguage
 * wrapper, creating and caching one the first time a name is seen. Both caches are static
 * Hashtables shared by every caller, and toLowerCase on every key makes name matching ignore case.
 */
package com.dorvevik.expression.language;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;
import com.dorvevik.db.internal.NativeLanguage;

import java.util.Collection;
import java.util.Hashtable;

/**
 * The LanguageRegistry class represents a registration of the languages currently in use and registered
   in the databases in the current session.    
 */
public class LanguageRegistry {
	static {
		// Ensures startup has run before any of the static native methods below are called.
		Objy.startup();
	}
	/* ********************************************************************************************************
	 *  Member variables 
	 * ********************************************************************************************************/

	// save Java Languages in local hash for quick access
	private static Hashtable<String, Language> JavaLanguageDictionary;
	// save Native Languages in local hash for quick access
	private static Hashtable<String, Language> NativeLanguageDictionary;

	/* ********************************************************************************************************
	 *  Public API 
	 * ********************************************************************************************************/	

	static {
		// create storage for Java languages
		JavaLanguageDictionary = new Hashtable<String, Language>();
		// create storage for native languages
		NativeLanguageDictionary = new Hashtable<String, Language>();
	}
	
	public static void addLanguage(Language language) {
		Binding.addLanguage(language.getLanguageAsLong());
		
		// A second language with the same name in any letter case replaces the earlier cache
		// entry, e.g. adding "Sql" after "SQL" overwrites the "sql" key.
		JavaLanguageDictionary.put(language.getName().toLowerCase(), language);
	}
	
	public static int getNumberOfLanguages() {
		// The count comes from the native registry, so it can include languages that were never
		// added through this class.
		return Binding.getNumberOfLanguages();
	}
	
	public static Language getLanguage(int index) {
			Language ret = null;
			String languageNameRetArray[] = new String[1];
			// The native call writes the language name into slot 0 of the one-element array, which
			// serves as a second return value beside the handle.
			long languageLong = Binding.getLanguage(index, languageNameRetArray);
			if (languageLong == 0)
				throw new ObjectivityException("Failure to retrieve a language from the registry at the index " + index);
			
			String languageName = languageNameRetArray[0];
			// The Java cache is checked first, so a language added from Java, with its own parse,
			// wins over a generic wrapper; e.g. "SQL" added earlier is found under "sql" even if
			// the native name comes back as "Sql".
			ret = JavaLanguageDictionary.get(languageName.toLowerCase());
				
			if (ret == null) {
				ret = NativeLanguageDictionary.get(languageName.toLowerCase());
				
				if (ret == null) {
					// The first time a name is met, a wrapper is built around the native handle
					// and cached, so later calls for that name return the same object.
					ret = new NativeLanguage(languageLong);
					NativeLanguageDictionary.put(languageName.toLowerCase(), ret);
				}
			}
			return ret;
	}
	
	public static Language lookupLanguage(String languageName) {
			Language ret = null;
			long languageLong = Binding.lookupLanguage(languageName);
			// Zero means no language by that name, so null is returned and no wrapper is created
			// or cached.
			if (languageLong == 0) {
				return null;
			}
			
			// The cache key is the caller's name lower-cased, not the name stored natively.
			ret = JavaLanguageDictionary.get(languageName.toLowerCase());
				
			if (ret == null) {
				ret = NativeLanguageDictionary.get(languageName.toLowerCase());
				
				if (ret == null) {
					ret = new NativeLanguage(languageLong);
					NativeLanguageDictionary.put(languageName.toLowerCase(), ret);
				}
			}
			return ret;
	}

	/* ********************************************************************************************************
	 *  Helper methods 
	 * ********************************************************************************************************/
	
	/**
	 * Closes the cached Java languages.
	 * @throws Throwable
	 */
	@Override
	protected void finalize() throws Throwable {
        try {
        	// Closes only the Java-registered languages; the NativeLanguage wrappers in the other
        	// cache are left alone.
        	Collection<Language> javaLanguages = JavaLanguageDictionary.values();
        	for (Language language:javaLanguages) {
        		language.close();
        	}
        } catch (Throwable t) {
            throw t;
        }
   	}

	/* ********************************************************************************************************
	 *  Binding
	 * ********************************************************************************************************/		
	
	static class Binding {
		private static native void addLanguage(long languageAsLong);
		private static native int getNumberOfLanguages();
		private static native long getLanguage(int index, String[] languageNameRet);
		private static native long lookupLanguage(String languageName);
	}
}
