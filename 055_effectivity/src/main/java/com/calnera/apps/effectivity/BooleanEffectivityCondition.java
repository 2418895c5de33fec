/*
 * Models a fixed true-or-false effectivity condition whose name must be EFF_INVALID or EFF_VALID.
 * It reports itself as a non-operator with an empty effectivity name and returns its stored name
 * as the actual expression. It ignores any attempt to change that expression and maps the name to
 * a localized display label.
 */
package com.calnera.apps.effectivity;

import com.calnera.apps.domain.util.i18nNow;

import matrix.db.Context;

/*
 ** This class represents a boolean effectivity condition.
 ** The BooleanEffectivity are "EFF_INVALID" and "EFF_VALID".
 ** This BooleanEffectivity expression should not be changed.
 */
class BooleanEffectivityCondition extends EffectivityCondition {
    BooleanEffectivityCondition(Context context,
            String effectivityName) {
        super(context, effectivityName);

        String sEff_name = effectivityName.trim(); 
        // The check compares a trimmed copy and runs only when JVM assertions are enabled, so
        // other names are not rejected when assertions are off.
        assert (sEff_name.equals("EFF_INVALID") || sEff_name.equals("EFF_VALID"));
    }
    
    boolean isOperator(Context context) { 
        return false; 
    }
    String getEffectivityName(Context context) { return ""; }
    
    String getActualExpression(Context context) { return _sEffName; }
    void setActualExpression(Context context, String actualExpr)
        throws Exception {
        // ACTUAL EXPRESSION FOR BooleanEffectivity SHOULD NOT BE CHANGED.
        // THEREFORE, DO NOTHING.
    }
    /**
     * Looks up a label for the session language and falls back to a fixed English word if the
     * lookup throws; any other name yields an empty string.
     */
    String getDisplayExpression(Context context) {
        String res = "";
        if (_sEffName.equals("EFF_INVALID")) {
            try {
                res =   i18nNow.getI18nString("Effectivity.FalseExpression.Display",
                                              "EffectivityStringResource",
                                              context.getSession().getLanguage());
            } catch (Exception e) {
                res = "Invalid";
            }
        } else if (_sEffName.equals("EFF_VALID")) {
            try {
                res =  i18nNow.getI18nString("Effectivity.TrueExpression.Display",
                                             "EffectivityStringResource",
                                             context.getSession().getLanguage());
            } catch (Exception e) {
                res = "Valid";
            }
        }
        return res;
    }
}
