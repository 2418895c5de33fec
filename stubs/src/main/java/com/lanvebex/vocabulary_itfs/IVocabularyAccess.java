// Stand-in for the platform's vocabulary (RDF) access interface: translates a vocabulary value.
package com.lanvebex.vocabulary_itfs;

import java.util.Locale;

import matrix.db.Context;

public interface IVocabularyAccess {
    String getNLSForValue(Context context, String path, String value, Locale locale) throws Exception;
}
