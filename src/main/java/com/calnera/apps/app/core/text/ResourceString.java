package com.calnera.apps.app.core.text;

import com.calnera.apps.app.core.RunningState;

import java.util.Collection;
import java.util.Locale;

/**
 * String generation interface.
 */
public abstract class ResourceString {

	/**
	 * Returns a <code>String</code> representing this resource string.
	 * @param language the language to render into.
	 * @return the text string in the specified language.
	 */
	public abstract String toString(String language);
	
	/**
     * Method that returns the string in the session language
     * @return  String in the session language
     */
	@Override
	public String toString() {
		// Requires an active RunningState context; renders in the session language.
		return toString(RunningState.getContext().getSession().getLanguage());
	}

	/**
	 * Returns a <code>String</code> representing this resource string.
	 * @param locale the locale to render into.
	 * @return the String in the specified locale.
	 */
	public String toString(Locale locale) {
		return toString(locale.getLanguage());
	}
	
	/**
     * Method that accepts the collection of resource strings and concatenates them to return the final text string
     * @param collection
     * @param delim
     * @return concatenated string
     */
    public static String toString(Collection<? extends ResourceString> collection, String delim) {
        StringBuffer text = new StringBuffer();
        // Items are rendered with toString(), in the session language, whatever language the
        // caller asked for.
        for (ResourceString rs : collection) {
            text.append(rs.toString());
            text.append(delim);
        }
        // The trailing delimiter is trimmed: ["a", "b"] with ", " builds "a, b, " and returns "a,
        // b". An empty collection returns "".
        return text.length() == 0 ? "" : text.substring(0, text.length() - delim.length());
    }
    
    /**
     * Method that converts content of the collection to string followed by new line character
     * @param collection
     * @return concatenated string
     */
    public static String toString(Collection<? extends ResourceString> collection) {
        return toString(collection, "\n");
    }
    
    /**
     * Factory method that instantantiates MergedResourceString concrete class
     * @param collection
     * @param delimiter
     * @return An instance of MergedResourceString
     */
    public static ResourceString merge(Collection<? extends ResourceString> collection, ResourceString delimiter) {
        return new MergedResourceString(collection, delimiter);
    }
    
    /**
     * Factory method that instantantiates MergedResourceString concrete class
     * @param collection
     * @return An instance of MergedResourceString
     */
    public static ResourceString merge(Collection<? extends ResourceString> collection) {
        return new MergedResourceString(collection);
    }

    /**
     * Factory method that instantantiates LanguageNeturalString concrete class
     * @param str String that is taken as is and returned upon toString method call.
     * @return An instance of LanguageNeturalString
     */
	public static ResourceString languageNetural(String str) {
		return new LanguageNeturalString(str);
	}
    
    /**
     * Implements a resource string that is formed by merging resource strings in the collection and interleaving with atomic delimiter.
     */
    private static class MergedResourceString extends ResourceString {
        private Collection<? extends ResourceString> strings = null;
        private ResourceString separator = null;
        
        MergedResourceString(Collection<? extends ResourceString> strings) {
            this.strings = strings;
        }
        
        MergedResourceString(Collection<? extends ResourceString> strings, ResourceString separator) {
            this.strings = strings;
            this.separator = separator;
        }
        
        @Override
        public String toString(String language) {            
            // A null or empty collection renders as "" without rendering the separator.
            if (this.strings == null || this.strings.size() == 0) return "";
            
            // Items and separator are rendered in the requested language; without a separator,
            // items are joined by newlines.
            if (this.separator != null) {
                return join(this.strings, this.separator.toString(language), language);
            } else {
                return join(this.strings, "\n", language);
            }
        }

        private static String join(Collection<? extends ResourceString> collection, String delim, String language) {
            StringBuffer text = new StringBuffer();
            for (ResourceString rs : collection) {
                text.append(rs.toString(language));
                text.append(delim);
            }
            return text.length() == 0 ? "" : text.substring(0, text.length() - delim.length());
        }
    }
    
	/**
	 * A simple language netural string object
	 */
	private static class LanguageNeturalString extends ResourceString {
		private String str;
		
		/**
		 * Returns the same text for every language.
		 */
		LanguageNeturalString(String str) { this.str = str; }
		
		@Override
		public String toString(String language) { return this.str; }
	}
}
