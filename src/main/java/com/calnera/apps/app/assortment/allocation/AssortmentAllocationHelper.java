/*
 * Helpers that work from a current assortment allocation line. The main one narrows a list of
 * assortment BMC rows to those whose cloned component passes an effectivity filter built from the
 * line's channel, customer choice and sizes. It gathers those values, reads the parent
 * allocation's dimension filters through CFFUtil, builds and compiles an effectivity expression,
 * and expands the allocation's component list with it. It then keeps the rows whose source
 * component is among the results. A second method lists the line's quantity-by-size objects with
 * their sort order.
 */
package com.calnera.apps.app.assortment.allocation;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.bom.CFFUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.effectivity.EffectivityFramework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class AssortmentAllocationHelper {
	private  AssortmentAllocationHelper() {		
	}
	/**
	 * Returns a new list holding only the matching rows of lSelectedBMCObject; each row must carry
	 * its class object's id under "id".
	 */
	public static List<Map> getVariantSpecAssortmentBMCDetail(CurrentAssortmentAllocation aaObj,List<Map> lSelectedBMCObject ) {
		List<Map> lVariantSpecAssortmentBMCObject = new ArrayList<Map>();
		String relSelect = "id[connection]";
		StringList busSelectStmts = new StringList(3);
		busSelectStmts.add(DomainConstants.SELECT_ID);
		busSelectStmts.add(DomainConstants.SELECT_TYPE);
		busSelectStmts.add(DomainConstants.SELECT_NAME);
		StringList relSelectStmts =  new StringList(1);
		relSelectStmts.add(relSelect);
		Map channel = null;
		Map customerChoice = null;
		try{		
			List<Map> lSizeClass = lSelectedBMCObject;
			List<String> lRelSelect = new ArrayList<String>();
			lRelSelect.add(relSelect);
			List<String> lObjSelect = new ArrayList<String>();
			lObjSelect.add(DomainObject.SELECT_ID);
			lObjSelect.add(DomainObject.SELECT_TYPE);
			lObjSelect.add(DomainObject.SELECT_ATTRIBUTE_SEQUENCE_ORDER);
			// Channel, customer choice and sizes are read with the same id, type and
			// sequence-order selects; only their ids are used below.
			channel = aaObj.getAllocationChannel(lObjSelect,lRelSelect);
			customerChoice = aaObj.getAllocationCustomerChoice(lObjSelect,lRelSelect);
			List<Map> lSize = aaObj.getAssortmentQuantityBySize(lObjSelect,lRelSelect);
			String customerChoiceValues ="";
			String dropDateValues="";
			StringBuffer sizeValueBuf = new StringBuffer();
			String channelValues="";
			String poitValues="";
			String channelId = channel.get(DomainObject.SELECT_ID).toString();
			String chooiceId = customerChoice.get(DomainObject.SELECT_ID).toString();
			// Size ids are joined with semicolons, e.g. sizes a, b and c give "a;b;c". No sizes
			// gives an empty string, which then adds no size filter.
			for(int i=0;i<lSize.size();i++){
				sizeValueBuf.append(lSize.get(i).get(DomainObject.SELECT_ID));
				if(i<lSize.size()-1)
					sizeValueBuf.append(";");
			}
			String sizeValue = sizeValueBuf.toString();
			String allocationid = aaObj.getData("from["+ AAConsts.REL_ASSORTMENT_ALLOCATION + "].to.id");
			DomainObject allocationObject=DomainObject.newInstance(RunningState.getContext(),allocationid);
			// Dimension names for the parent allocation, joined with semicolons the same way into
			// dimensionValue.
			StringList dimensionList =CFFUtil.getAllDimensionFilters(RunningState.getContext(),allocationid);
			StringBuffer dimensionBuf = new StringBuffer();
			String dimensionValue = "";
			for(int i=0;i<dimensionList.size();i++){
				dimensionBuf.append((String)dimensionList.get(i));
				if(i< dimensionList.size()-1)
					dimensionBuf.append(";");
				
			}
			dimensionValue = dimensionBuf.toString();
			
			HashMap additionalFilters = new HashMap();
			// For each dimension that is customer choice, size or channel, a non-blank value is
			// added under "CFFEffectivity" plus the dimension name; other dimensions get no extra
			// filter.
			for(int i=0;i<dimensionList.size();i++){
				String dimensionObjName = (String)dimensionList.get(i);
				String key = "CFFEffectivity"+dimensionObjName;	
				if(dimensionObjName.equals("CustomerChoice")){
						if(!("").equals(chooiceId.trim()))
							additionalFilters.put(key,chooiceId);
				}else	if(dimensionObjName.equals(ApparelSourcingDomainConstants.ATTR_SIZE)){
							if(!("").equals(sizeValue.trim()))
								additionalFilters.put(key,sizeValue);
				}else	if(dimensionObjName.equals(ApparelSourcingDomainConstants.TYPE_CHANNEL)){
					if(!("").equals(channelId.trim()))
						additionalFilters.put(key,channelId);
				}
			}
			
			Map hmapEffectivityExpression =  CFFUtil.buildExpression(RunningState.getContext(), dimensionValue, additionalFilters, allocationid, true);
			// The builder returns the expression as a StringBuffer under the key "Expression".
			String strEffectivitySpec =((StringBuffer)hmapEffectivityExpression.get("Expression")).toString();
			MapList compObjList = null;
			Map componentObjMap = null;		
			StringList objectSelects = new StringList(1);			
			
			objectSelects.add(DomainObject.SELECT_ID);
			compObjList = new MapList();
			Map componentNewMap = new HashMap();
			StringList compoSelectable  = new StringList();
			// With an empty expression no component is collected, so every row is dropped and the
			// result is empty.
			if(!("").equals(strEffectivitySpec))
			{
				componentNewMap = new EffectivityFramework().getFilterCompiledBinary(RunningState.getContext(), strEffectivitySpec);
				String selectEffectilvityFilterCompiledBinary = (String) componentNewMap.get("compiledBinary");
				// Expands the allocation's component list one level outward under the compiled
				// effectivity filter; the ids are gathered without duplicates.
				compObjList= allocationObject.getRelatedObjects(RunningState.getContext(),
									ApparelDomainConstants.RELATIONSHIP_COMPONENT_LIST,
									"*",
									objectSelects,
									relSelectStmts,
									false,
									true,
									(short) 1,
									"",
									"",
									(short) 0,
									true,
									false,
									(short) 1000,
									null,null,null,
									(String) null,
									selectEffectilvityFilterCompiledBinary);
				for (int j=0; j<compObjList.size();j++)
				{
					componentObjMap = (Map) compObjList.get(j);		
					String componentId =  componentObjMap.get(DomainObject.SELECT_ID).toString(); 
					if(!compoSelectable.contains(componentId))
						compoSelectable.add(componentId);
				}												
			}	
			// Each BMC row is traced from its class through the Assortment BMC Component
			// connection to the component it was cloned from. The row is kept only when that
			// component passed the filter.
			for(int k=0;k<lSizeClass.size();k++){
				Map classMap = lSizeClass.get(k);
				String classId = (String)classMap.get("id");
				String clonedclassId = ((DomainObject.newInstance(RunningState.getContext(),classId)).getInfo(RunningState.getContext(), "relationship[Assortment BMC Component].to.relationship[Component Clone].from.id"));
				if(compoSelectable.contains(clonedclassId)){
					lVariantSpecAssortmentBMCObject.add(classMap);
				}
			}
		}catch(Exception ex){}
		return lVariantSpecAssortmentBMCObject;
	}
	/**
	 * Lists objects linked to the line by the quantity-by-size relationship in either direction,
	 * one level deep, with id and sort order. Any failure, including a result that is not a
	 * MapList, returns an empty list.
	 */
	public List<Map> getAssortmentQuantityBySize(CurrentAssortmentAllocation aaObj) throws Exception {
		MapList queryResult = new MapList();
		String dimensionSelect  = new ExpressionBuilder().attribute(AAConstants.ATTR_SORT_ORDER).toString();		
		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add(DomainConstants.SELECT_ID);
		objectSelects.add(dimensionSelect);
		List<String> relSelects = new ArrayList<String>();
		try{
			String strAllocation = aaObj.getData("from["+ AAConsts.REL_ASSORTMENT_ALLOCATION + "].to.id");
			String strRevsion = "";
			queryResult = (MapList) aaObj.getRelatedObjects(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, 
					"*", 
					true,    //To direction
					true,   //From direction 
					1,  //Recurssing level 
					objectSelects, 
					relSelects, 
					"", "" , "", strRevsion, null);
			
		}catch(Exception ex){
		}
		 
		return queryResult;
	}
}
