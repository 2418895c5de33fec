/*
 * Copies a pack-set supplier unit cost and, in the copy, replaces the material costs tied to the
 * rows a user picked, then recalculates costs. execute opens a transaction, copies the pack set
 * named by parentOID, applies the form's description, loads the alternate sources through the
 * zymSUC program, and passes them with the selected row ids to updateSUCBOMAlernateSources. It
 * then recalculates the four cost-attribute groups and the total-cost markup on the copy before
 * committing. Any exception aborts the transaction and puts its message under errorMsg. newSucId
 * is always put in the result and stays null when the failure comes before the copy's id is read.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.MaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class CopyPackSetWithSelectedAlternatesTask  implements
Task<HashMap<String, String>>{

	private ProgramMap programMap = null;
	private static final String COM_ID = "comp_id";
	/**
	 * These index into a selected row id split on "|": part 0 is the relationship id, optionally
	 * followed by "~" and a counter, and part 1 is the row's material id.
	 */
	private static final int ARGS_INDEX_ZERO = 0;
	private static final int ARGS_INDEX_ONE = 1;
	private static final int ARGS_INDEX_TWO = 2;

	public CopyPackSetWithSelectedAlternatesTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	@Override
	public HashMap<String, String> execute() {

		HashMap<String, String> resultMap = new HashMap<String, String>();
		Context context = RunningState.getContext();
		String newSucId = null;
		ProgramMap programMap = this.getProgramMap();

		String packsetObjectId = (String)programMap.get("parentOID");
		FormBean formBean = (FormBean) programMap.get("formBean");

		SupplierUnitCost newSucPackSet = null;

		try{
			ContextUtil.startTransaction(context,true);

			newSucPackSet = new SUCPackSet(packsetObjectId).copy();
			newSucId = newSucPackSet.getObjectId();

			// The description is overwritten only when the form carries the field.
			String desc = (String) formBean.getElementValue("txtDescription");
			if (desc != null){
				newSucPackSet.setDescription(context, desc);
			}
			// Each selected row id has the form handled in updateSUCBOMAlernateSources, for
			// example "R~3|M" for relationship R, counter 3 and material M.
			String[] oids = formBean.getElementValues("emxTableRowId");
			SurrogateObject packSet = new SurrogateObject((String) formBean.getElementValue("objectId"));
			HashMap<String,Object> progMap = new HashMap<String,Object>();
			progMap.put("objectId", (String) formBean.getElementValue("objectId"));
			progMap.put("mode", "Form");
			progMap.put("parentOID", packsetObjectId);
			// The returned list holds one map per alternate source, and each map is later read for
			// its ConnectedCounter, suc_Selected and id values.
			MapList mp = (MapList) JPO.invoke(context, "zymSUC", null,"getPackSetAlternateSources", JPO.packArgs(progMap),MapList.class);

			StringList newCostObjectList = new StringList();
			// addingMarkup becomes true only if a fabric replacement happened, and it is passed
			// only to the material cost pass of calculateCostItems.
			boolean addingMarkup = updateSUCBOMAlernateSources(context, newSucPackSet, packSet, mp, oids, newCostObjectList);
			SUCPackSet addedCostObject = new SUCPackSet(newSucId);	
			calculateCostItems(context, addedCostObject, addingMarkup);
			// The total-cost markup is created after every cost group has been reprocessed, still
			// inside the transaction.
			addedCostObject.createSUCTotalCostMarkup(context);
			
			ContextUtil.commitTransaction(context);
		}catch(Exception ex){
			try{
			// If the abort fails, the FrameworkException thrown here skips the logging and the
			// errorMsg entry below.
			if (RunningState.getContext().isTransactionActive()){
				ContextUtil.abortTransaction(RunningState.getContext());
			}
			}catch (Exception e) {
				throw new FrameworkException(e);
			}
			LogUtil.error(SUCConstants.PACKAGE_NAME,
				ex.toString(), ex);
			resultMap.put("errorMsg", ex.getMessage());
		}
		resultMap.put("newSucId", newSucId);
		return resultMap;
	}

	/**
	 * Recalculates the copy group by group in a fixed order: material, CMT, misc, then
	 * shipping/import. Each pass collects the "id" of every group object and hands the list to the
	 * matching postProcess method. Only the material pass receives addingMarkup; the rest get
	 * false. An empty group still passes an empty list.
	 */
	private void calculateCostItems(Context context,SUCPackSet addedCostObject,boolean addingMarkup){
		StringList selects = new StringList(); 
		selects.add("id");
		try {
			MapList sucMaterialCostAttributeGroup = addedCostObject.getSUCMaterialCostAttributeGroup(context, selects, null, "");
			int sucMaterialCostAttributeGroupSize = sucMaterialCostAttributeGroup.size();
			StringList costofMaterialObjectId = new StringList();
			for(int i=0; i < sucMaterialCostAttributeGroupSize; i++){
				costofMaterialObjectId.add(((Map)sucMaterialCostAttributeGroup.get(i)).get("id"));
			}
			//Method to Set Material cost Attribute and Markup
			addedCostObject.postProcessEditCMTMaterialCost(context, costofMaterialObjectId, addingMarkup);

			//CMT cost attribute groups
			MapList sucCMTCostAttributeGroup = addedCostObject.getSUCCMTCostAttributeGroup(context, selects, null, "");
			int sucCMTCostAttributeGroupSize = sucCMTCostAttributeGroup.size();
			StringList costofCMTObjectId = new StringList();
			for(int i=0; i < sucCMTCostAttributeGroupSize; i++){
				costofCMTObjectId.add(((Map)sucCMTCostAttributeGroup.get(i)).get("id"));
			}
			addedCostObject.postProcessEditCMTCost(context, costofCMTObjectId, false);

			//Misc cost attribute groups
			MapList sucMiscCostAttributeGroup = addedCostObject.getSUCMiscCostAttributeGroup(context, selects, null, "");
			int sucMiscCostAttributeGroupSize = sucMiscCostAttributeGroup.size();
			StringList costofMiscObjectId = new StringList();
			for(int i=0; i < sucMiscCostAttributeGroupSize; i++){
				costofMiscObjectId.add(((Map)sucMiscCostAttributeGroup.get(i)).get("id"));
			}			
			addedCostObject.postProcessEditMiscCost(context, costofMiscObjectId, false);

			//Shipping,Import cost attribute groups
			MapList sucShippingCostAttributeGroup = addedCostObject.getSUCShippingImportCostAttributeGroup(context, selects, null, "");
			int sucShippingCostAttributeGroupSize = sucShippingCostAttributeGroup.size();
			StringList costofShippingObjectId = new StringList();
			for(int i=0; i < sucShippingCostAttributeGroupSize; i++){
				costofShippingObjectId.add(((Map)sucShippingCostAttributeGroup.get(i)).get("id"));
			}	
			addedCostObject.postProcessEditShippingImportCost(context, costofShippingObjectId, false);

		} catch (Exception e) {
			// Errors are logged and rethrown, so the caller aborts the transaction.
			LogUtil.error(SUCConstants.PACKAGE_NAME,e.getMessage());
			throw new FrameworkException(e);
		}

	}

	/**
	 * Returns true only if at least one alternate fabric was brought in; replacing trims does not
	 * set it. Errors are logged and rethrown, and the pushed context is popped on both paths.
	 */
	private static boolean updateSUCBOMAlernateSources(Context context,
			SupplierUnitCost newObjectId, SurrogateObject surrogateObject, 
			MapList detailsMap, String[] oids,StringList newCostObjectList) throws Exception     
	{
		boolean alternatesAdded = false;
		boolean pushContet = false;
		try {
			// for each selected row, find the material cost holding the selected alternate,
			// disconnect that material and bring a material cost for the row's material.

			String suffix = "from["+PropertyUtil.getSchemaProperty(context,"relationship_SUCMaterialCostSelectedMaterial")+"].";
			String id = suffix + "to.id";
			String connectionId = suffix + "id";
			StringList selects = new StringList("id");
			selects.add(id);
			selects.add(connectionId);
			StringList filter = new StringList();

			MapList existingMaterialCosts = newObjectId.getSucSubProMaterialCostAttributeGroup(context, selects, filter);
			int mcSize = existingMaterialCosts.size();
			// With no material costs there is nothing to replace, so the method returns before the
			// context is pushed.
			if(mcSize == 0){
				return false;
			}

			StringList mdSelects = new StringList();
			mdSelects.add("id");
			// Customer choices one level away are fetched once and given to every default-cost
			// call below.
			MapList customerChooice = newObjectId.getRelatedObjects(context, SUCConstants.REL_PRODUCE_CHOICES, SUCConstants.TYPE_CUSTOMER_CHOICE, mdSelects, filter, false, true, (short)1, null, null);
			MapList mapList = new MapList();
			// for all the bom holders related to the sub products, get the style bom and add to a consolidated bom list

			//to fetch bom from pack set, first get the related sub products
			//from the sub products, get all related bom holders
			//from the bom holders, get the related style bom's

			MapList hodlerList = getSubProductBOMHolderId(context,newObjectId);
			int size = hodlerList.size();

			HashMap bomArgsMap = new HashMap();
			bomArgsMap.put("mode", "read");
			// Materials from the BOM of every BOM holder with a non-empty id are merged into
			// mapList, and each map keeps its object id and its connection id.
			for(int i=0; i<size; i++){
				Map<String, String> holder = (Map)hodlerList.get(i);
				String holderId = holder.get("id");
				if((holderId != null) && (0 != holderId.length())){
					bomArgsMap.put("objectId",holderId);
					bomArgsMap.put("key_ProductId",holderId);
					HashMap bomInfo = (HashMap)JPO.invoke(context, "zymStyle", null, "getBOMDetails", JPO.packArgs(bomArgsMap), HashMap.class);
					MapList tempList = (MapList)bomInfo.get("key_Materials");
					if(tempList != null && tempList.size() != 0){
						mapList.addAll(tempList);
					}	
				}
			}
			// pushContet marks that a pop is owed; it is cleared after each pop so the context is
			// never popped twice.
			SecurityHelper.pushContext(context);
			pushContet = true;

			for (String oid : oids) {
				String materialConnectionId = "";
				StringList oidDetails = FrameworkUtil.split(oid, "|"); 
				String oidConnId = (String)oidDetails.get(ARGS_INDEX_ZERO);
				String fabricOrTrim = (String)oidDetails.get(ARGS_INDEX_ONE);

				// The first BOM row whose object id equals the row's material supplies
				// materialConnectionId. With no match it stays empty and is still passed to the
				// default-cost calls.
				if(mapList != null && mapList.size() > 0){
					for (Iterator bomIt = mapList.iterator(); bomIt.hasNext();) {
						Map<String, String> boms = (Map<String, String>) bomIt.next();
						String connection = boms.get("id[connection]");
						String bomObjectId = boms.get("id");
						if(fabricOrTrim != null && (fabricOrTrim.equals(bomObjectId))){
							materialConnectionId = connection;
							break;
						}            		
					}
				}	
				String matId =  "";
				String matConnectionId =  "";
				String searchBy = "";
				String conIdSort = "";
				int resultIndex = -1;
				int sort = -1;

				int lastIndex = -1;
				String oidSubString = "";
				// A "~" suffix on the relationship id carries the alternate counter: for "R~3" the
				// first "~" is at index 1, oidSubString is "3" and sort is 3. Without "~", sort
				// stays -1, and a non-numeric suffix makes parseInt throw into the catch below.
				if ((oidConnId.length() > 0) && !(oidConnId.equals(""))) {
					lastIndex = oidConnId.indexOf("~");
				}    	

				if(lastIndex > -1){       			
					oidSubString = oidConnId.substring(lastIndex + 1);
				}

				if ((oidSubString.length() > 0) && !(oidSubString.equals(""))) {
					sort = Integer.parseInt(oidSubString);
				}

				StringList slectables = new StringList(2);
				slectables.add("from.id[connection]");
				slectables.add("to.id[connection]");
				String[] relId = new String[1];
				relId[0] = (lastIndex > -1) ? oidConnId.substring(0, lastIndex) : oidConnId;
				// The row relationship id, without any "~" suffix, is passed to the lookup.
				MapList relInfo =  DomainRelationship.getInfo(context, relId, slectables);
				Map infoMap = (Map)relInfo.get(0);

				String fromId =  (String)infoMap.get("from.id[connection]");
				String toId = "";
				if (fromId.equals(fabricOrTrim)) {
					toId =  (String)infoMap.get("to.id[connection]");
				}

				// Only the first alternate whose ConnectedCounter equals sort and whose
				// suc_Selected parses as true is examined, and the loop stops there whether or not
				// a cost is found. When that alternate's id differs from the row's material, the
				// material cost whose selected material is that alternate supplies matConnectionId
				// and matId. Example: with sort 3 and an alternate with counter 3, suc_Selected
				// "true" and id A, the cost whose selected material is A is chosen.
				for(int i = 0; i < detailsMap.size(); i++) {
					Map infoMaps = (Map) detailsMap.get(i); 
					int conIdSearch = (Integer)infoMaps.get("ConnectedCounter");
					String selected = (String)infoMaps.get("suc_Selected");
					if ((conIdSearch == sort) && (selected.length() > 0) && Boolean.parseBoolean(selected)){
						String alternateMaterialId = (String)infoMaps.get("id");
						//block should not execute if both ids are same, i.e, clicking alternate produces same material. This will avoid disconnecting the same material.
						if(!alternateMaterialId.equals(fabricOrTrim)){

							for(int k=0; k<mcSize; k++){
								Map ids = (Map)existingMaterialCosts.get(k);
								String bomId = (String) ids.get(id);

								if(alternateMaterialId.equals(bomId)){
									matConnectionId =  (String)ids.get(connectionId);
									matId =  (String)ids.get("id");
									break;
								}
							}
						}
						break;
					}
				}

				// For a matching cost, initial markup is generated, its link to the alternate is
				// cut, and a default material cost for the row's material is brought onto the same
				// cost object.
				if ((matConnectionId != null) && (matConnectionId.length() > 0)) {  
					// This code ONLY needs to run when the material has been selected from Pop-up (alternates).
					SUCHelper.GenerateInitialMarkupForAlternateMaterialCost(context, matId);

					DomainRelationship.disconnect(context, matConnectionId);
					MaterialCostAttributeGroup costAttributeGroup = new MaterialCostAttributeGroup(context,matId);

					// bring a default material cost for the selected material
					DomainObject domainObject = DomainObject.newInstance(context, fabricOrTrim);
					domainObject.getInfo(context, "type.derived");
					// Fabrics take their default cost using the factory shipping infos whose
					// receiving lading is 'Receiving Port', and they set alternatesAdded. Every
					// other kind goes through the trim path, with the trim size read from the
					// cost's component relationship.
					if(domainObject.isKindOf(context, FabricConstants.TYPE_FABRIC)){
						StringList fabSelects = new StringList();
						StringList conIdSelects = new StringList();
						fabSelects.add("id");
						fabSelects.add("attribute[" + SupplierConstants.ATTR_RECEIVING_LADING + "]");
						fabSelects.add("attribute[" + SUCConstants.ATTR_SHIP_MODE + "]");
						fabSelects.add("attribute[" + SUCConstants.ATTR_POINT_OF_SHIPMENT + "]");

						conIdSelects.add("id[connection]");

						MapList  factoryShippingInfos = newObjectId.getFactoryShippingInfo(context,fabSelects,conIdSelects,"attribute[" + SupplierConstants.ATTR_RECEIVING_LADING + "] == 'Receiving Port'");

						costAttributeGroup.bringDefaultMaterialCost(context,false,fabricOrTrim,factoryShippingInfos,customerChooice,materialConnectionId);
						alternatesAdded = true;
					}else{
						//Retrieve the Trim Size attribute value
						String trimSize = costAttributeGroup.getInfo(context, "to[" + SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT + "].fromrel.attribute["+ StyleConstants.ATTRIBUTE_TRIM_SIZE + "]");

						costAttributeGroup.bringDefaultMaterialCostFromTrim(context,false,fabricOrTrim,trimSize,customerChooice,materialConnectionId);				           		
					}
					// The collected ids get their markup in one call after the loop, before the
					// context is popped.
					newCostObjectList.add(matId);
				}
			}

			SUCHelper.GenerateMarkupForAlternateMaterialCost(context, newCostObjectList);
			if(pushContet)
			{
				ContextUtil.popContext(context);
				pushContet = false;
			}
		} catch (Exception exception) {
			LogUtil.error(SUCConstants.PACKAGE_NAME,
					exception.toString(), exception);
			if(pushContet)
			{
				ContextUtil.popContext(context);
				pushContet = false;
			}
			// The original exception is rethrown after the pop so that execute aborts the
			// transaction.
			throw exception;
		}
		return alternatesAdded;
	}


	/**
	 * Expands the pack set two levels through sub-product and BOM holder relationships in both
	 * directions, then keeps only rows whose "type" equals the BOM holder type. Removing from the
	 * end keeps the indexes of rows not yet checked unchanged.
	 */
	private static MapList getSubProductBOMHolderId(Context context, SupplierUnitCost suo) throws com.calnera.apps.domain.util.FrameworkException{  

		MapList hodlerList = null;

		StringList selects = new StringList();
		selects.add("id");

		String relPattern = SUCConstants.REL_SUC_SUB_PRODUCT + "," + SUCConstants.REL_BOM_HOLDER;

		String typePattern = StyleConstants.TYPE_BOM_HOLDER + "," + SUCConstants.TYPE_SUC_SUB_PRODUCT;
		hodlerList = suo.getRelatedObjects(context,  relPattern, typePattern, 
				true, true, 2, selects, new StringList(),
				"", "", "", "", null);

		for(int i = (hodlerList.size() - 1); i >= 0; i--)
		{
			Map<String, String> stage = (Map<String, String>)hodlerList.get(i);
			String type = stage.get("type");
			if(!StyleConstants.TYPE_BOM_HOLDER.equals(type)){
				hodlerList.remove(i);
			}
		}

		return hodlerList;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
}
