/*
 * Computes per-row edit access for the supplier column. Row ids are collected in list order, and
 * their state, created-from-SR attribute and design responsibility flag are fetched in one batch.
 * Each row then gets TRUE or FALSE, in the same order as the object list.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class EditAccessForSupplierTask implements Task<StringList> {
	
	private ProgramMap programMap 						= null;
	private static final String STATE_DEFAULT_COMPLETED	 = "Completed";
	private static final String STATE_DEFAULT_CANCELLED	 = "Cancelled";
	
	public EditAccessForSupplierTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	@Override
	public StringList execute(){
		StringList slCanSetSuppliser 			= new StringList();
		List<?> lstObjectList				 	= programMap.getObjectList();
		String selectCurrent 					= new ExpressionBuilder().current().toString();
		String selectDesignResp					= new ExpressionBuilder().to(SampleOrderConstants.REL_DESIGN_RESPONSIBILITY).toString();
		String selectIsCreatedFromSR			= new ExpressionBuilder().attribute(SampleOrderConstants.ATTR_IS_CREATED_FROM_SR) ;
		int i = 0;
		// The array is sized to the object list, so after the loop i equals its length and objIds
		// lines up one to one with the rows.
		String []objIds = new String[lstObjectList.size()];
		// Iterator for Related Objects
		Iterator<?> objectListItr = lstObjectList.iterator();

		while(objectListItr.hasNext()){

			// Creating the map from the Related Object from the iterator
			Map relObjMap =  (Map)objectListItr.next();

			// Getting the ID of the Object
			String objId = (String) relObjMap.get("id");

			// Putting the ID into the array
			objIds[i++] = objId;
		}
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objIds);
		// The loop below reads results by position, so it relies on getData returning one map per
		// id in the order of objIds.
		List<Map<String,String>> lstObjData = objectInfoRetriever.getData(new String[]{selectCurrent,selectIsCreatedFromSR,selectDesignResp});

		for(int j = 0;j<objIds.length;j++) {
			Map<String,String> mapSOInfo   = lstObjData.get(j);
			String strCurrent = mapSOInfo.get(selectCurrent);
			String strIsFromSR = mapSOInfo.get(selectIsCreatedFromSR);
			String strDesignResp = mapSOInfo.get(selectDesignResp);
			
			boolean isSOLineState = false;	
			// The state is compared to fixed names ignoring case, so a row in "completed" or
			// "CANCELLED" counts as closed.
			if(strCurrent.equalsIgnoreCase(STATE_DEFAULT_COMPLETED) ||strCurrent.equalsIgnoreCase(STATE_DEFAULT_CANCELLED) ){
				isSOLineState = true;		
			}
			
			boolean isCreatedFromSR = Boolean.parseBoolean(strIsFromSR);		
			boolean hasResponsibility = Boolean.parseBoolean(strDesignResp);
	
			// Editable only while the row is not closed and it either was not created from an SR
			// or has no design responsibility. For example, an open SR-created row with
			// responsibility gets FALSE.
			if(!isSOLineState && (!isCreatedFromSR || !hasResponsibility)){
				slCanSetSuppliser.add(Boolean.TRUE);
			}
			else
				slCanSetSuppliser.add(Boolean.FALSE);
		}

		return slCanSetSuppliser;

	}

}
