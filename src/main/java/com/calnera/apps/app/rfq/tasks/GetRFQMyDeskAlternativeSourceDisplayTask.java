/*
 * Builds an alternative-source column for a desk table. The attribute to test comes from the
 * column's expression_relationship setting. For each row the code finds the quotation connection
 * and its connected material cost objects. It then checks whether any cost connection has that
 * attribute set to true. The result is an icon for the new-alternative-material column, Yes or No
 * for the allow-alternative-material column when the row is not a product set, and otherwise an
 * empty string.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

public class GetRFQMyDeskAlternativeSourceDisplayTask implements Task<Vector<String>> {

    protected ProgramMap programMap = null;

    public GetRFQMyDeskAlternativeSourceDisplayTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Vector<String> execute() {
        List<String> list = new ArrayList<String>();
        List objectList = programMap.getObjectList();
        Map columnMap = programMap.getColumnMap();
        // The column's attribute expression decides both which attribute is read from each cost
        // connection and which output form is used.
        String relationship = (String) columnMap.get("expression_relationship");
        String attrRFQ = new ExpressionBuilder().attribute(RFQConstants.ATTR_ALLOW_ALTERNATIVE_MATERIAL);
        String attrCMT = new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_NEW_ALTERNATIVE_MATERIAL);
        // Goes across the RFQ product attributes relationship to read the is-product-set flag of
        // the object at the far end.
        String isProductSet = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_IS_PRODUCT_SET);
        // Declared outside the loop, so a row whose lookup throws before this is assigned is
        // rendered with the previous row's value.
        boolean productSet = false;
        for (Iterator itr = objectList.iterator(); itr.hasNext();) {
            boolean isAlternativeMaterial = false;
            Map map = (Map) itr.next();
            // Stays null unless the row's type matches the EBOM constant, in which case it narrows
            // the cost lookup.
            String whereCnd = null;
            try {
                String objId = (String) map.get("id");
                String connId = (String) map.get("id[connection]");
                String relName = (String) map.get("relationship");
                String type = "";
                // For rows reached through the quotation selected component relationship, the row
                // id is opened as a relationship. Its type is read, and the product set flag is
                // read from the from-object of the product selected component relationship that
                // points to it.
                if (relName != null && relName.equalsIgnoreCase(RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT)) {
                    DomainRelationship relationship1 = new DomainRelationship(objId);
                    StringList selects = new StringList();
                    selects.add("type");
                    selects.add(new ExpressionBuilder().tomid(RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT).from().id().toString());

                    Hashtable map1 = relationship1.getRelationshipData(RunningState.getContext(), selects);
                    // The relationship data returns each select as a StringList, so the first
                    // element holds the value.
                    type = (String) ((StringList) map1.get("type")).get(0);
                    String newCMTselectedItem = (String) ((StringList) map1
                        .get(new ExpressionBuilder().tomid(RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT).from().id().toString())).get(0);
                    SurrogateObject prdSetObj = new SurrogateObject(newCMTselectedItem);
                    // Boolean.parseBoolean treats only "true", in any letter case, as true; a
                    // missing value gives false.
                    productSet = Boolean.parseBoolean(prdSetObj.getData(isProductSet));
                }
                else {
                    SurrogateObject prdSetObj = new SurrogateObject(objId);
                    type = prdSetObj.getData("type");
                    productSet = Boolean.parseBoolean(prdSetObj.getData(isProductSet));

                }
                // Product set rows are only checked when the column is the
                // new-alternative-material column.
                if (!productSet || attrCMT.equals(relationship)) {

                    if (ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM.equals(type)) {
                        try {
                            FilterCondition fc1 = new FilterCondition(new ExpressionBuilder().to().from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT)
                                .torel().id().toString(), ConditionOperator.EQUAL, objId);

                            whereCnd = fc1.toString();

                            // For this type the connection used for the cost lookup is replaced by
                            // the one returned from getFromRelID for the row's connection.
                            connId = ConnectionHelper.getFromRelID(RunningState.getContext(), connId);
                        }
                        catch (Exception e) {
                            LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
                        }
                    }

                    // A null or empty connection id skips the cost lookup, leaving the flag false.
                    if (connId != null && connId.length() > 0) {

                        SurrogateRelationship surRel = new SurrogateRelationship(connId);
                        List<Map> costMatList = (List) surRel.getRelatedObjects(RFQConstants.REL_CMT_RFQ_QUOTATION_MATERIAL_COST, RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST,
                            true, whereCnd);

                        for (Iterator iterator = costMatList.iterator(); iterator.hasNext();) {
                            Map costMatMap = (Map) iterator.next();
                            String alAppConnId = (String) costMatMap.get("id[connection]");
                            SurrogateRelationship appCostMat = new SurrogateRelationship(alAppConnId);
                            isAlternativeMaterial = Boolean.parseBoolean(appCostMat.getData(relationship));
                            // The loop stops at the first cost connection whose attribute is true;
                            // one flagged material is enough.
                            if (isAlternativeMaterial)
                                break;
                        }
                    }

                }
            }
            catch (Exception e) {
                // A failing row is reported on the console and still produces output from the
                // flags set so far.
                e.printStackTrace();
                new FrameworkException(e);
            }

            if (isAlternativeMaterial) {
                if (attrCMT.equals(relationship)) {
                    HTMLSnippet hlSnippet = new HTMLSnippet(
                        HTMLSnippet.createImageTag("../common/images/iconSmallHigherRevision.gif", "Alternative Source"));
                    list.add(hlSnippet.toString());
                }
                else if (attrRFQ.equals(relationship) && !productSet) {
                    list.add("Yes");
                }
            }
            else {
                // Non-product-set rows in the allow-alternative-material column with no flagged
                // cost show "No"; all other rows get an empty string.
                if (attrRFQ.equals(relationship) && !productSet) {
                    list.add("No");
                }
                else {
                    list.add("");
                }
            }
        }
        return new Vector<String>(list);
    }

}
