/*
 * Represents an effectivity term that is a fixed answer, with a name starting with "EFF_VALID" or
 * "EFF_INVALID", rather than an expression over variables. The constructor may take a context id
 * from the name, and getDisplayExpression uses that id to put a context name in front of a
 * localized Valid or Invalid label. It has no usages and is never an operator.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;

import matrix.db.Context;
import matrix.util.StringList;

public class BooleanEffectivityCondition extends EffectivityCondition
{

    public BooleanEffectivityCondition( Context c, String effName )
    {
        super( c, effName );
        ConfigTrace.TraceIn("ConfigExpressionModeler","BooleanEffectivityCondition");
        
        effName = effName.trim();

        // The assert only runs when the JVM has assertions enabled; otherwise a name with another
        // prefix is accepted and later gets no label.
        assert(effName.startsWith("EFF_INVALID") || effName.startsWith("EFF_VALID"));
        
        // The id runs from just after the marker to the first "]" in the name:
        // "EFF_VALID[PHY@EF:abc]" has the marker at 10, so the substring from 17 to 20 gives
        // "abc".
        if ( effName.contains("PHY@EF:") )
        {
            int indexStart = effName.indexOf("PHY@EF:");
            int indexEnd   = effName.indexOf("]");
            _configContextId = effName.substring(indexStart+"PHY@EF:".length(), indexEnd);
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    String getEffectivityName(Context c) { return ""; }

    String getActualExpression( Context c )
    {
        return ( _sEffName );
    }

    void setActualExpression( Context c, String sExpr ) throws Exception
    {
    }

    
    /**
     * Builds "<context name>[<label>]" when a context id is set, else just the label, e.g.
     * "Valid".
     */
    @SuppressWarnings("boxing")
	String getDisplayExpression(Context context)
    {
        StringBuffer sb = new StringBuffer();
        if (_configContextId!=null && !_configContextId.isEmpty())
        {
            // A failed type lookup or name format is ignored, so the name prefix and its "[" are
            // left out.
            try { 
                String contextType = DomainObject.newInstance(context, _configContextId).getInfo(context, "type");
                sb.append(getFormattedContextName(context, _configContextId, contextType));
                sb.append("[");
            }
            catch (Exception e) {/*Ignore*/}
        }

        // If the resource lookup throws, the label falls back to the plain English text.
        if (_sEffName.startsWith("EFF_INVALID")) {
            try {
                sb.append( ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource", "Effectivity.FalseExpression.Display","Invalid"));
            }
            catch(Exception ignored) {
                sb.append("Invalid");
            }
        }
        else if (_sEffName.startsWith("EFF_VALID")) {
            try {
                sb.append( ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource", "Effectivity.TrueExpression.Display","Valid"));
            }
            catch(Exception ignored) {
                sb.append("Valid");
            }
        }

        if (_configContextId!=null && !_configContextId.isEmpty()) {
            sb.append("]");
        }

        return sb.toString();
    }

    StringList getUsageList( Context c )
    {
        return new StringList();
    }

    boolean isOperator( Context c )
    {
        return false;
    }
}
