/*
 * Renders a table cell showing a plan node's attribute value for the current plan view.
 * renderReadOnlyElement resolves the node's attribute key for the view and looks up the value row
 * in hmAttrKeyToValueMap. It keeps the column's expression result in attributeValueMap and hands
 * the row to renderNodeAttributeElement, which turns it into a link or plain text. The edit path
 * reuses the read-only path. retrieveAttrKeyMappingAgain refills the same lookup map from the
 * plan's attribute value objects.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.div;

public class GetPlanNodeAttributeValue extends PlanTableColumn {

    public static final String DESCRIPTION = "description";
    public static final String AGENT = "Agent";
    public static final String DIV = "div";
    public static final String BRAND = "brand";
    public static final String TYPE = "Type";
    public static final String HM_ATTR_KEY_TO_VALUE = "hmAttrKeyToValue";
    /**
     * Column expression result of the cell being rendered. renderReadOnlyElement sets it just
     * before renderNodeAttributeElement reads the agent, division and brand entries from it, so
     * the two methods share it per call.
     */
    protected Map attributeValueMap;
    protected static final String FACTORY = "factory";

    protected ConcreteElement renderNodeAttributeElement(Map<String, String> map) {
        String attrType = map.get("type");
        String attrValue = map.get(SELECT_SOURCING_PLAN_ATTRIBUTE_VALUE);

        // For supplier attribute values, the shown text becomes the name of the object reached
        // through the plan supplier relationship from the row's id; a FrameworkException is
        // rethrown as the core FrameworkException.
        if (map.get("type")
            .equalsIgnoreCase(PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE)) {
            String vendorId = map.get("id");
            try {
                DomainObject vendorObj = DomainObject.newInstance(RunningState.getContext(), vendorId);
                attrValue = vendorObj.getInfo(RunningState.getContext(), "from[" + PlanConsts.REL_SRC_PLAN_SUPPLIER + "].to.name");
            } catch (FrameworkException e) {
                throw new com.calnera.apps.app.core.FrameworkException(e);
            }
        }
        
        // Translation runs in order: as a type name, then as a range value of Country of Import,
        // then of Channel Definition. Each step runs only if the one before left the text
        // unchanged. An exception is printed, and the text keeps whatever value it had reached.
        if(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE.equals(attrType)) {            
            String attrValueBeforeI18N = attrValue;
            String language = RunningState.getContext().getSession().getLanguage();        
            try {
                attrValue = i18nNow.getTypeI18NString(attrValue, language);
                if(attrValueBeforeI18N.equals(attrValue)) {
                    attrValue = i18nNow.getRangeI18NString("Country of Import", attrValue, language);
                }
                if(attrValueBeforeI18N.equals(attrValue)) {
                    attrValue = i18nNow.getRangeI18NString("Channel Definition", attrValue, language);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }  
        }
        
        URLBuilder urlBuilder = new URLBuilder("../common/emxTree.jsp");
        // Agent, division and brand values render as a link to the related object's tree page,
        // labelled with its name from attributeValueMap; when that entry is missing, rendering
        // falls through to plain text.
        if (PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE.equals(attrType)) {
            Map agent = (Map) attributeValueMap.get(AGENT);
            if (agent != null) {
                urlBuilder.addParameter("objectId", (String) agent.get("id"));
                return new TableLinkSnippet(urlBuilder.toString(), (String) agent.get("name"), null, "").getResultElement();
            }
        } else if (PlanConsts.TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE.equals(attrType)) {
            Map div = (Map) attributeValueMap.get(DIV);
            if (div != null) {
                urlBuilder.addParameter("objectId", (String) div.get("id"));
                return new TableLinkSnippet(urlBuilder.toString(), (String) div.get("name"), null, "").getResultElement();
            }

        } else if (PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE.equals(attrType)) {
            Map brand = (Map) attributeValueMap.get(BRAND);
            if (brand != null) {
                urlBuilder.addParameter("objectId", (String) brand.get("id"));
                return new TableLinkSnippet(urlBuilder.toString(), (String) brand.get("name"), null, "").getResultElement();
            }
        }

        // Any other type, or a missing related object, shows the attribute value as text inside a
        // div.
        div result = new div();

        result.addElement(new TextElement(attrValue));

        return result;
    }

    /**
     * @see com.calnera.apps.app.plan.actions.PlanTableColumn#renderEditableElement(java.lang.String,
     *      java.lang.String, java.lang.String,
     *      com.calnera.apps.app.plan.util.xml.Node,
     *      com.calnera.apps.app.plan.util.xml.NodeTree, int, int,
     *      java.util.Map)
     */
    @Override
    protected ConcreteElement renderEditableElement(String columnGroupName, String columnName, String columnId, Node node,
        NodeTree root, int depth, int index, Map columnExpressionResult) {

        // Editing reuses the read-only rendering, so this column shows no input in edit mode.
        return renderReadOnlyElement(columnGroupName, columnName, columnId, node, root, depth, index, columnExpressionResult);
    }

    /**
     * @see com.calnera.apps.app.plan.actions.PlanTableColumn#renderReadOnlyElement(java.lang.String,
     *      java.lang.String, java.lang.String,
     *      com.calnera.apps.app.plan.util.xml.Node,
     *      com.calnera.apps.app.plan.util.xml.NodeTree, int, int,
     *      java.util.Map)
     */
    @Override
    protected ConcreteElement renderReadOnlyElement(String columnGroupName, String columnName, String columnId, Node node, NodeTree root, int depth, int index, Map columnExpressionResult) {

        // A node with no attribute key for the view shows the row's description. A key with no row
        // in the map shows empty text and leaves attributeValueMap unchanged.
        String attrKey = node.getAttributeValueKey(sourcingPlanViewName);
        if (attrKey == null || attrKey.length() == 0) {
            String value = (String) columnExpressionResult.get(DESCRIPTION);
            return new TextElement(value);
        }

        Map map = (Map) hmAttrKeyToValueMap.get(attrKey);

        if (map == null) {
            return new TextElement("");
        }

        this.attributeValueMap = columnExpressionResult;

        return renderNodeAttributeElement(map);
    }

    /**
     * Queries the plan's attribute value objects for the node's sourcing period, additional
     * sourcing period and view attribute values. It stores every returned row in
     * hmAttrKeyToValueMap by its attribute value key and returns the row for attrKey, or null if
     * the query did not return it.
     */
    protected Map<String, String> retrieveAttrKeyMappingAgain(String rootId, Node node, String attrKey) {
        Set attributeValueList = new HashSet();
        List selectList = new ArrayList();
        selectList.add("id");
        selectList.add("type");
        selectList.add(SELECT_ATTRIBUTE_VALUE_KEY);
        selectList.add(SELECT_SOURCING_PLAN_ATTRIBUTE_VALUE);

        // With a null node or attribute map the value set stays empty; the HashSet drops a value
        // shared by two of the three attributes.
        if (node != null && node.getAttribute() != null) {
            String period = node.getAttribute().get("Sourcing Period");
            String additionalPeriod = node.getAttribute().get("Sourcing Period Additional");
            String view = node.getAttribute().get(sourcingPlanViewName);

            if (period != null) {
                attributeValueList.add(period);
            }
            if (additionalPeriod != null) {
                attributeValueList.add(additionalPeriod);
            }

            if (view != null) {
                attributeValueList.add(view);
            }
        }

        List mapList = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(rootId, attributeValueList, selectList);
        for (Iterator iter = mapList.iterator(); iter.hasNext();) {
            Map map = (Map) iter.next();
            String attrKey1 = (String) map.get(SELECT_ATTRIBUTE_VALUE_KEY);

            // A row whose key is already in the map replaces the earlier entry.
            hmAttrKeyToValueMap.put(attrKey1, map);
        }

        return (Map) hmAttrKeyToValueMap.get(attrKey);
    }

}
