// Stand-in for the platform's vocabulary manager: no vocabulary is loaded here, so a value's
// translation is the value itself.
package com.lanvebex.vocabulary_itfs;

public final class VocabularyManager {
    private static final IVocabularyAccess ACCESS = (context, path, value, locale) -> value;

    private VocabularyManager() { }

    public static IVocabularyAccess getVocabularyAccess() { return ACCESS; }
}
