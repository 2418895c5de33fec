/*
 * Creates CMT material cost attribute-group objects for a line item from default attribute values
 * keyed by BOM component connection ids. execute loads the line item's BOM holder, its first-level
 * components and the RFQ currency, then picks a branch by product type. A plain product handles
 * the whole map against its own BOM. A pack or set treats each top-level key as a sub-product
 * component, finds that component's referenced BOM holder, and handles the nested map against that
 * sub-BOM. The isSet, isPack and packCount fields are set in execute before the helpers read them,
 * so the helpers depend on that call order.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.rfq.LineItem;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Task that always reports the "continue" action; the object creation it performs is its side
 * effect, and any failure is logged and rethrown as FrameworkException.
 */
public class CreateCMTRFQMaterialCostTask implements Task<HashMap<String, String>>
{
	private static final String COLUMN_INCLUDE = "Include";

	private static final String COLUMN_ALLOW_ALT = "AllowAlt";

	private static final String COLUMN_QTY = ApparelSourcingDomainConstants.ATTR_QTY;

	private static final String COLUMN_QTYUOM = "QtyUOM";

	private static final String COLUMN_COST = "Cost";

	private static final String COLUMN_REMARKS = "Remarks";

    /**
     * Groups the column-name constants above in a fixed order.
     */
    private static final String[] COLUMN_KEYS = {COLUMN_INCLUDE, COLUMN_ALLOW_ALT, COLUMN_QTY, COLUMN_QTYUOM, COLUMN_COST, COLUMN_REMARKS};

	private String lineItemId = null;

	private String productId = null;

	/**
	 * Product-type flags and the pack count are written by execute and read by
	 * createRFQCMTMaterialCost, so the helper sees the type of the product currently being
	 * processed.
	 */
	private boolean isSet = false;
	
	private boolean isPack = false;
	
	/**
	 * Stays "1" unless the product is a pack; it is still written to the pack count attribute for
	 * every created group.
	 */
	private String packCount = "1";

	/**
	 * The context is captured once, when the task is constructed, and used for every database
	 * call.
	 */
	private Context context = RunningState.getContext();

	/**
	 * For a plain product, the keys are original component connection ids mapping to attribute
	 * maps. For a pack or set, the keys are sub-product component ids whose values are maps of
	 * that same shape.
	 */
	private Map<String, Object> defaultAttrValueMap = null;

	private static final String SEL_KIND_OF_FABRIC = new ExpressionBuilder().to().kindof(RFQConstants.TYPE_FABRIC);

	private static final String SEL_KIND_OF_TRIM = new ExpressionBuilder().to().kindof(RFQConstants.TYPE_TRIM);

	/**
	 * Selects the material object on the to side of a component connection.
	 */
	private static final String SEL_SELECT_MATERIAL_ID = new ExpressionBuilder().to().id().toString();

	/**
	 * Reaches, through the component-clone relationship, the id of the original component
	 * connection that a current component was cloned from.
	 */
	private static final String SEL_ORIGINAL_COMPONENT_ID = new ExpressionBuilder().tomid(SUCConstants.REL_COMPONENT_CLONE).fromrel().id().toString();

	public CreateCMTRFQMaterialCostTask(String lineItemId, String productId,
			Map<String, Object> defaultAttrValueMap)
	{
		this.lineItemId = lineItemId;
		this.productId = productId;
		this.defaultAttrValueMap = defaultAttrValueMap;
	}

    /* (non-Javadoc)
     * @see com.calnera.apps.app.common.util.mediator.Task#execute()
     */
    @Override
    public HashMap<String, String> execute()
    {
        // The same instruction map is returned whether or not any work was done.
        HashMap<String, String> instructionMap = new HashMap<String, String>();
        // Nothing is created for a null or empty default map, but "continue" is still returned.
        if ((defaultAttrValueMap != null) && (defaultAttrValueMap.size() > 0)) {
            try {
                LineItem lineItem = new LineItem(context, lineItemId);
                DomainObject lineItemDomainObject = lineItem.getDomainObject();
                String bomHolderId = lineItem.getBOMHolderOID(context);
                // Only first-level EBOM parts of the BOM holder are read (see
                // getBOMAllComponents).
                MapList allComponents = getBOMAllComponents(context, bomHolderId);
                // Follows relationship_LineItem toward the owning RFQ; its currency is passed to
                // every created cost group.
                DomainObject rfq = ConnectionHelper.getRelatedType(context, lineItemDomainObject, "relationship_LineItem", false);
                String currency = rfq.getAttributeValue(context, RFQConstants.ATTR_CURRENCY);

                DomainObject product = DomainObject.newInstance(context, productId);
                String productType = product.getInfo(context, "type");
                isPack = RFQConstants.TYPE_PRODUCT_PACK.equals(productType);
                isSet = RFQConstants.TYPE_PRODUCT_SET.equals(productType);
                // A pack or a set carries a nested BOM per sub-product, so each top-level key must
                // be resolved to its own sub-BOM.
                if (isPack || isSet) {
                	if (isPack) {
                		packCount = product.getAttributeValue(context, RFQConstants.ATTR_PACK_COUNT);
                	}
                    // Maps the defaults' original component ids to the component connections of
                    // the line item's current BOM.
                    HashMap<String, String> orgCurrentCompIdMap = buildOrgCurrentCompIdMap(allComponents);

                    String relBOMHolderSelectable = new ExpressionBuilder().frommid(RFQConstants.REL_REFERENCED_BOM_HOLDER).to().id().toString();

                    HashMap<String, String> currentCompIdBOMHolderIdMap = new HashMap<String, String>();

                    // Holds the current connection id for each top-level key, in key-set order, so
                    // the referenced BOM holders can be fetched in one batched call.
                    String[] currentCompIds = new String[defaultAttrValueMap.size()];
                    int index = 0;
                    for (String orgcompId : defaultAttrValueMap.keySet()) {
                        currentCompIds[index] = orgCurrentCompIdMap.get(orgcompId);
                        ++index;
                    }

                    StringList relSelectableList = new StringList();
                    relSelectableList.add(relBOMHolderSelectable);
                    relSelectableList.add("id");

                    // One relationship query returns, for each current component, its connection
                    // id and the BOM holder it references. These are indexed so the loop below can
                    // look them up by id.
                    List relInfo = DomainRelationship.getInfo(context, currentCompIds, relSelectableList);
                    for (Iterator iter = relInfo.iterator(); iter.hasNext();) {
                        Map<String, String> currentRelInfo = (Map<String, String>) iter.next();
                        currentCompIdBOMHolderIdMap.put(currentRelInfo.get("id"), currentRelInfo.get(relBOMHolderSelectable));
                    }

                    for (String orgCompId : defaultAttrValueMap.keySet()) {
                        String currentCompId = orgCurrentCompIdMap.get(orgCompId);
                        String subBomHolderId = currentCompIdBOMHolderIdMap.get(currentCompId);
                        MapList subAllComponents = getBOMAllComponents(context, subBomHolderId);
                        // The current component id becomes parentId, which set products use as the
                        // target connection for the selected-component links.
                        createRFQCMTMaterialCost(lineItemDomainObject, currentCompId, currency, subAllComponents, (Map<String, Object>) defaultAttrValueMap.get(orgCompId));
                    }
                } else {
                    // A plain product needs no parent connection, so null is passed and the whole
                    // default map is applied to the top-level BOM.
                    createRFQCMTMaterialCost(lineItemDomainObject, null, currency, allComponents, defaultAttrValueMap);
                }

            } catch (Exception exp) {
                // Logs under the package name before wrapping, so the failure is recorded even if
                // the caller discards the exception.
                LogUtil.error(this.getClass().getPackage().getName(), exp.toString());
                throw new FrameworkException(exp);
            }
        }
        instructionMap.put("Action", "continue");
        return instructionMap;
    }

    /**
     * Build a map that has original component id as key and current component id as value
     * 
     * @param allComponents
     * @return
     */
    private HashMap<String, String> buildOrgCurrentCompIdMap(MapList allComponents)
    {
        // If two components share one original id, the later one in iteration order wins.
        HashMap<String, String> orgCurrentCompIdMap = new HashMap<String, String>();
        for (Iterator iter = allComponents.iterator(); iter.hasNext();) {
            Map<String, String> component = (Map<String, String>) iter.next();
            String currentCompId = component.get("id[connection]");
            orgCurrentCompIdMap.put(component.get(SEL_ORIGINAL_COMPONENT_ID), currentCompId);
        }
        return orgCurrentCompIdMap;
    }

    /**
     * create attribute group and connects to lineItem
     * 
     * @param lineItemDomainObject
     * @param parentId
     * @param currency
     * @param allComponents
     * @param attrValueMap
     * @throws Exception
     */
    private void createRFQCMTMaterialCost(DomainObject lineItemDomainObject, String parentId, String currency, MapList allComponents, Map<String, Object> attrValueMap)
            throws Exception
    {
        // The map is built from the components passed in (the top-level BOM or a sub-BOM), so keys
        // resolve only within that BOM.
        HashMap<String, String> orgCurrentCompIdMap = buildOrgCurrentCompIdMap(allComponents);
        if (attrValueMap != null && attrValueMap.size() > 0) {
            // The keys are original component connection ids; their relationship info supplies the
            // material and whether it is a fabric or a trim.
            String[] relIds = attrValueMap.keySet().<String> toArray(new String[0]);
            StringList relSelectList = new StringList();
            relSelectList.add("id");
            relSelectList.add(SEL_SELECT_MATERIAL_ID);
            relSelectList.add(SEL_KIND_OF_FABRIC);
            relSelectList.add(SEL_KIND_OF_TRIM);

            List relInfo = DomainRelationship.getInfo(context, relIds, relSelectList);
            
            Map<String, String> cmtMaterialAttrValueMap = new HashMap<String, String>();
            // One shared attribute map is applied to every group created in this call. For packs,
            // the total fabric cost entry is replaced before each use.
            cmtMaterialAttrValueMap.put(RFQConstants.ATTR_PACK_COUNT, packCount);
            if (isSet||isPack) {
            	cmtMaterialAttrValueMap.put(RFQConstants.ATTR_IS_SUB_PRODUCT, "TRUE");
            }
            for (Map<String, String> currentRelInfo : (List<Map<String, String>>) relInfo) {
                String relId = currentRelInfo.get("id");
                String materialId = currentRelInfo.get(SEL_SELECT_MATERIAL_ID);
                String isFabric = currentRelInfo.get(SEL_KIND_OF_FABRIC);
                String isTrim = currentRelInfo.get(SEL_KIND_OF_TRIM);

                // Components without a material, or whose material is neither a fabric nor a trim,
                // are skipped and get no cost group.
                if (materialId != null && materialId.length() != 0) {
                    boolean isCurrentFabric = Boolean.parseBoolean(isFabric);
                    boolean isCurrentTrim = Boolean.parseBoolean(isTrim);
                    if (isCurrentFabric || isCurrentTrim) {
                        Map<String, String> attrValue = (Map<String, String>) attrValueMap.get(relId);

                        DomainObject attrGroup = createRFQCMTMtrlCostInstance(orgCurrentCompIdMap.get(relId), lineItemDomainObject, materialId, currency, attrValue, isCurrentFabric, isCurrentTrim);
                        // For a set, the cost group is linked to the sub-product's component
                        // connection twice, once with each of the two selected-component
                        // relationship types. MQL "torel" targets the connection id parentId.
                        if (isSet) {
                            String createCMTMtrlCostConnMQL = "add connection '$1' from $2 " + " torel $3";
                            MqlUtil.mqlCommand(context, createCMTMtrlCostConnMQL, RFQConstants.REL_RFQ_COST_SELECTED_COMPONENT, attrGroup.getObjectId(), parentId);

                            MqlUtil.mqlCommand(context, createCMTMtrlCostConnMQL, RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT, attrGroup.getObjectId(), parentId);
                        }
                        // Packs scale the fabric cost by the pack count. For example, a stored
                        // total of 2.50 and a pack count of 3 give 7.50 before rounding. A missing
                        // or non-numeric stored value counts as zero.
                        if (isPack) {
                        	String attrFabricCost = attrGroup.getAttributeValue(context, RFQConstants.ATTR_TOTAL_FABRIC_COST);
                        	BigDecimal totalFabricCost = attrFabricCost != null && attrFabricCost.matches(CommonPatterns.numericPattern()) ? new BigDecimal(attrFabricCost) : BigDecimal.ZERO;
                        	totalFabricCost = totalFabricCost.multiply(new BigDecimal(packCount));
                        	cmtMaterialAttrValueMap.put(RFQConstants.ATTR_TOTAL_FABRIC_COST, MathHelper.round("emxSourcingAccelerator.RFQ.FabricCost", totalFabricCost).toPlainString());
                        }
                        // Runs after the defaults have been applied in
                        // createRFQCMTMtrlCostInstance, so the pack-scaled fabric cost replaces
                        // the stored value.
                        attrGroup.setAttributeValues(context, cmtMaterialAttrValueMap);
                    }
                }
            }
        }
    }

    /**
     * get components of specific bom header
     * 
     * @param context
     * @param bomHolderId
     * @throws Exception
     * @return
     */
    private MapList getBOMAllComponents(Context context, String bomHolderId) throws Exception
    {
        MapList allComponents = new MapList();
        String objectWhere = "";
        // Gives the same expression as SEL_ORIGINAL_COMPONENT_ID. It is selected on each
        // connection so that buildOrgCurrentCompIdMap can pair each clone with its original.
        String selectComponentId = new ExpressionBuilder().tomid(SUCConstants.REL_COMPONENT_CLONE).fromrel().id().toString();

        StringList objSelects = new StringList();
        objSelects.add("id");
        StringList stringList = new StringList();
        stringList.add("id[connection]");
        stringList.add(selectComponentId);
        DomainObject dobj = DomainObject.newInstance(context, bomHolderId);
        // Walks one level in the from direction, with an empty object where clause, returning the
        // part id plus the connection id and original component id of each link.
        allComponents = dobj.getRelatedObjects(context, StyleConstants.RELATIONSHIP_BOMHOLDER_EBOM, // rel pattern
                DomainConstants.TYPE_PART, // object pattern
                objSelects, // StringList objectSelects
                stringList, // StringList relationshipSelects
                false, // boolean to direction
                true, // boolean from direction
                (short) 1, // recursion terminal level
                objectWhere, // object where clause
                "", 0);
        return allComponents;
    }

    /**
     * create attribute Group and connects to line item
     * @param currentComponentId
     * @param lineItemDomainObject
     * @param materialId
     * @param currency
     * @param attrValue
     * @param isFabric
     * @param isTrim
     * @return
     * @throws Exception
     */
    private DomainObject createRFQCMTMtrlCostInstance(String currentComponentId, DomainObject lineItemDomainObject, String materialId, String currency, Map<String, String> attrValue, boolean isFabric, boolean isTrim)
        throws Exception
    {
        // Creates a new auto-named CMT material cost object and uses its id for both the group
        // object and the cost-default helpers.
        String attrGroupId = FrameworkUtil.autoName(context, "type_CMTRFQMaterialCost", "", // name
                "policy_AttributeGroup", // policy
                "vault_eServiceProduction", // vault
                "");
        DomainObject attrGroup = DomainObject.newInstance(context, attrGroupId);

        // The group is attached to the line item before its attributes are set, whether or not a
        // current component is known.
        DomainRelationship.connect(context, lineItemDomainObject, RFQConstants.REL_RFQ_CMT_MATERIAL_COST, attrGroup);
        // Without a current component in this BOM, only the given attributes are written and no
        // cost defaults are computed.
        if (currentComponentId != null && currentComponentId.length() > 0) {
                DomainRelationship bomRel = DomainRelationship.newInstance(context, currentComponentId);
                String isPrimary = bomRel.getAttributeValue(context, StyleConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL);
                // The selected cost value id is taken out of the caller's map so it is not written
                // as an attribute; the key is also gone from attrValue after this call.
                String costValueId = (attrValue.remove("SelectedCostValueId"));
                // The value must have at least three "~"-separated parts. Part 1 must parse as an
                // integer cost type; part 2 is the organization.
                String str[] = costValueId.split("~");// index 1: cost type, index 2: organization
                String organization = str[2];
                int costType = Integer.parseInt(str[1]);
                attrValue.put(RFQConstants.ATTR_IS_PRIMARY_MATERIAL, isPrimary);
                attrGroup.setAttributeValues(context, attrValue);

                // Fabric takes precedence over trim when the material is both kinds. Each default
                // helper receives the group id, organization, material, component, currency and
                // cost type.
                if (isFabric) {
                    DefaultFabricPurchaseCostInfo costDataMap = new DefaultFabricPurchaseCostInfo(attrGroupId, organization, materialId, currentComponentId, currency, costType);
			    costDataMap.setMaterialCostDefaultValue();
                } else if (isTrim) {
                    DefaultTrimPurchaseCostInfo costDataMap = new DefaultTrimPurchaseCostInfo(attrGroupId, organization, materialId, currentComponentId, currency, costType);
                costDataMap.setMaterialCostDefaultValue();
        }
    } else {
                // Removed here too, so the selected cost value id is never written as an attribute
                // in either branch.
                attrValue.remove("SelectedCostValueId");
                attrGroup.setAttributeValues(context, attrValue);
    }
        return attrGroup;
    }
}
