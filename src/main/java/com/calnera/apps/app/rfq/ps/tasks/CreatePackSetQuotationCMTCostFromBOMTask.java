/*
 * Creates CMT cost objects for the BOM components selected on a pack or set quotation line item,
 * one per selected row. execute reads the selections and the relationship id from the program map
 * and builds a map of the BOM holder's combined pack and set rows keyed by connection id. For each
 * selection it takes the quantity and a localized type label from the matching row. The pack count
 * placed in the data map depends on whether the selection sits under a product component. After
 * creation through the inherited createCMTCostDetails, the sub-product flag is set and, for set
 * line items, the cost is linked to the component. Errors abort any open transaction and are
 * rethrown as FrameworkException.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.tasks.CreateQuotationCMTCostFromBOMTask;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class CreatePackSetQuotationCMTCostFromBOMTask extends CreateQuotationCMTCostFromBOMTask {

	/**
	 * Constructor
	 *
	 * @param programMap
	 */
	public CreatePackSetQuotationCMTCostFromBOMTask(ProgramMap programMap) {
		// The map must hold "userSelectObjects" and "relId" before execute runs.
		setProgramMap(programMap);
	}


	/**
	 * Main task method
	 */
	@SuppressWarnings("unchecked")
	public  HashMap execute(){

		try{
			MapList userSelectObjects=(MapList)programMap.get("userSelectObjects");
			String strRFQQuoteLineItemRelId=(String)programMap.get("relId");
			LineItemQuotation quotation = new LineItemQuotation(strRFQQuoteLineItemRelId);
			// isSet only matters later, where it decides whether a product component sub-product
			// is linked to its cost.
			boolean isSet = quotation.isSetLineItemQuotation();
			int packCount = quotation.getPackCount();
			programMap.getObjectList();

			Context context = RunningState.getContext();
			context.getSession().getLanguage();

			// Only the description and total cost are read from each selected quote relationship.
			List<String> listSelects = new ArrayList<String>();
			listSelects.add(SEL_DESCRIPTION);
			listSelects.add(SEL_TOTAL_COST);

			// The BOM mapping is built before the transaction opens, so these reads fall outside
			// the committed unit.
			Map packSetBOMMapping = getPackSetBOMMapping(strRFQQuoteLineItemRelId);

			// The transaction starts after the BOM lookups, so only cost creation and attribute
			// updates fall inside it.
			ContextUtil.startTransaction(RunningState.getContext(), true);
			if(userSelectObjects != null && userSelectObjects.size()>0){
				int numObjects=userSelectObjects.size();
				for (int i = 0; i < numObjects; i++)
				{
					Map component  = (Map)userSelectObjects.get(i);
					String boMID   = (String) component.get("selectObjId");
					String quoteID = (String) component.get("selectRelId");
					String strParentId = (String) component.get("selectParentId");
					String subProductRelId = null;
					// The text after a tilde in selectParentId is the sub-product id; for example
					// "a~b" gives "b".
					if(strParentId.indexOf("~")>-1){
						subProductRelId = strParentId.split("~")[1];
					}
					SurrogateRelationship  rel = new SurrogateRelationship (quoteID);
					Map  mapBom=rel.getData(listSelects );
					String compQty="";
					String compType = "";

					Map packSetEntry = (Map)packSetBOMMapping.get(quoteID);

					// With no matching BOM entry, both compQty and compType stay empty strings.
					if(packSetEntry != null){
						String compBySize = (String)packSetEntry.get("comp_qtybysize");
						// A by-size value is passed on as the raw string, not converted to a
						// number, unless it is null, "null" or empty, in which case comp_usge is
						// used.
						if (compBySize != null && !"null".equals(compBySize) && !"".equals(compBySize)) {
							compQty = compBySize;
						}else{
							compQty = (String)packSetEntry.get("comp_usge");
						}
						String virtualType = (String)packSetEntry.get("comp_type");
						String derivedType = (String)packSetEntry.get("type.derived");

						// A derived type is looked up in the sourcing accelerator resource under
						// the prefix "emxFramework.Type.1_". Otherwise comp_type is looked up in
						// the framework resource under "emxFramework.Type.". Spaces become
						// underscores, so "Main Label" becomes the key
						// "emxFramework.Type.Main_Label".
						if(!(UIUtil.isNullOrEmpty(derivedType)) )
						{
							virtualType = derivedType +  "";
							String pushStringkey = "emxFramework.Type.1_";
							virtualType = FrameworkUtil.findAndReplace(virtualType," ", "_");
						    compType = EnoviaResourceBundle.getProperty(context,"emxSourcingAcceleratorStringResource",context.getLocale(), pushStringkey + virtualType);
						}else
						{
							virtualType = virtualType +  "";
							String pushStringkey = "emxFramework.Type.";
							virtualType = FrameworkUtil.findAndReplace(virtualType," ", "_");
							compType = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",context.getLocale(), pushStringkey + virtualType);
						}

					}


					// The pack count starts as the line item's value. It is overwritten with "1"
					// when there is no sub-product id or when the sub-product is not a product
					// component.
					String packCountInUISyntax = String.valueOf(packCount);

					mapBom.put(RFQConstants.ATTR_PACK_COUNT, packCountInUISyntax);
					if(subProductRelId != null && subProductRelId.length()>0){
						SurrogateObject lineItem = new SurrogateObject(subProductRelId);
						String sLineItemType = lineItem.getData("type");
						//only product components keep the pack count
						if(!sLineItemType.equalsIgnoreCase(RFQConstants.TYPE_PRODUCT_COMPONENT)){
							mapBom.put(RFQConstants.ATTR_PACK_COUNT, "1");
						}
					}else{
						mapBom.put(RFQConstants.ATTR_PACK_COUNT, "1");
					}
					SurrogateObject surObj = createCMTCostDetails(strRFQQuoteLineItemRelId, mapBom,compType, compQty);
					//set the sub-product flag and, for sets, connect the cost to the selected component
					Map<String, String> attrMap = new HashMap<String, String>();
					// A product component gets the flag TRUE and, only on set line items, a
					// selected-component link. Every other case writes FALSE, all through one
					// setAttributeValues call.
					if(subProductRelId != null && subProductRelId.length()>0){
						SurrogateObject lineItem = new SurrogateObject(subProductRelId);
						String sLineItemType = lineItem.getData("type");
						if(sLineItemType.equalsIgnoreCase(RFQConstants.TYPE_PRODUCT_COMPONENT)){
							attrMap.put(RFQConstants.ATTR_IS_SUB_PRODUCT, "TRUE");
							if(isSet){
								surObj.connectTo(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT, lineItem);
							}
						}else{
							attrMap.put(RFQConstants.ATTR_IS_SUB_PRODUCT, "FALSE");
						}
					}else{
						attrMap.put(RFQConstants.ATTR_IS_SUB_PRODUCT, "FALSE");
					}
					surObj.setAttributeValues(attrMap);
				}

			}
			// The commit is reached only after every selected row has been processed without
			// error.
			ContextUtil.commitTransaction(RunningState.getContext());
			}
		catch (Exception e) {
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
			try {
				Context context = RunningState.getContext();
				if (context.isTransactionActive()) {
					ContextUtil.abortTransaction(context);
				}
			} catch (Exception ex) {
				throw new FrameworkException(ex);
			}
			throw new FrameworkException(e);
		}
		// Returns an empty map on success, not null.
		return new HashMap();
	}

	/**
	 * Utility method for getting all of the Pack and set BOM data for the BOM Holder Line item
	 * (Set and Pack)
	 * @param strRFQQuoteLineItemRelId
	 * @return BOM details keyed by connection id
	 */
	protected Map<String, Map> getPackSetBOMMapping(String strRFQQuoteLineItemRelId) {
		// Resolves the BOM holder from the relationship's from object, then keys each combined row
		// by "id[connection]". When a connection id repeats, the last row is kept.
		String strRel = new ExpressionBuilder().from()
											   .from(RFQConstants.REL_BOM_HOLDER)
										  	   .to()
										  	   .id()
					  					 	   .toString();
			SurrogateRelationship rel = new SurrogateRelationship (strRFQQuoteLineItemRelId);
			String boMHolderId = rel.getData(strRel);

			PackNSetBOMHolder packnSetBOMHolderObj = new PackNSetBOMHolder(boMHolderId);
			List pnsMap = packnSetBOMHolderObj.getPackNSetCombinedBOMDetails();

			HashMap<String, Map> map = new HashMap();
			for (Iterator iterator = pnsMap.iterator(); iterator.hasNext();) {
				Map mapPnsItem = (Map) iterator.next();
				map.put((String)mapPnsItem.get("id[connection]"), mapPnsItem);
			}

			return map;
	}



}
