package com.calnera.apps.app.smo.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.app.util.html.TableLinkSnippet;
import com.calnera.apps.domain.util.MapList;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This is the mediation interface between application controller layer and the model. 
 */
public class RetrieveOrderLineStatus implements Task<Vector>{
	/**
	 *	 A PLE Program object & the arguments that have been passed in to this program used as data.
	 */
	private ProgramMap programMap = null;
	
	/**
	 * constructor
	 */
	public RetrieveOrderLineStatus(ProgramMap programMap) {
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
		String[] orderIds = new String[listSize];
		Object data = null;
		for(int i=0; i < listSize; i++){
			data = objectList.get(i);
			// Every row map must hold an "id" value; a missing one throws here.
			orderIds[i] = ((Map)data).get("id").toString();		
		}
		ObjectInfoRetriever objInfo = new ObjectInfoRetriever(orderIds);
		String typeSelect = "type";
		String currentSelect = "current";
		List  dataList = objInfo.getData(new String[]{typeSelect, currentSelect});
		for(int i=0; i < listSize; i++){
			Map objData = (Map)dataList.get(i);
			String objType = (String)objData.get(typeSelect);
			String objState = (String)objData.get(currentSelect);
			
			if (MPOConstants.TYPE_MPO_PURCHASE_LINE_DETAIL.equals(objType)){
				String id = orderIds[i];
				// The parameters are joined with "&amp;" because the URL is placed inside HTML
				// table markup.
				StringBuilder returnUrl = new StringBuilder("../common/emxLifecycle.jsp?toolbar=AEFLifecycleMenuToolBar");
				returnUrl.append("&amp;header=emxFramework.Lifecycle.LifeCyclePageHeading&amp;export=false");
				returnUrl.append("&amp;emxSuiteDirectory=zym");
				returnUrl.append("&amp;jsTreeID=root&amp;suiteKey=SourcingAccelerator&amp;objectId=");
				returnUrl.append(id);
				TableLinkSnippet  linkSnippet = new TableLinkSnippet(returnUrl.toString(), objState, objState);   
				linkSnippet.setHeight(600);
				returnList.add(linkSnippet.toString()); 
			}else{
				//no status link for other types
				returnList.add(""); 
				
			}
		}
		return returnList;
	}
}
