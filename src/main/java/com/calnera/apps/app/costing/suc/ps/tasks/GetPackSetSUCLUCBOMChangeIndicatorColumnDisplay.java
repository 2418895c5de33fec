package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SUCStates;
import com.calnera.apps.app.util.html.HTMLSnippet;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.div;

/**
 * Builds the BOM change indicator column. It returns one cell per fetched object, holding either
 * an alert icon inside a div or an empty string.
 */
public class GetPackSetSUCLUCBOMChangeIndicatorColumnDisplay implements Task<Vector<String>>{

	/**
	 * constructor
	 *  
	 *
	 */
	public GetPackSetSUCLUCBOMChangeIndicatorColumnDisplay(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	/**
	 * 
	 * do the task
	 * 
	 */
	public Vector<String> execute(){
		// object list of the request
		List objectList = (List)programMap.get("objectList");
		// number of the related objects
		int length = objectList.size();
		// Every branch of the loop below adds exactly one entry, so the vector ends with one cell
		// per fetched object.
		Vector<String> columnVector = new Vector<String>(length);
		
		// cmt suc type
		String sucType = SUCConstants.TYPE_CMT_SUC;
		// LUC type
		String typeLUC = LUCConstants.TYPE_LANDED_UNIT_COST;
		// full package suc type
		String fullPackageSucType = SUCConstants.TYPE_FULL_PACKAGE_SUC;
		
		// get ids
		String[] ids = new String[length];
		for(int i=0;i<length;i++){
			// Each row map must carry an "id". The ids keep the order of the object list.
			ids[i] = (String)((Map)objectList.get(i)).get("id");
		};
		
		// to find the related CMT SUC object
		String relatedSucTypeSelect = new ExpressionBuilder().from(LUCConstants.REL_LANDED_UNIT_COST).to().type().toString();
		String effToExp = new ExpressionBuilder().attribute(SUCConstants.ATTR_EFFECTIVE_DATE_TO);
		// get id,type,current,effectiveto and the type of the related SUC object
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(ids);
		List objectInfoList = objectInfoRetriever.getData(new String[]{"id",
																		   "type",
																		   "current",
											                               effToExp,
											                               relatedSucTypeSelect});
		// inactive state
		String inactiveState = SUCStates.INACTIVE.getState();
		// Cells are appended in the order the retriever returns objects. The column relies on that
		// order matching the rows.
		for(Iterator it=objectInfoList.iterator();it.hasNext();){
			// related object hash map
			Map objectInfo = (Map)it.next();
			
			// related object id
			String relatedObjectId = (String)objectInfo.get("id");
			// current
			String current = (String)objectInfo.get("current");
			// type
			String type = (String) objectInfo.get("type");
			
			// if related object is SUC or full package SUC object,
			// check the effective date
			if(sucType.equals(type) || fullPackageSucType.equals(type)){
				// whether proceed
				boolean isProceed = true;
				// related object effective date to
				String effectiveDateTo = (String)objectInfo.get(effToExp);
				// if effective date to is not null
				if(effectiveDateTo!=null && effectiveDateTo.length()>0){
					// A date that fails to parse is logged and leaves isProceed true, so the row
					// is still checked for BOM updates.
					try{
						// get the system current date time
				        Date currentDate = UtilHelper.getCurrentDate();
				        // parse the date expression into date object
				        Date effectiveDate = UtilHelper.getDate(effectiveDateTo);
				        // if effective date to is before the current time
				        if(effectiveDate.before(currentDate)) isProceed = false;
					}catch(Exception e){
						LogUtil.error(this.getClass().getPackage().getName(),e.toString(),e);
					};
				};
				
				// pack set used to check the BOM updates
				SUCPackSet packSet = null;
				try{
					packSet = new SUCPackSet(relatedObjectId);
				}catch(Exception e){
					LogUtil.error(this.getClass().getPackage().getName(),e.toString());
				};
				
				// if there no effective date or its date is after than current
				// and state is not inative
				// and has BOM update
				if(isProceed && !current.equals(inactiveState) && packSet!=null && packSet.hasBOMUpdates()){
					// build message
					HTMLSnippet operationDeactiveMessage = new HTMLSnippet(HTMLSnippet.createImageTag(IMAGE_ALERT_REFERENCE,
									   															 (new Message("emxSourcingAccelerator.message.BOMIsChanged")).toString()));
					// This point is reached only for an SUC whose effective-to date is empty,
					// unparsable or not before now, that is not inactive and that reports BOM
					// updates.
					columnVector.add((new div(operationDeactiveMessage.toString())).toString());
				}else{
					// BOM update is OK
					columnVector.add("");
				};
			}else if(typeLUC.equals(type)){
				// if current related CMT SUC object is the CMT SUC object
				if(sucType.equals((String)objectInfo.get(relatedSucTypeSelect))){
					// check its inactive state and check whether has the Fabric component refresh time stamp
					if(!inactiveState.equals(current) &&  isLUCHasBOMUpdates(relatedObjectId)){
						// build message
						HTMLSnippet operationDeactiveMessage = new HTMLSnippet(HTMLSnippet.createImageTag(IMAGE_ALERT_REFERENCE,
																										 (new Message("emxSourcingAccelerator.message.FabricInSUCIsChanged")).toString()));
						// For an LUC, the alert needs all three: the linked object is a CMT SUC,
						// the LUC is not inactive, and its fabric refresh stamp is older than the
						// SUC's.
						columnVector.add((new div(operationDeactiveMessage.toString())).toString());
					}else{
						// BOM update is OK
						columnVector.add("");
					};
				}else{
					// BOM update is OK
					columnVector.add("");
				};
			}else{
				// Rows of any other type get an empty cell, which keeps the column aligned with
				// the rows.
				columnVector.add("");
			};
		};
		
		return columnVector;
	};
	
	public ProgramMap getProgramMap(){
		return programMap;
	};
	
	public void setProgramMap(ProgramMap programMap){
		this.programMap = programMap;
	};
	
	/**
	 * 
	 * Check whether BOM has update
	 * 
	 * @param id
	 * @return
	 */
	private boolean isLUCHasBOMUpdates(String id){
		// current LUC object
		SurrogateObject luc = new SurrogateObject(id);
		// refresh time stamp of LUC object
		String lucRefreshTimeApstampEx = new ExpressionBuilder().from(LUCConstants.REL_LANDED_UNIT_COST).attribute(LUCConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP);
		// refresh time stamp of the component costing SUC object related to LUC
		String sucRefreshTimeApstampEx = new ExpressionBuilder().from(LUCConstants.REL_LANDED_UNIT_COST).to().attribute(SUCConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP);
		// The LUC stamp is read from the relationship attribute, and the SUC stamp from the object
		// at its to end.
		List listExpression = new ArrayList();
		listExpression.add(sucRefreshTimeApstampEx);
		listExpression.add(lucRefreshTimeApstampEx);
		Map map = luc.getData(listExpression);
		
		String sucRefreshTimestamp = (String)map.get(sucRefreshTimeApstampEx);
		String lucRefreshTimestamp = (String)map.get(lucRefreshTimeApstampEx);
		
		// whether LUC has BOM Update
		boolean bomUpdates = false;
		// check whether two time stamp steps are not empty
		if((sucRefreshTimestamp!=null && sucRefreshTimestamp.length()>0)
		        && (lucRefreshTimestamp!=null && lucRefreshTimestamp.length()>0)){
			// Both stamps must be present, otherwise the result is false. A parse failure is
			// logged and also gives false. Example: LUC 10:00 and SUC 11:00 gives true; equal
			// stamps give false, since before() is strict.
			try{
				// check whether LUC refresh time stamp is before SUC refresh time stamp
				Date dateTimeLucRefreshTimestamp = UtilHelper.parseDateTime(lucRefreshTimestamp);
				Date dateTimeSucRefreshTimestamp = UtilHelper.parseDateTime(sucRefreshTimestamp);
				if(dateTimeLucRefreshTimestamp.before(dateTimeSucRefreshTimestamp)){
					bomUpdates = true;
				};	
			}catch(Exception e){
				LogUtil.error(this.getClass().getPackage().getName(),e.toString(),e);
			};
		};
		return bomUpdates;
	};
	
	
	/**
	 * image alert reference
	 */
	private static final String IMAGE_ALERT_REFERENCE = "../zym/images/iconSmallAlertReference.gif";
	
	/**
	 * Set by the constructor or the setter. execute reads "objectList" from it.
	 */
	private ProgramMap programMap = null;
}
