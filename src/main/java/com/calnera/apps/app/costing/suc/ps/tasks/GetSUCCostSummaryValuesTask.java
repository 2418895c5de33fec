/*
 * Produces one display string per table row for a single column of the cost summary table, in
 * objectList order. The column is identified by its name and by its displayCostItem setting. When
 * currency conversion is off and the column is Remarks, MaterialCostDutiable or Dutiable, a first
 * pass fetches the real objects in bulk, skipping ids containing "~". It then writes Yes/No or
 * commission-rate text into their row maps under displayCostItem. A second pass reads each row's
 * value under that key and applies special cases for negotiated and shipping summary rows.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetSUCCostSummaryValuesTask implements Task<Vector<String>>{
	
	

	private static final String COLUMN_REMARKS = "Remarks";
	private static final String COLUMN_MATERIAL_COST_DUTIABLE = "MaterialCostDutiable";
	private static final String COLUMN_DUTIABLE = "Dutiable";
	public static final String PARENT_KEY = "id[parent]";
	/**
	 * A parent id containing this suffix marks rows under the "Other" entry of the material cost
	 * breakdown.
	 */
	final static public String COST_SUMMARY_MATERIAL_OTHER_COST = "~TotalMaterialCost~Other";
	private ProgramMap programMap = null;

	public GetSUCCostSummaryValuesTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Vector<String> execute()
	{
		List objectList = programMap.getObjectList();
     	ColumnMap columnMap = programMap.getColumnMap();
     	String vReportname = columnMap.getName();
     	SurrogateObject so = null; //object to operate against
     	ParamList paramList = programMap.getParamList();
     	// parentOID takes priority; objectId is used only when parentOID is absent.
     	String sId = (String)paramList.get("parentOID");
     	if(sId == null){
     		sId = (String)paramList.get("objectId");
     	}
     	so = new SurrogateObject(sId);
     	// The CMT check uses the parent SUC, not the row objects, and it later decides whether
     	// rows under "Other" may be rewritten.
     	boolean bCMT = so.isKindOf(SUCConstants.TYPE_CMT_SUC);

		String displayCostItem= (String)columnMap.getSettings().get("displayCostItem");
		// This compares the displayCostItem setting, not the column name, so staticCol and the
		// bDutiable check below can differ for the same column.
		boolean staticCol = "Dutiable".equals(displayCostItem);
		
      	Vector vReturn = new Vector();
      	
      	Map paramList1 = (Map)programMap.get("paramList");
      	// The flag is read from the raw "paramList" entry; when it is true the first pass is
      	// skipped and only the values already stored in the rows are returned.
      	boolean convertcurrency = Boolean.parseBoolean((String)paramList1.get("convertCurrency"));
		if(!convertcurrency){
			boolean bDutiable = COLUMN_MATERIAL_COST_DUTIABLE.equals(vReportname);
			boolean bRemarks = COLUMN_REMARKS.equals(vReportname);
			if(bRemarks || bDutiable || COLUMN_DUTIABLE.equals(vReportname)){
				int iMaxRows = objectList.size();
				
				String sCostRemarks = "";
				String sCommissionRate = "";
				// collect the real object ids and remember their row positions
				HashMap oids = new HashMap();
				ArrayList alOIds = new ArrayList();
				for (int row=0; row<iMaxRows; row++) {
					Map rowMap = (Map)objectList.get(row);	    		
					String oid = (String)rowMap.get("id");
					if(!oid.contains("~")){
						alOIds.add(oid);
						oids.put(oid, row);
					}
				}
				if(alOIds.size() > 0){
					ExpressionBuilder eb = new ExpressionBuilder();
					String attrMiscCostPercentage = eb.attribute(SUCConstants.ATTR_MISC_COST_PERCENTAGE); 
					eb = new ExpressionBuilder();
					String attrMiscCostBy = eb.attribute(SUCConstants.ATTR_MISC_COST_BY);
					eb = new ExpressionBuilder();
					String attrMiscCostType = eb.attribute(SUCConstants.ATTR_MISC_COST_TYPE);
					String[] arrSelects ={	"id",
											"type", 
											displayCostItem, 
											attrMiscCostPercentage, 
											attrMiscCostType, 
											attrMiscCostBy };

					List selMiscCostInfo = null;
					// A single bulk fetch covers all real rows.
					ObjectInfoRetriever retriever = new ObjectInfoRetriever((String[])alOIds.toArray(new String[0]));
					selMiscCostInfo = retriever.getData(arrSelects);
					String sYes = new Message("emxSourcingAccelerator.Common.Yes").toString();
					String sNo = new Message("emxSourcingAccelerator.Common.No").toString();

					for (Iterator iter = selMiscCostInfo.iterator(); iter.hasNext();) {
						Map miscInfoMap = (Map) iter.next();
						String sType = (String)miscInfoMap.get("type");
				    	// The fetched data is written back into the row map itself, which is what
				    	// the second loop reads.
				    	Map miscCostObject = (Map)objectList.get((Integer)oids.get((String)miscInfoMap.get("id")));

				    	String sParentOID = (String)miscCostObject.get(PARENT_KEY);
				    	boolean bTotalMatCost = false;
				    	if(bCMT && sParentOID.contains(COST_SUMMARY_MATERIAL_OTHER_COST)){
				    		//'Other' can be edited for attributes
				    		bTotalMatCost = true;
				    	}
				    	
				    	// Material cost attribute group rows (CMT or full package) keep their
				    	// stored value, unless they sit under "Other" in a CMT SUC.
				    	if((!SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP.equals(sType) && 
				    		!SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP.equals(sType)) || bTotalMatCost){
				    		sCostRemarks = (String)miscInfoMap.get(displayCostItem);
				    		if(bDutiable){
				    			// Only the exact string "0" maps to No; any other value, including
				    			// null or empty, maps to Yes.
				    			sCostRemarks = "0".equals(sCostRemarks) ? sNo : sYes;
				    		
				    		} else if (bRemarks ) {
				    			if(SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP.equals(sType)) {
									boolean bCostTypeBuyingAgent = "Buying Agent".equals(miscInfoMap.get(attrMiscCostType));
									boolean bCostByPct = "%".equals(miscInfoMap.get(attrMiscCostBy));
									
									// The commission text is used only when the cost type is
									// "Buying Agent" and the cost is by "%". For example, a
									// percentage of "5" is passed as parameter 0 of the
									// commission-rate message; any other misc cost shows its raw
									// remark.
									if(bCostTypeBuyingAgent && bCostByPct){
										sCommissionRate = (String)miscInfoMap.get(attrMiscCostPercentage);
										Message btnMessage = new Message("emxSourcingAccelerator.common.CommissionRate");
										btnMessage.setParameter(0, sCommissionRate);
										sCostRemarks = btnMessage.toString();
									}else{
										sCostRemarks = (String)miscInfoMap.get(displayCostItem);
										
									}
									miscCostObject.put(displayCostItem,sCostRemarks);
				    			}
				    		}
				    		
				    		//put the data into the current row for this column
				    		miscCostObject.put(displayCostItem,sCostRemarks);
				    	}
		    		}
				}
	    			    	    
		    }
		}

		// The initial value is replaced on every row before it is added.
		String totalncost = "0.0";
 		
		try{	 		
		 	java.util.Iterator iter = objectList.listIterator();
		 	while(iter.hasNext()){
		 		Map objectMap = (Map)iter.next();
		 		String id = (String)objectMap.get("id");
		 			    			    
				// The condition indexOf > 0 requires the suffix after an object id. The Dutiable
				// attribute is read from the SUC id before the first "~"; "1" shows the row's SUC
				// value, and anything else shows blank.
				if(staticCol && id.indexOf("~TotalNegotiatedCost") > 0){
			 		//Use the SUC value in the dutiable column only if material dutiable is set on total negotiated cost
			 		String[] splitIDs = id.split("~");
			 		String matDutialbeStr = new SurrogateObject(splitIDs[0]).getAttributeValue(SUCConstants.ATTR_DUTIABLE);
			 		if("1".equals(matDutialbeStr)){
			 			totalncost = (String)objectMap.get("SUC");
			 		} else {
			 			totalncost = "";
			 		}
	    		}
				else if(staticCol && id.indexOf("~TotalShippingImportCost") > 0){ 
					//don't display dutiable for shipping and import cost
					totalncost = "";
				}
	    		else{
	    			// This may add null to the result when the row has no value under
	    			// displayCostItem.
	    			totalncost = (String)objectMap.get(displayCostItem);
	    		}
		 		
		 		// Only negotiated rows are padded: for example ".5" becomes "0.5"; an empty string
		 		// or null is left as is.
		 		if(id.indexOf("~TotalNegotiatedCost") > 0 &&
		 			     totalncost != null && totalncost.length() > 0 && totalncost.charAt(0) == '.'){
		 			totalncost = "0" + totalncost;
		 		}
		 		vReturn.add(totalncost);
		 	}
		 	
		}
       
       	catch(Exception e)
		{
			// Failures are logged, so the returned vector can be shorter than objectList and no
			// longer line up with the rows.
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);  
		}
		return vReturn;
			
	}
	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}    
	
	
}
