package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic utility class that provides functionality related to expressions (object selects).
 */
public final class Expressions {

    /**
     * Prohibit instantiation.
     */
    private Expressions() {

    }

    /**
     * Take a list of expressions and return an object that is used by "getInfo" functions that return translated results.
     *
     * @param expressions list of expressions
     * @return {@link com.calnera.apps.app.core.util.TranslationFieldInfo} populated.
     */
    public static TranslationFieldInfo toTranslatedFieldInfo(List<String> expressions) {
        // Each expression is parsed on every call. The parsed output type becomes the column type,
        // and the expression text itself is the column key.
        TranslationFieldInfo tFields = new TranslationFieldInfo();

        // A null list throws NullPointerException. A parse failure stops at the first bad entry,
        // and no partial result is returned.
        for (String exp : expressions) {
            tFields.addColumns(new Expression(exp).getSelectableInfo().getOutputType(), exp);
        }
        return tFields;
    }

    /**
     * Take an array of expressions and return an object that is used by "getInfo" functions that return translated results.
     * @param expressions array of expressions
     * @return  {@link com.calnera.apps.app.core.util.TranslationFieldInfo} populated.
     */
    public static TranslationFieldInfo toTranslatedFieldInfo(String... expressions) {
        TranslationFieldInfo tFields = new TranslationFieldInfo();
        // Same as the list overload; a null array throws NullPointerException.
        for (String exp : expressions) {
            tFields.addColumns(new Expression(exp).getSelectableInfo().getOutputType(), exp);
        }
        return tFields;
    }

    /**
     * Return a list of name associated with the expressions given. This is a convenience method.
     *
     * @param expressions list of expressions (Strings)
     * @return list of names
     */
    public static List<String> toOriginalNames(List<String> expressions) {
        List<String> names = new ArrayList<String>();

        // One name per expression in input order; duplicate expressions give duplicate names.
        for (String exp: expressions) {
            names.add(new Expression(exp).getSelectableInfo().getName());
        }

        return names;
    }

    /**
     * Return a list of names associated with the array of expressions given. This is a convenience method.
     *
     * @param expressions array of expressions (Strings)
     * @return list of names
     */
    public static List<String> toOriginalNames(String... expressions) {
        List<String> names = new ArrayList<String>();

        // Same order and duplicate rules as the list overload.
        for (String exp : expressions) {
            names.add(new Expression(exp).getSelectableInfo().getName());
        }
        return names;
    }
}
