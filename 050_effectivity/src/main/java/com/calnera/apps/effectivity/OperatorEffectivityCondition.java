package com.calnera.apps.effectivity;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * This class is for storage of AND,OR,NOT,(,) expression.
 *
 */

class OperatorEffectivityCondition extends EffectivityCondition {
    public static final String AND_OPERATOR = "AND";
    public static final String OR_OPERATOR = "OR";
    public static final String NOT_OPERATOR = "NOT";
    public static final String OPEN_BRACKET_OPERATOR = "(";
    public static final String CLOSE_BRACKET_OPERATOR = ")";

    private final String _sOperator;
    
    /**
     * Only stored and returned here; it defaults to false.
     */
    private boolean _multiContext = false; 

    /**
     * Constructor Signature
     *
     * @param context Enovia context object
     * @param sOperator Operator contained in this condition. It should be one
     *            of: AND, OR, NOT, (, )
     */
    OperatorEffectivityCondition( Context context, String sOperator ) {

        // Operators have no effectivity setting, hence the null name.
        super( context, null );

        // Trimmed before storing, so " AND " is kept as "AND". A null operator fails here.
        sOperator = sOperator.trim();
        // Checked only with -ea. Without it, any text is accepted and returned verbatim by both
        // expression getters.
        assert ( sOperator.equals( AND_OPERATOR ) ||
                sOperator.equals( OR_OPERATOR ) ||
                sOperator.equals( NOT_OPERATOR ) ||
                sOperator.equals( OPEN_BRACKET_OPERATOR ) ||
                sOperator.equals( CLOSE_BRACKET_OPERATOR ) );

        _sOperator = sOperator;
    }

    /**
     * Computes & returns the actual expression for this condition. The actual
     * expression is the OID corresponding to the display values & uses symbols
     * like ,OR,AND,NOT,...
     *
     * @param context Enovia context object
     */
    String getActualExpression( Context context ) {
        // Actual and display forms are the same token.
        return _sOperator;
    }

    /**
     * Computes & returns the display expression for this condition. The display
     * expression is done via the display values (Symbols like ,OR,AND,NOT,...
     * are not used)
     *
     * @param context Enovia context object
     */
    String getDisplayExpression( Context context ) {
        return _sOperator;
    }

    /**
     * Returns a flag indicating whether this condition represents an operator
     * or not.
     *
     * @param context Enovia context object
     */
    boolean isOperator( Context context ) {
        return true;
    }

    /**
     * Function to set data for this condition based on the specified actual
     * expression. The actual expression is the part of the attribute value that
     * will contain only OIDs & symbols like AND,OR,NOT,...
     *
     * @param context Enovia context object
     * @param sActualExpr The condition expression that needs to be used to
     *            initialize this object
     *@throws Exception If an error occurs
     */
    void setActualExpression( Context context, String sActualExpr )
            throws Exception {
    }

    void setMultiContext( Context context, boolean multiContext) throws Exception
    {
        _multiContext = multiContext;
    }    
    
    boolean isMultiContext( Context context) throws Exception
    {
        return _multiContext;
    }    
    /**
     * Returns an empty list, since an operator references no objects.
     *
     * @param context Enovia context object
     */
    StringList getUsageList( Context context ) {
        return new StringList();
    }
}
