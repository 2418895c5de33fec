/*
 * Specializes PackBOM for RFQ line items. processInitBOM sets the object and the select
 * expressions, and processCreateBOM clones the product BOM, replaces any existing BOM holder link
 * and calls postCreateBOM. Triggers are turned off for the whole create step and back on in
 * finally. postCreateBOM links the product to each cloned material connection and copies two
 * attributes from the source EBOM onto each new link; refresh and sync do nothing.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.bom.PackBOM;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.JPOInvoker;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

public class RFQPackBOM extends PackBOM {

	public RFQPackBOM(String objectId) {
		super(objectId);
	}
		

	/**
	 * Uses the object set by processInitBOM; any exception is wrapped in FrameworkException, and
	 * turnOnTrigger runs in finally so triggers come back on even when cloning or connecting
	 * fails.
	 */
	protected void processCreateBOM() {
		try {
			turnOffTrigger();

			SurrogateObject newObject = cloneProductBOMComponent();

			// A null clone skips both the holder replacement and postCreateBOM.
			if (newObject != null) {

				//if there is already a BOM attached to the product object then delete the relationship
				if (bomHolderId != null && bomHolderId.length() > 0) {
					SurrogateObject object = new SurrogateObject(this.bomHolderId);
					// Reads an id through the holder's incoming BOM holder relationship; when one
					// is returned it is passed to disconnect, so the earlier link is removed
					// before the new one is made.
					String existingBomId = object.getData(new ExpressionBuilder().to(RFQConstants.REL_BOM_HOLDER).id().toString());

					//if id present then delete
					if (existingBomId != null) {
						SurrogateRelationship.disconnect(new String[] { existingBomId });
					}
				}

				//add into to the BOM
				object.connectTo(RFQConstants.REL_BOM_HOLDER, newObject);
				postCreateBOM(newObject);
			}

		} catch (Exception ex) {
			throw new FrameworkException(ex);
		} finally {
			turnOnTrigger();
		}
	}
	
	/**
	 * Assigns the object and the three select expressions before calling initBOMBase: the product
	 * through the line item relationship, the BOM holder through the BOM holder relationship, and
	 * the variant on the from side of the incoming variant line item relationship.
	 */
	protected void processInitBOM() {
		
		object = new SurrogateObject(objectId);
		selectProduct = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().id().toString();
		selectBOMHolder = new ExpressionBuilder().from(RFQConstants.REL_BOM_HOLDER).to().id().toString();
		selectBOMVarient = new ExpressionBuilder().to(RFQConstants.REL_VARIANT_LINEITEM).from().id().toString();
		initBOMBase();
		
	}
	
	/**
	 * Left empty, so refresh and sync make no change for RFQ BOMs.
	 */
	public void processRefreshBOM() {
		//do nothing
	}
	
	public void processSyncBOM() {
		//do nothing
	}	
	/**
	 * Asks the getBOMDetails program in read mode for the new BOM's materials, using the new BOM
	 * id for both objectId and key_ProductId. For each material it reads the remark and the lead
	 * time from the object on the from side of the material's incoming product EBOM relationship,
	 * then connects the product to the material's EBOM connection.
	 */
	public void postCreateBOM(SurrogateObject newBOM) throws Exception {
		String relProductEBOMStatement = null;
		String EBOMSelectAdditionalRemark = new ExpressionBuilder().to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().attribute(RFQConstants.ATTR_ADDITIONAL_PROCESSES_REMARKS);
		String EBOMSelectEstimatedLeadTime = new ExpressionBuilder().to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().attribute(RFQConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME);
		StringList EBOMSelects = new StringList();
		EBOMSelects.add("id");
		EBOMSelects.add(EBOMSelectAdditionalRemark);
		EBOMSelects.add(EBOMSelectEstimatedLeadTime);
		Map<String, Object> EBomInfo = null;
		DomainObject EBOMObject = null;
		Map EBOMObjectInfo = null;
		String EBOMRemark = null;
		String EBOMEstimatedLeadTime = null;
		MapList productBOMComp = new MapList();
	    JPOInvoker program = new JPOInvoker("zymStyle", "getBOMDetails");
		HashMap inParam = new HashMap();		
		inParam.put("objectId", newBOM.getObjectId());
		inParam.put("mode", "read");
		inParam.put("key_ProductId", newBOM.getObjectId());	
		HashMap productBOM = (HashMap) program.invoke(inParam);
		// A missing or empty key_Materials list leaves productBOMComp empty, so the loop runs zero
		// times.
		if((productBOM.get("key_Materials") != null) && ((MapList) productBOM.get("key_Materials")).size() > 0)
			productBOMComp = (MapList) productBOM.get("key_Materials");
		int bomSize = productBOMComp.size();
		DomainObject productObj = new DomainObject(objectId);
		for(int i = 0 ; i < bomSize ; i++)
		{
			EBomInfo = (Map<String, Object>) productBOMComp.get(i);
			relProductEBOMStatement = (String) EBomInfo.get("id[connection]");
			String rfqMaterialObject = (String) EBomInfo.get("id");
			EBOMObject = new DomainObject(rfqMaterialObject);
			EBOMObjectInfo = EBOMObject.getInfo(RunningState.getContext(),EBOMSelects);
			EBOMRemark = (String)EBOMObjectInfo.get(EBOMSelectAdditionalRemark);
			EBOMEstimatedLeadTime = (String)EBOMObjectInfo.get(EBOMSelectEstimatedLeadTime);
			Map<String, Object> productMaterialRel = new HashMap<String, Object>();
			// Only non-empty values go into the map: a remark with an empty lead time gives a map
			// holding the remark alone, under ATTR_ADDITIONAL_PROCESS_REMARKS.
			if(EBOMRemark != null && EBOMRemark.length() > 0)
				productMaterialRel.put(RFQConstants.ATTR_ADDITIONAL_PROCESS_REMARKS, EBOMRemark);
			if(EBOMEstimatedLeadTime != null && EBOMEstimatedLeadTime.length() > 0)
				productMaterialRel.put(RFQConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, EBOMEstimatedLeadTime);
		    // Creates a selected component connection from the product to the material's EBOM
		    // connection; select id dump makes the command return the new connection id, which is
		    // trimmed before use.
		    String newRelId = MqlUtil.mqlCommand(RunningState.getContext(), "add connection $1 from $2 torel $3 select id dump", new String[] { RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT, productObj.getObjectId() , new DomainRelationship(relProductEBOMStatement).toString() });
			// Skipped when both values are empty, so no attribute write takes place.
			if(productMaterialRel.size() > 0)
			{
				String relId = newRelId.trim();
				// Attributes are written only when the source EBOM connection id is non-blank.
				if (relProductEBOMStatement != null && !relProductEBOMStatement.trim().isEmpty()) {
					SurrogateRelationship productBOMRelObj = new SurrogateRelationship(
					    relId);
					productBOMRelObj.setAttributeValues((Map) productMaterialRel);
				}
			}

		}
	}
}
