/*
 * Creates, inside one transaction, a full-package material cost object for each user-selected BOM
 * material. Each object is connected to the quotation material cost named by "strRelId", and its
 * costs are recalculated. Attribute values come from each selected relationship's component
 * attribute group. Fabric or trim type comes from a cached batch lookup, and quantity comes from
 * the matching row of the program map's object list. setProgramMap must be called before execute,
 * since no constructor sets programMap.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.CostCalculator;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class CreateFullPackageMaterialCostFromBOMTask implements Task<HashMap> {

	/**
	 * Null until setProgramMap is called, and execute dereferences it directly.
	 */
	protected ProgramMap programMap = null;

    /**
     * Keys read from rows of the program map's object list.
     */
    protected static final String COMP_QTY_BY_SIZE = "comp_qtybysize";
    protected static final String COMP_USGE = "comp_usge";

    /**
     * These selectables go from the relationship through the component attribute group's "to"
     * object to one attribute each. The same strings are the keys of the map returned by getData.
     */
    protected static final String SEL_DESCRIPTION = (new ExpressionBuilder()).
            frommid(RFQConstants.REL_COMPONENT_ATTRIBUTE_GROUP)
                .to().attribute(DomainObject.ATTRIBUTE_DESCRIPTION).toString();
    protected static final String SEL_QUALITY_DETAILS = (new ExpressionBuilder()).
            frommid(RFQConstants.REL_COMPONENT_ATTRIBUTE_GROUP)
                .to().attribute(RFQConstants.ATTR_QUALITY_DETAILS).toString();
    protected static final String SEL_TOTAL_COSTS = (new ExpressionBuilder()).
            frommid(RFQConstants.REL_COMPONENT_ATTRIBUTE_GROUP)
                .to().attribute(SUCConstants.ATTRIBUTE_TARGET_COST).toString();
    protected static final String SEL_CURRENCY = (new ExpressionBuilder()).
            frommid(RFQConstants.REL_COMPONENT_ATTRIBUTE_GROUP)
                .to().attribute(SUCConstants.ATTR_CURRENCY).toString();
    protected static final String SEL_UOM = (new ExpressionBuilder()).
            frommid(RFQConstants.REL_COMPONENT_ATTRIBUTE_GROUP)
                .to().attribute(SUCConstants.ATTRIBUTE_UNIT_OF_MEASURE).toString();

    /**
     * Selected per object, these give text that Boolean.parseBoolean turns into the fabric or trim
     * flag.
     */
    protected static final String selFabric = new ExpressionBuilder()
			.kindof(MPOConstants.TYPE_FABRIC);
	protected static final String selTrim = new ExpressionBuilder()
			.kindof(MPOConstants.TYPE_TRIM);

    /**
     * Built on the first call to getRawMaterialTypeMap and never refreshed, so one instance serves
     * a single selection list.
     */
    protected Map<String, Map<String, String>> htRawMtrlRespository = null;

	@Override
	public HashMap execute() {

        Context context = RunningState.getContext();

        try {

            // Every object creation, connection and recalculation below runs in this transaction,
            // so a failure aborts all of them together.
            ContextUtil.startTransaction(context, true);

            MapList mlMaterialsContainer =
                (MapList)this.programMap.get("userSelectObjects");
            List newlychosenRawMtrls = programMap.getObjectList();
            String relId = (String)this.programMap.get("strRelId");

            List<String> lstSelectables = new ArrayList<String>();
            lstSelectables.add(SEL_DESCRIPTION);
            lstSelectables.add(SEL_QUALITY_DETAILS);
            lstSelectables.add(SEL_TOTAL_COSTS);
            lstSelectables.add(SEL_CURRENCY);
            lstSelectables.add(SEL_UOM);

            // With no selection, the empty transaction is committed and an empty map returned,
            // which callers treat the same as success.
            if (mlMaterialsContainer == null) {
                ContextUtil.commitTransaction(context);
                return new HashMap();
            }

            for (int i = 0, size = mlMaterialsContainer.size(); i < size;
                 ++i) {
                Map aMeterial = (Map) mlMaterialsContainer.get(i);
                String objectId = (String) aMeterial.get("selectObjId");
                SurrogateObject cmtMtrlVendor = new SurrogateObject(objectId);
                String relationId = (String) aMeterial.get("selectRelId");
                SurrogateRelationship vendorMeterial =
                    new SurrogateRelationship(relationId);

                Map<String, String> attrValues =
                    vendorMeterial.getData(lstSelectables);

                // calc the quantity of raw material of COMP_USGE
                String h_ComponentQuantityAllocatedToAnother = "";

                String fabricType = "";
                // 1. get raw material type
                Map<String, String> attrMap_Fabric =
                    this.getRawMaterialTypeMap(mlMaterialsContainer, objectId);
                String selectedMaterialTypeId = attrMap_Fabric.get(
                    selFabric);

                // Fabric takes precedence over trim; if neither flag is true, the type stays empty
                // and the type attribute is not written.
                if (Boolean.parseBoolean(selectedMaterialTypeId)) {
                    fabricType = MPOConstants.TYPE_FABRIC;
                } else if (Boolean.parseBoolean(attrMap_Fabric.get(
                    selTrim))) {
                    fabricType = MPOConstants.TYPE_TRIM;
                }

                // A row matches only when both the object id and the relationship id agree, and
                // the first match wins.
                for (Map aRawMtrl : (List<Map>)newlychosenRawMtrls){
                    String strObjectId = (String) aRawMtrl.get("id");
                    String strRelId = (String) aRawMtrl.get("id[connection]");
                    if (strObjectId != null && strObjectId.equals(objectId) &&
                        strRelId != null && strRelId.equals(relationId)) {

                        String strComponentQuantityBySize = (String) aRawMtrl.get(COMP_QTY_BY_SIZE);

                        // if comp_qtybysize has values
                        if (strComponentQuantityBySize != null && !"null".equals(strComponentQuantityBySize) && !"".equals(strComponentQuantityBySize)) {
                            h_ComponentQuantityAllocatedToAnother = "0.0";
                        } else {
                            h_ComponentQuantityAllocatedToAnother =
                                (String) aRawMtrl.get(COMP_USGE);
                        }

                        break;
                    }
                }

                // The pack count passed from here is always "1".
                createFullPackageCostDetails(relId, attrValues, fabricType,
                                             h_ComponentQuantityAllocatedToAnother, "1");
            }

            ContextUtil.commitTransaction(context);

        } catch (Exception e) {
            // If the abort itself throws, a FrameworkException escapes instead of the "stop"
            // result being returned.
            try {
                if (RunningState.getContext().isTransactionActive())
                    ContextUtil.abortTransaction(RunningState.getContext());
            } catch (Exception e1) {
                throw new FrameworkException(e1);
            }

            LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);

            // Failure reports Action "stop" with the exception message; success returns an empty
            // map.
            HashMap result = new HashMap();
            result.put("Action", "stop");
            result.put("Message", e.getMessage());
            return result;
        }

        return new HashMap();
    }

    @SuppressWarnings("unchecked")
	protected Map<String, String> getRawMaterialTypeMap(
			MapList mlMaterialsContainer, String objectId) {

		// One batch lookup covers every selected object id, so the loop in execute does not query
		// per material.
		if (htRawMtrlRespository == null) {
			int size = mlMaterialsContainer.size();

			String[] rawMtrlIds = new String[size];
			for (int i = 0; i < size; i++) {
				rawMtrlIds[i] = ((Map<String, String>) mlMaterialsContainer.get(i))
						.get("selectObjId").toString();
			}

			ObjectInfoRetriever retriever = new ObjectInfoRetriever(rawMtrlIds);
			List<Map<String, String>> rawMtrlsColl = retriever.getData(new String[] {"id",
					selFabric, selTrim});

			htRawMtrlRespository = new HashMap<String, Map<String, String>>();
			for (Map<String, String> aMap : rawMtrlsColl) {
				htRawMtrlRespository.put(aMap.get("id"), aMap);
			}
		}

		return htRawMtrlRespository.get(objectId);
	}

    /**
     * Writes only non-empty values into the attribute map and auto-names a new cost object. It
     * sets the attributes, connects the object to the given quotation material cost, and
     * recalculates that parent, returning the new object.
     */
    protected SurrogateObject createFullPackageCostDetails(
        String strFullPackageQuotationMaterialCostId,
        Map<String, String> htAttributeValues,
        String selectedMaterialTypeName,
        String strComponentUsage, String packCount) throws Exception {

        Context context = RunningState.getContext();

        Map<String, String> attrMap = new HashMap<String, String>();

        if (selectedMaterialTypeName != null &&
            selectedMaterialTypeName.length() > 0) {
            attrMap.put(RFQConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE,
                        selectedMaterialTypeName);
        }

        // Description
        String value = htAttributeValues.get(SEL_DESCRIPTION);
        if (value != null && value.toString().length() > 0) {
            attrMap.put(RFQConstants.ATTR_MATERIAL_DESCRIPTION, value);
        }

        // Quality Details
        value = htAttributeValues.get(SEL_QUALITY_DETAILS);
        if (value != null && value.length() > 0) {
            attrMap.put(RFQConstants.ATTR_QUALITY_DETAILS, value);
        }

        // Total Costs
        value = htAttributeValues.get(SEL_TOTAL_COSTS);
        if (value != null && value.length() > 0) {
            attrMap.put(RFQConstants.ATTR_COST, value);
        }

        // Currency
        value = htAttributeValues.get(SEL_CURRENCY);
        if (value != null && value.length() > 0) {
            attrMap.put(RFQConstants.ATTR_CURRENCY, value);
        }

        // Quantity
        if (strComponentUsage != null && strComponentUsage.length() > 0) {
            attrMap.put(RFQConstants.ATTR_QUANTITY, strComponentUsage);
        }

        // UOM
        value = htAttributeValues.get(SEL_UOM);
        if (value != null && value.length() > 0) {
            attrMap.put(RFQConstants.ATTR_PURCHASECOSTUOM, value);
        }

        attrMap.put(RFQConstants.ATTR_PACK_COUNT, packCount);

        // Returns the id of a newly created object of the given symbolic type, policy and vault.
        String idMaterialFabricGroupInstance = FrameworkUtil.autoName(context,
            "type_RFQQuotationFullPackageMaterialCost", "",
            "policy_AttributeGroup", "vault_eServiceProduction",
            "");

        SurrogateObject
            matCostInstance = new SurrogateObject(idMaterialFabricGroupInstance);
        matCostInstance.setAttributeValues(attrMap);

        // connect material cost
        RFQHelper.addCostingAttributeGroupInstance(context,
            "relationship_FullPackageRFQQuotationMaterialCost",
            strFullPackageQuotationMaterialCostId,
            idMaterialFabricGroupInstance);

        // recalculate cost
        CostCalculator.postProcessEditFullPackageMaterialCost(context, strFullPackageQuotationMaterialCostId);

        return matCostInstance;
    }

    /**
	 * @return the programMap
	 */
	public ProgramMap getProgramMap() {
		return programMap;
	}

	/**
	 * @param programMap
	 *            the programMap to set
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
}
