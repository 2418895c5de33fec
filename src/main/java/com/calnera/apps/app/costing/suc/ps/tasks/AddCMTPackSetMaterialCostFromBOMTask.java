/*
 * Copies chosen BOM material rows into a pack-set SUC's costs. The request's selections are first
 * merged per BOM holder, joining their "~"-separated "connectionId|objectId" lists. Each holder is
 * then mapped to the product that owns it, which is either the set itself or one of its
 * sub-products. For each holder the cloned product BOM is loaded and filtered down to the selected
 * rows. Those rows and the pack count go to BringCostDetailsFromPackSetProduct, and the SUC total
 * cost markup is rebuilt after each holder.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.tasks.AddFullPackageMaterialCostFromBOMTask;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class AddCMTPackSetMaterialCostFromBOMTask extends AddFullPackageMaterialCostFromBOMTask {

	/**
	 * Keys read from each selected-object map in the program map.
	 */
	private static final String BOM_HOLDER_ID = "bomHolderId";
	private static final String COMPENENT_LIST_ID_MATERIAL_ID = "compmentListIdMaterialId";
	private static final String RELATED_OBJECT_LISI="relatedObjectList";
	
	public AddCMTPackSetMaterialCostFromBOMTask(ProgramMap programMap) {
		super(programMap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public String execute() {
		ProgramMap programMap = getProgramMap();
		ArrayList<Map> selectedObjectList=(ArrayList<Map>)programMap.get(RELATED_OBJECT_LISI);
		ArrayList<Map> mergedList = new ArrayList<Map>();
		
		for(Map currentBOMHolder:selectedObjectList){
			String currentBOMHolderId=(String)currentBOMHolder.get(BOM_HOLDER_ID);
			String currentComponentMaterialIdList=(String)currentBOMHolder.get(COMPENENT_LIST_ID_MATERIAL_ID);
			
			boolean addNew = true;
			// Merges in place. For example, two selections for holder H carrying "a|1" and then
			// "b|2" leave a single map for H with the list "b|2~a|1".
			for (Map existingBOMHolder : mergedList) {
				String existingBOMHolderId=(String)existingBOMHolder.get(BOM_HOLDER_ID);
				String existingComponentMaterialIdList=(String)existingBOMHolder.get(COMPENENT_LIST_ID_MATERIAL_ID);
				if (existingBOMHolderId.equals(currentBOMHolderId)) {
					existingBOMHolder.put(COMPENENT_LIST_ID_MATERIAL_ID, currentComponentMaterialIdList+"~"+existingComponentMaterialIdList);
					addNew = false;
					break;
				}
			}
			if (addNew) {
				mergedList.add(currentBOMHolder);
			}
		}
		
		String currentObjectId = (String) programMap.get("objectId");
		SurrogateObject surObject = new SurrogateObject(currentObjectId);
		String bomHolderRelEndId = new ExpressionBuilder().relationship(
				SUCConstants.REL_BOM_HOLDER).to().id().toString();
		
		StringList selects = new StringList();
		selects.add("id");
		selects.add("type");
		selects.add(bomHolderRelEndId);

		List<Map<String, String>> result;
		// Reads the set's sub-products one level away, each with the id of its BOM holder.
		result = surObject.getRelatedObjects(
				SUCConstants.REL_SUC_SUB_PRODUCT,
				SUCConstants.TYPE_SUC_SUB_PRODUCT, false, true, 1, selects,
				new StringList(), "", "", "", "", null);
		String currentSetBOMHolderId=surObject.getData(bomHolderRelEndId);
		Map<String,String> bomHolderIdProductMap=new HashMap<String,String>();
		// If two sub-products share a BOM holder, the later one replaces the earlier in this map.
		for(Map bomHolderMap:result){
			bomHolderIdProductMap.put((String)bomHolderMap.get(bomHolderRelEndId), (String)bomHolderMap.get("id"));
		}
		SUCPackSet packSet = null;
		String targetProductRelSelect = new ExpressionBuilder()
				.to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
				.from()
				.attribute(SUCConstants.ATTR_PACK_COUNT);
		String targetProductType=new ExpressionBuilder()
										.to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
										.from().type().toString();
		StringList selectList=new StringList();
		selectList.add(targetProductRelSelect);
		selectList.add(targetProductType);
		
		Context context;
		try {
			context = RunningState.getContext();
			packSet = new SUCPackSet(currentObjectId);
			Map returnMap=packSet.getInfo(context, selectList);
			String packCount="1";
			// The pack count defaults to "1". It is read from the product relationship only when
			// the pack type constant ends with the related product's type name.
			if(SUCConstants.TYPE_PRODUCT_PACK.endsWith((String)returnMap.get(targetProductType))){
				packCount=(String)returnMap.get(targetProductRelSelect);
			}

			for (Map currentBOMHolder:mergedList) {
				String currentBOMHolderId=(String)currentBOMHolder.get(BOM_HOLDER_ID);
				String componentMaterialIdList=(String)currentBOMHolder.get(COMPENENT_LIST_ID_MATERIAL_ID);
				if(componentMaterialIdList==null || componentMaterialIdList.length()==0 ){
					continue;
				}
				// Empty tokens from splitting, such as those in "a|1~~b|2", are dropped. A holder
				// left with no ids is skipped.
				String[] componentMaterialIdArray=componentMaterialIdList.split("~");
				List<String> componentMaterialIdList1=new ArrayList<String>();
				for(String temp:componentMaterialIdArray){
					if(temp!=null && temp.length()!=0){
						componentMaterialIdList1.add(temp);
					}
				}
				if(componentMaterialIdList1==null || componentMaterialIdList1.size()==0 ){
					continue;
				}
				String productIdOfCurrentBOMHolder="";
				// The set's own BOM holder costs against the set object. Any other holder uses the
				// sub-product found for it above, which is null when none was found.
				if(currentBOMHolderId.equals(currentSetBOMHolderId)){
					productIdOfCurrentBOMHolder=currentObjectId;
				}else{
					productIdOfCurrentBOMHolder=bomHolderIdProductMap.get(currentBOMHolderId);
				}
				
				HashMap argumentMap=new HashMap();
				argumentMap.put("objectId", productIdOfCurrentBOMHolder);
				MapList bomDetailsOfCurrentProduct = (MapList) SUCHelper.getClonedProductBOMDetails(context, JPO.packArgs(argumentMap));
				MapList filteredBOMDetails=new MapList();
				for (Iterator itr = bomDetailsOfCurrentProduct.iterator(); itr.hasNext();) {
					Map objectMap = (Map) itr.next();
					// Builds the same "connectionId|objectId" key used in the selection lists, so
					// only the selected BOM rows are kept.
					String currentIDs=(String)objectMap.get("id[connection]")+"|"+(String)objectMap.get("id");
					if (componentMaterialIdList1.contains(currentIDs)) {
						filteredBOMDetails.add(objectMap);
					}
				}
				BringCostDetailsFromPackSetProduct bringPSBOMList = new BringCostDetailsFromPackSetProduct(
						packSet, productIdOfCurrentBOMHolder,packCount,filteredBOMDetails, false, false);
				bringPSBOMList.bringCostFromStyle();
				// The markup is rebuilt after each holder, so totals reflect every holder
				// processed so far.
				packSet.createSUCTotalCostMarkup(context);
			}		
		} catch (Exception e) {
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
			throw new FrameworkException(e);
		}
		// All results are written to the database, so nothing is returned.
		return null;
	}
}
