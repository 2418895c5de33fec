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
 * Builds the cost change indicator column with one cell per fetched object. A cell holds either an
 * alert icon inside a div or an empty string.
 */
public class GetPackSetSUCLUCCostChangeIndicatorColumnDisplay implements Task<Vector<String>>{

	/**
	 * constructor
	 *  
	 *
	 */
	public GetPackSetSUCLUCCostChangeIndicatorColumnDisplay(ProgramMap programMap){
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
		// Both branches of the loop add exactly one entry, so there is one cell per fetched
		// object.
		Vector<String> columnVector = new Vector<String>(length);
		
		// LUC type
		String typeLUC = LUCConstants.TYPE_LANDED_UNIT_COST;
		
		// get ids
		String[] ids = new String[length];
		for(int i=0;i<length;i++){
			ids[i] = (String)((Map)objectList.get(i)).get("id");
		};
		
		// effective date to expression
		String effToExp = new ExpressionBuilder().attribute(SUCConstants.ATTR_EFFECTIVE_DATE_TO);
		// get id,type,current,effectiveto
		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(ids);
		List objectInfoList = objectInfoRetriever.getData(new String[]{"id",
																	   "type",
																	   "current",
										                               effToExp});
		// inactive state
		String inactiveState = SUCStates.INACTIVE.getState();
		// Cells follow the order the retriever returns objects. The column relies on that order
		// matching the rows.
		for(Iterator it=objectInfoList.iterator();it.hasNext();){
			// related object hash map
			Map objectInfo = (Map)it.next();
			
			// related object id
			String relatedObjectId = (String)objectInfo.get("id");
			// current
			String current = (String)objectInfo.get("current");
			// type
			String type = (String) objectInfo.get("type");
			
			// if related object is a LUC object, check the SUC cost updates,
			// otherwise check the effective date and the fabric cost updates
			if(typeLUC.equals(type)){
				// check its inactive state and check whether the related SUC cost has changed
				if(!inactiveState.equals(current) &&  isLUCHasSUCCostUpdates(relatedObjectId)){
					// build message
					HTMLSnippet operationDeactiveMessage = new HTMLSnippet(HTMLSnippet.createImageTag(IMAGE_ALERT_REFERENCE,
																									 (new Message("emxSourcingAccelerator.SUC.Notice.SupplierUnitCostIsChanged")).toString()));
					// Shown for an LUC that is not inactive and whose SUC got a total cost markup
					// after the LUC refresh stamp.
					columnVector.add((new div(operationDeactiveMessage.toString())).toString());
				}else{
					// cost update is OK
					columnVector.add("");
				};
			}else{
				// whether proceed
				boolean isProceed = true;
				// related object effective date to
				String effectiveDateTo = (String)objectInfo.get(effToExp);
				// if effective date to is not null
				if(effectiveDateTo != null && effectiveDateTo.length()>0){
						// A date that fails to parse is logged and printed, and isProceed stays
						// true, so the cost check still runs.
						try{
							// get the system current date time
					        Date currentDate = UtilHelper.getCurrentDate();
					        // parse the date expression into date object
					        Date effectiveDate = UtilHelper.getDate(effectiveDateTo);
					        // if effective date to is before the current time
					        if(effectiveDate.before(currentDate)) isProceed = false;
						}catch(Exception e){
							LogUtil.error(this.getClass().getPackage().getName(),e.toString(),e);
							e.printStackTrace();
						};
				};
				
				// pack set used to check the fabric cost updates
				SUCPackSet packSet = null;
				try{
					packSet = new SUCPackSet(relatedObjectId);
				}catch(Exception e){
					LogUtil.error(this.getClass().getPackage().getName(),e.toString());
				};
				
				// if there no effective date or its date is after than current
				// and state is not inative
				// and has fabric cost update
				if(isProceed && !current.equals(inactiveState) && packSet != null && packSet.hasFabricCostUpdates()){
					// build message
					HTMLSnippet operationDeactiveMessage = new HTMLSnippet(HTMLSnippet.createImageTag(IMAGE_ALERT_REFERENCE,
																									 (new Message("emxSourcingAccelerator.SUC.Notice.MaterialPurchaseCostIsChange")).toString()));
					// Every non-LUC row, whatever its type, goes through this branch. It alerts
					// only when the row has not expired, is not inactive and reports fabric cost
					// updates.
					columnVector.add((new div(operationDeactiveMessage.toString())).toString());
				}else{
					// cost update is OK
					columnVector.add("");
				};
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
	 * Check whether the related SUC cost has changed after the LUC refresh
	 * 
	 * @param id
	 * @return
	 */
	private boolean isLUCHasSUCCostUpdates(String id){
		// current LUC object
		SurrogateObject luc = new SurrogateObject(id);
		// refresh time stamp of LUC object
		String lucRefreshTimeApstampEx = new ExpressionBuilder().from(LUCConstants.REL_LANDED_UNIT_COST).attribute(LUCConstants.ATTR_REFRESH_TIMESTAMP);
		// The id of the object at the to end of the LUC relationship is the SUC whose markups are
		// checked.
		String toIdEx = new ExpressionBuilder().from(LUCConstants.REL_LANDED_UNIT_COST).to().id().toString();
		List listExpression = new ArrayList();
		listExpression.add(lucRefreshTimeApstampEx);
		listExpression.add(toIdEx);
		
		Map map = luc.getData(listExpression);
		String lucRefreshTimestamp = (String)map.get(lucRefreshTimeApstampEx);
		
		String toId = (String)map.get(toIdEx);
		// originated date of the latest total cost markup of the SUC object related to LUC
		SurrogateObject so = new SurrogateObject(toId);
		List relateds = new ArrayList();
		relateds.add("originated");
		// Expands one level of total cost markups, keeping only the last revision. Only the first
		// returned entry's "originated" is used.
		List sucs = so.getRelatedObjects(SUCConstants.REL_SUC_TOTAL_COST_MARKUP,
												SUCConstants.TYPE_SUC_TOTAL_COST_MARKUP,
												true,
												true,
												1,
												relateds,
												null,
												"revision == last",
												"",
												null,
												null,
												null);
		
		String sucRefreshTimestamp = null;
		// With no markup the SUC stamp is empty, which makes the result false.
		if(sucs==null || sucs.size()==0){
			sucRefreshTimestamp = "";
		}else{
			sucRefreshTimestamp = (String)((Map)sucs.get(0)).get("originated");
		};
		
		// whether LUC has SUC cost update
		boolean bomUpdates = false;
		// check whether two time stamp steps are not empty
		if((sucRefreshTimestamp!=null && sucRefreshTimestamp.length()>0)
		        && (lucRefreshTimestamp!=null && lucRefreshTimestamp.length()>0)){
			// Both stamps must be present, otherwise the result is false. A parse failure is
			// logged and also gives false. Example: LUC refresh 09:00 and markup originated 09:30
			// gives true; equal stamps give false.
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
