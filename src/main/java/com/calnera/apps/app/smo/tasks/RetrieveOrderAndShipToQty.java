package com.calnera.apps.app.smo.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This is the mediation interface between application controller layer and the model. 
 */
public class RetrieveOrderAndShipToQty implements Task<Vector>{
	/**
	 *	 A PLE Program object & the arguments that have been passed in to this program used as data.
	 */
	private ProgramMap programMap = null;
	
	/**
	 * constructor
	 */
	public RetrieveOrderAndShipToQty(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	/**
	 * Method to access the functionality of the model and process the request data.
	 * @return result of the service request.
	 */
	public Vector execute(){
		Vector returnList = new Vector();
		MapList objectList = (MapList)this.programMap.get("objectList");
		int listSize = objectList.size();
		ArrayList listObjectSelects = new ArrayList();
        listObjectSelects.add("id"); 
        
        ArrayList listRelSelects = new ArrayList(); 
        listRelSelects.add("id[connection]"); 

		String[] orderIds = Collections.valuesFromMaps(objectList, "id", new String[listSize]);
        ObjectInfoRetriever objInfo = new ObjectInfoRetriever(orderIds);
        String typeSelect = "type";
        String allocationAttr = new ExpressionBuilder().attribute(MPOConstants.ATTR_QTY); 
        
        // Rows are matched to the retrieved data by index, so the data must come back in the same
        // order as orderIds.
        List  dataList = objInfo.getData(new String[]{typeSelect, allocationAttr});
		for(int i=0; i < listSize; i++){
			String objId = orderIds[i];
			Map data = (Map)dataList.get(i);
			String type = (String)data.get(typeSelect);
			// For an order, the quantities of its directly connected purchase line details are
			// summed. Example: lines of 10 and 5.5 give "15.5"; an order with no lines gives
			// "0.0".
			if(MPOConstants.TYPE_MATERIAL_PURCHASE_ORDER.equals(type)){
				SurrogateObject mpo = new SurrogateObject(objId);
			
				//expand the MPO using relationship select
				List linesList = mpo.getRelatedObjects(MPOConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL, 
						 MPOConstants.TYPE_MPO_PURCHASE_LINE_DETAIL, 
						 false,
						 true,
						 1,// recursive 
						 listObjectSelects, // object select 
						 listRelSelects,// relationship select 
						 "", 
						 "", 
						 "", 
						 "", 
						 null); 
				double totalQty = 0.0;
				if(linesList != null && linesList.size() > 0){
					 ObjectInfoRetriever orderInfo = new ObjectInfoRetriever(Collections.valuesFromMaps(linesList, "id", new String[linesList.size()])); 
					 List orderInfoRet = orderInfo.getData(new String[]{allocationAttr});
					 for(Iterator it=orderInfoRet.iterator(); it.hasNext();){
						Map orderInfoVal = (Map)it.next();
						totalQty += Double.parseDouble((String)orderInfoVal.get(allocationAttr));
					 } 			 
				}
				returnList.add(new Double(totalQty).toString()); 
			}else if(MPOConstants.TYPE_MPO_PURCHASE_LINE_DETAIL.equals(type) 
				|| MPOConstants.TYPE_MPO_PURCHASE_LINE_ALLOCATION_DETAIL.equals(type)){	
				// Purchase lines and allocation details show their own quantity attribute
				// unchanged.
				returnList.add((String)data.get(allocationAttr)); 
			}else{
				//no quantity for other types
				returnList.add(""); 
				
			}
		}

		return returnList;
	}
}
