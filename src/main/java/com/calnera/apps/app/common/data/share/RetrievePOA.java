/*
 * Describes a query for agent and production office objects that combines a caller-supplied where
 * clause, an optional filter and an optional agent capability into one where string.
 * buildCondition supplies that string, and getType supplies the comma-separated type list. The
 * capability key is first translated to a process name through a property lookup; that name is
 * then compared with the names of objects reached through the capability relationship.
 */
package com.calnera.apps.app.common.data.share;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

public class RetrievePOA extends RetrieveQuery {
    /**
     * Schema names are resolved once, when the class loads; the symbolic constants below repeat
     * the same keys.
     */
    public static final String TYPE_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty(
            "type_ProductionOffice");
    public static final String TYPE_AGENT = PropertyUtil.getSchemaProperty("type_Agent");
    public static final String REL_CAPABILITY = PropertyUtil
            .getSchemaProperty("relationship_Capability");

    public static final String SYMBOLIC_TYPE_AGENT ="type_Agent";
    public static final String SYMBOLIC_TYPE_PRODUCTION_OFFICE ="type_ProductionOffice";
    public static final String SYMBOLIC_REL_CAPABILITY ="relationship_Capability" ;
    /**
     * These are the capability keys accepted by the constructor; getMapAgentProcessMapping maps
     * each one to a property value.
     */
    public static final String MPOA = "MPOA";
    public static final String FGPOA = "FGPOA";
    public static final String QCPOA = "QCPOA";
    public static final String ALLOCATIONPOA = "AllocationPOA";
    private String strWhereExpr = null;
    private String strFilteredExpr = null;
    private String strAgentCapability = null;

    /**
     * A new map is built on every call by reading each property through the current running
     * context. A domain FrameworkException from any lookup is rethrown as the core
     * FrameworkException.
     */
    public static Map<String, String> getMapAgentProcessMapping() {
        Map<String, String> map = new HashMap<String, String>();
        try {
            map.put(MPOA, EnoviaResourceBundle.getProperty(RunningState.getContext(), 
                    "emxSourcingAccelerator.AgentProcess.MPOA"));
            map.put( FGPOA, EnoviaResourceBundle.getProperty(RunningState.getContext(), 
                    "emxSourcingAccelerator.AgentProcess.FGPOA"));
            map.put(QCPOA, EnoviaResourceBundle.getProperty(RunningState.getContext(), 
                    "emxSourcingAccelerator.AgentProcess.QCPOA"));
            map.put(ALLOCATIONPOA, EnoviaResourceBundle.getProperty(RunningState.getContext(), 
                    "emxSourcingAccelerator.AgentProcess.AllocationPOA"));
        } catch (FrameworkException e) {
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }
        return map;
    }

    public RetrievePOA(String strWhereExpr, String strFilteredExpr, String strAgentCapability) {
        super();
        this.strWhereExpr = strWhereExpr;
        this.strFilteredExpr = strFilteredExpr;
        this.strAgentCapability = strAgentCapability;
    }

    /**
     * The parts are joined in a fixed order: where clause, filter, then capability. For example,
     * where "a", no filter and capability MPOA give (a) && <capability name path> == "p", where p
     * is the MPOA property value.
     */
    protected String buildCondition() {
        StringBuilder sbCondition = new StringBuilder();
        if (this.strWhereExpr != null) {
            sbCondition.append("(");
            sbCondition.append(this.strWhereExpr);
            sbCondition.append(")");
        }
        if (this.strFilteredExpr != null && this.strFilteredExpr.length() > 0) {
            // The filter is always wrapped in parentheses. For example, where "a" and filter "b"
            // give "(a)&&(b)", while filter "b" alone gives "(b)".
            if (sbCondition.length() > 0) {
                sbCondition.append("&&");
                sbCondition.append("(");
                sbCondition.append(this.strFilteredExpr);
                sbCondition.append(")");
            } else
                sbCondition.append("(").append(this.strFilteredExpr).append(")");
        }
        if (this.strAgentCapability != null && this.strAgentCapability.length() > 0) {
            // The mapping is rebuilt for this lookup, so each call to buildCondition reads the
            // properties again.
            String strProcess = getMapAgentProcessMapping().get(this.strAgentCapability);
            if (sbCondition.length() > 0)
                sbCondition.append(" && ");
            sbCondition.append(new ExpressionBuilder().from(REL_CAPABILITY).to().name());
            sbCondition.append(" == \"");
            sbCondition.append(strProcess);
            sbCondition.append("\"");
        }
        return sbCondition.toString();
    }

    /**
     * Returns the agent type, then the production office type, joined by a comma.
     */
    public String getType() {
        StringBuilder sbType = new StringBuilder();
        sbType.append(TYPE_AGENT).append(",").append(TYPE_PRODUCTION_OFFICE);
        return sbType.toString();
    }

}
