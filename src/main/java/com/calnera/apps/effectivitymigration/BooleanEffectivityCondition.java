/*
 * A constant effectivity condition whose name is either the always-false or the always-true
 * marker. It is a leaf rather than an operator, has no named effectivity, and ignores attempts to
 * change its expression, so only its display text depends on the session.
 */
package com.calnera.apps.effectivitymigration;

import com.calnera.apps.domain.util.i18nNow;

import matrix.db.Context;

class BooleanEffectivityCondition extends EffectivityCondition
{
    BooleanEffectivityCondition(Context context, String effectivityName)
    {
        super(context, effectivityName);
        String effName = effectivityName.trim();
        // The check trims the name, but it only runs when assertions are enabled, so other names
        // are accepted silently otherwise.
        assert (effName.equals("EFF_INVALID") || effName.equals("EFF_VALID"));
    }

    String getActualExpression(Context context)
    {
        return _sEffName;
    }
    
    String getDisplayExpression(Context context)
    {
        String  sDisplayExpr = "";
        // The comparisons are exact and untrimmed, so a name matching neither marker gives an
        // empty display string.
        if (_sEffName.equals("EFF_INVALID"))
        {
            try
            {
                // The label is looked up in the session language; any lookup failure falls back to
                // the fixed English word below.
                sDisplayExpr = i18nNow.getI18nString("Effectivity.FalseExpression.Display", "EffectivityStringResource",  context.getSession().getLanguage());
            }
            catch (Exception e)
            {
                sDisplayExpr = "Invalid";
            }
        }
        else if (_sEffName.equals("EFF_VALID"))
        {
            try
            {
                sDisplayExpr = i18nNow.getI18nString("Effectivity.TrueExpression.Display", "EffectivityStringResource",  context.getSession().getLanguage());
            }
            catch (Exception e)
            {
                sDisplayExpr = "Valid";
            }
        }
        return sDisplayExpr;
    }
    
    boolean isOperator(Context context) 
    {
        return false;
    }

    /**
     * Returns an empty string rather than the marker, so callers collecting named effectivities
     * get nothing from a constant.
     */
    String getEffectivityName(Context context)
    {
        return "";
    }

    /**
     * Intentionally empty: the constant's expression cannot be changed.
     */
    void setActualExpression(Context ctx, String newExpression) throws Exception
    {

    }
}
