/*
 * A thin subclass of CFFEffectivityExpression. Every constructor and method passes its arguments
 * unchanged to the matching superclass constructor or method. Parsing, display text, the actual
 * expression and XML generation therefore behave exactly as the superclass defines them, and this
 * type only fixes which entry points callers use.
 */
package com.calnera.apps.effectivity;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.jdom.Document;

import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

public class EffectivityExpression extends CFFEffectivityExpression
{
    public EffectivityExpression(Context context, String effectivityForGeneralClass) throws FrameworkException
    {
        super(context, effectivityForGeneralClass);
    }
    
    /**
     * Protected, so only code in this package or a subclass can build an expression from a
     * preloaded map of effectivity programs.
     */
    protected EffectivityExpression(Context context, String effectivityForGeneralClass, Map effectivityProgramsMap) throws Exception
    {
        super(context, effectivityForGeneralClass, effectivityProgramsMap);
    }
    
    public EffectivityExpression(Context context, String effectivityExpressionXML, StringList definitionPhysicalIds, StringList definitionNames) throws Exception
    {
        super(context, effectivityExpressionXML, definitionPhysicalIds, definitionNames);
    }
    
    public EffectivityExpression(Context context, String expression, String sLanguagePreference) throws FrameworkException
    {
        super(context, expression, sLanguagePreference);
    }
    
    
    /**
     * Protected like the map form; it builds from a vector of definitions plus parsed expression
     * data rather than from a string.
     */
    protected EffectivityExpression(Context context, Vector EffectivityDefinitions, Document expressionData) throws FrameworkException
    {
        super(context,EffectivityDefinitions,expressionData);
    }
    
    public String getDisplayExpression(Context context)throws Exception
    {
        return super.getDisplayExpression(context);
    }
    
    /**
     * Unlike the display form, this declares no checked exception.
     */
    public String getActualExpr(Context context)
    {
        return super.getActualExpr(context);
    }
    
    public static void testClass(Context context, String effectivityExpressionPath) throws Exception
    {
        // Static, so it is forwarded by class name; no instance is created.
        CFFEffectivityExpression.testClass(context, effectivityExpressionPath);
    }
    public static String generateXMLExpressionForDisplay(Context context, Map displayObject) throws Exception
    {
        return CFFEffectivityExpression.generateXMLExpressionForDisplay(context,displayObject);
    }
}
