/*
 * execute reads two requested ids and a comma-separated list of object ids from requestMap. For
 * each object it fetches the id and name of the targets reached over relationshipName1 and
 * relationshipName2. It stops at the first object whose targets match both requested values and
 * returns a failed Result with message E0102. inAOModule chooses which request fields are read,
 * and in that mode a missing supplier fails at once with E0107. The relationship names and message
 * labels are set through setters before execute runs.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.action.ValidationAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Fails when one of the selected objects is already connected to both the requested
 * allocation office (or supplier) and the requested FGPOA (or factory).
 * </p>
 */
public class ValidationAllocOfficeSupplierFGPOAForChange implements ValidationAction {
    /**
     * Request parameters; when null, execute returns an empty Result with no rule recorded.
     */
    private Map requestMap = null;
    /**
     * Relationship followed to reach the allocation office or supplier; relationshipName2 reaches
     * the FGPOA or factory.
     */
    private String relationshipName1 = "";
    private String relationshipName2 = "";
    /**
     * Labels placed in the error messages: msgField fills parameters 0, 1 and 3, and msgModule
     * fills parameter 2.
     */
    private String msgField = "";
    private String msgModule = "";
    
    /**
     * Switches the request field names to the supplier field and "Factory", and turns on the
     * missing-supplier check.
     */
    private boolean inAOModule = false;
    
    /**
     * Key under which every outcome of this validation is merged into the Result.
     */
    private static final String RULE_NAME = "checkSameValue";    

    public Map getRequestMap() {
        return  requestMap;
    }

    public void setRequestMap(Map request) {
        requestMap = request;
    }

    public String getRelationshipName1() {
        return relationshipName1;
    }

    public void setRelationshipName1(String rel) {
        relationshipName1 = rel;
    }

    public String getRelationshipName2() {
        return relationshipName2;
    }

    public void setRelationshipName2(String rel) {
        relationshipName2 = rel;
    }

    
    public String getMsgField() {
		return msgField;
	}

	public void setMsgField(String msgField) {
		this.msgField = msgField;
	}

	public String getMsgModule() {
		return msgModule;
	}

	public void setMsgModule(String msgModule) {
		this.msgModule = msgModule;
	}

	public Result execute() {
        try {
            Result resultSet = new Result();
            if (requestMap != null) {
            	// Example: with inAOModule false, the request values under "AllocationOffice" and
            	// "FGPOA" are compared.
            	String fieldName1 = this.inAOModule?AOConstants.FORM_FIELD_SUPPLIER:"AllocationOffice";
            	String fieldName2 = this.inAOModule?"Factory":"FGPOA";
                
            	String styleAllocOfficeOID = (String) requestMap.get(fieldName1);
                String styleFGPOAOID = (String) requestMap.get(fieldName2);
                String styleObjectIDs = (String) requestMap.get("objectIds");
                
                // An empty first field fails only in AO module mode; outside it, a null office
                // simply matches no object below.
                if (UIUtil.isNullOrEmpty(styleAllocOfficeOID)&&this.inAOModule){
                	Message m = new Message("E0107", Message.MessageType.ERROR);
                	Message p1 = new Message(msgField);
                    Message p2 = new Message(msgModule);
                    m.setParameter(0, p1.toString());
                    m.setParameter(1, p1.toString());
                    m.setParameter(2, p2.toString());
                    m.setParameter(3, p1.toString());
                    resultSet.merge(RULE_NAME, false, m);
                    return resultSet;
                }

                // A null or empty id list skips the comparison, and the rule passes.
                if (styleObjectIDs != null && styleObjectIDs.length() > 0) {
                    // For example, "a,b" gives two ids; nothing is trimmed, so spaces stay part of
                    // an id.
                    String[] pSplitStyleIds = styleObjectIDs.split(",");

                    // Each expression serves both as a selectable and as the key for its value in
                    // the returned maps.
                    final String relAllocationIndicatorToSelect = new ExpressionBuilder().from(relationshipName1).to().id().toString();
                    final String propAllocationIndicatorNameToSelect = new ExpressionBuilder().from(relationshipName1).to().name().toString();
                    final String relStyleIndicatorToSelect = new ExpressionBuilder().from(relationshipName2).to().id().toString();
                    final String propStyleIndicatorNameToSelect = new ExpressionBuilder().from(relationshipName2).to().name().toString();

                    List<String> objectSelectables = new ArrayList<String>();
                    objectSelectables.add(relAllocationIndicatorToSelect);
                    objectSelectables.add(relStyleIndicatorToSelect);
                    objectSelectables.add(propStyleIndicatorNameToSelect);
                    objectSelectables.add(propAllocationIndicatorNameToSelect);

                    ObjectInfoRetriever retriever = new ObjectInfoRetriever(pSplitStyleIds);
                    // Each returned map holds the four selected values, keyed by their
                    // expressions.
                    Collection<Map> matchedStyleIds = (Collection)retriever.getData(new String[] {
                            relAllocationIndicatorToSelect, relStyleIndicatorToSelect,propStyleIndicatorNameToSelect,propAllocationIndicatorNameToSelect });

                    for (Map matchedStyleId : matchedStyleIds) {
                        String iteratedStyleAllocationIndicatorID =  (String) matchedStyleId.get(relAllocationIndicatorToSelect);
                        String iteratedStyleStyleIndicatorID =  (String) matchedStyleId.get(relStyleIndicatorToSelect);
                        String iteratedStyleStyleIndicatorName =  (String) matchedStyleId.get(propStyleIndicatorNameToSelect);
                        String iteratedStyleAllocationIndicatorName =  (String) matchedStyleId.get(propAllocationIndicatorNameToSelect);

                        // A requested value matches either the connected object's id or its name,
                        // so the request may carry either form; for example, an FGPOA value "F1"
                        // matches an object whose second target has id F1 or name F1.
                        boolean supplierCheck = (styleFGPOAOID != null && (styleFGPOAOID.equals(iteratedStyleStyleIndicatorID)||styleFGPOAOID.equals(iteratedStyleStyleIndicatorName)));

                        // Both sides must match on the same object; an object that matches only
                        // one side does not fail the rule.
                        if ((styleAllocOfficeOID != null && (styleAllocOfficeOID.equals(iteratedStyleAllocationIndicatorID)||styleAllocOfficeOID.equals(iteratedStyleAllocationIndicatorName))) && supplierCheck) {
                        	Message m = new Message("E0102", Message.MessageType.ERROR);
                        	Message p1 = new Message(msgField);
                            Message p2 = new Message(msgModule);
                            m.setParameter(0, p1.toString());
                            m.setParameter(1, p1.toString());
                            m.setParameter(2, p2.toString());
                            m.setParameter(3, p1.toString());
                            resultSet.merge(RULE_NAME, false, m);
                            // Returning at the first clash means at most one error message is
                            // reported.
                            return resultSet;
                        }
                    }
                }
                // Reached only when no object clashes, or when there are no ids to check, and
                // records a passing rule.
                resultSet.merge(RULE_NAME, true);
            }
            return resultSet;
        } catch (RuntimeException re) {
            LogUtil.error(AAConstants.PACKAGE_NAME, re.toString(), re);
            throw re;
        } catch (Exception e) {
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
        }
    }

	public boolean isInAOModule() {
		return inAOModule;
	}

	public void setInAOModule(boolean inAOModule) {
		this.inAOModule = inAOModule;
	}
}
