/*
 * Builds the rows of a cost summary table for one SUC object and returns them as a MapList. The
 * object's cost, dutiable-cost, currency and cost-type attributes are read in a single getData
 * call, and the values are copied into row maps. The rows are added in this order: a total row, a
 * total negotiated row only for full-package pack sets, then material, CMT, shipping/import and
 * miscellaneous rows. Each row carries an id of the form objectId~Suffix, a label, the cost under
 * "SUC", the dutiable cost keyed by the total-dutiable attribute expression, and a read-only
 * marker. The shared programMap is read for the object id and the currency flag, and its
 * "objectList" entry is overwritten before the change-indicator task runs.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.util.EscapeChars;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.html.ShowDialogSnippet;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetSUCCostSummaryTask implements Task<MapList>
{
	/**
	 * Shared with the change-indicator task: execute reads objectId and convertCurrency from it
	 * and replaces its objectList entry.
	 */
	private ProgramMap programMap = null;

	public GetSUCCostSummaryTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public MapList execute()
   {
      String objectId =getProgramMap().getObjectId(); 
      SurrogateObject so =null;
      MapList Finalret =new MapList();
            
      try{
      	ExpressionBuilder eb=null;    	
      	
      	  
      	eb=new ExpressionBuilder();     	
      	// Each expression string does two jobs: it is a select passed to getData, and it is the
      	// key under which the info map returns that value, so the same string must be used for
      	// both.
      	String totalCMTCost = eb.attribute(SUCConstants.ATTR_TOTAL_CMT_COST);     
      	
      	  
      	eb=new ExpressionBuilder();    
      	

      	String totalCMTDutiableCost = eb.attribute(SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST);
      	eb=new ExpressionBuilder();     
      	String totalFabricCost = eb.attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);    
      	eb=new ExpressionBuilder(); 
      	
      	String totalFabricDutiableCost = eb.attribute(SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST); 
      	eb=new ExpressionBuilder();
      	
      	String quotaCharge = eb.attribute(SUCConstants.ATTR_QUOTA_CHARGE);
      	
      	  
      	eb=new ExpressionBuilder();     
      	String quotaChargeDutiable = eb.attribute(SUCConstants.ATTR_TOTAL_QUOTA_CHARGE_DUTIABLE);
      	eb=new ExpressionBuilder();

      	
      	String totalShippingImportCost = eb.attribute(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST); 
      	eb=new ExpressionBuilder();
      	
      	String totalShippingImportDutiableCost = eb.attribute(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST); 
      	eb=new ExpressionBuilder();
      	
      	String totalMiscCost = eb.attribute(SUCConstants.ATTR_TOTAL_MISC_COST);      
      	
      	eb=new ExpressionBuilder();
      	String totalMiscCostDutiable = eb.attribute(SUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST); 
      	eb=new ExpressionBuilder();    
      	
      	
      	
      	

      	String totalCost = eb.attribute(SUCConstants.ATTR_TOTAL_COST);      
      	
      	eb=new ExpressionBuilder();  
      	String totalDutiableCost = eb.attribute(SUCConstants.ATTR_TOTAL_DUTIABLE_COST); 
      	
      	eb=new ExpressionBuilder(); 
        String totalNegotiatedCost = eb.attribute(SUCConstants.ATTR_TOTAL_NEGOTIATED_COST);
        
        eb=new ExpressionBuilder(); 
        String totalNegotiatedDutiableCost = eb.attribute(SUCConstants.ATTR_TOTAL_NEGOTIATED_DUTIABLE_COST);
        
       	
       	// The order of the selects does not matter for the lookups below, because info is read by
       	// expression key; currency and cost type are added after the fourteen cost attributes.
       	ArrayList selects=new ArrayList();
       	selects.add(totalCMTCost);
       	selects.add(totalCMTDutiableCost);
       	selects.add(totalFabricCost);
       	selects.add(totalFabricDutiableCost);
       	selects.add(quotaCharge);
       	selects.add(quotaChargeDutiable);
       	selects.add(totalShippingImportCost);
       	selects.add(totalShippingImportDutiableCost);
       	selects.add(totalMiscCost);  
       	selects.add(totalMiscCostDutiable);
          selects.add(totalCost);  
         	selects.add(totalDutiableCost);
          selects.add(totalNegotiatedCost);
         	selects.add(totalNegotiatedDutiableCost);
         	
         	ExpressionBuilder cub =new ExpressionBuilder();
 	    String sCurrencyAttr = cub.attribute(SUCConstants.ATTR_CURRENCY);
 		selects.add(sCurrencyAttr);
 		
 		ExpressionBuilder ccb =new ExpressionBuilder();
   		String sCostTypeAttr = ccb.attribute(SUCConstants.ATTR_COSTING_COST_TYPE);
   		selects.add(sCostTypeAttr);
         	
         	so=new SurrogateObject(objectId);
         	// One fetch supplies every value used for the rows; a missing attribute comes back as
         	// null and is stored as a null cell.
         	Map info = so.getData(selects);    
         	
         	Map TotalSUC = new HashMap();
         	// The "~" suffix marks a synthetic summary row; GetSUCCostSummaryValuesTask skips ids
         	// containing "~" when it fetches real objects and matches suffixes such as
         	// ~TotalNegotiatedCost.
         	TotalSUC.put("id",objectId+"~TotalCost");
         	TotalSUC.put("LabelKey",new Message("emxSourcingAccelerator.Common.TotalSUC").toString());
         	TotalSUC.put("SUC",(String)info.get(totalCost));
         	// The dutiable value is keyed by the attribute expression rather than a literal name,
         	// so that it matches the key that generateColumnValuesMap uses for the other rows.
         	TotalSUC.put(totalDutiableCost,(String)info.get(totalDutiableCost));
         	TotalSUC.put("RowEditable", "readonly");        	
         	

         	
         	Finalret.add(TotalSUC);
         	
         	
         	// Only the exact string "CMT" selects the CMT dialog layout; a null or any other cost
         	// type falls through to the full-package layout.
         	String costingCostType = (String)info.get(sCostTypeAttr);
       	String costingCostTypeCMT = "CMT";
       	boolean bCMT = false;
        	if(costingCostTypeCMT.equals(costingCostType))
        	bCMT = true;
        	
         	SUCPackSet sucPackSet = new SUCPackSet(objectId);
         	
         	// The negotiated row is added only for a full-package pack set. Its negotiated
         	// dutiable cost is stored under the total-dutiable key, so it appears in the same
         	// column as the other rows' dutiable values.
         	if(sucPackSet.isFullPackageSUC(RunningState.getContext())){
         		Map TotalNegotiatedSUC = new HashMap();
         		TotalNegotiatedSUC.put("id",objectId+"~TotalNegotiatedCost");
         		TotalNegotiatedSUC.put("LabelKey",new Message("emxSourcingAcceleartor.SUC.Label.TotalNegCost").toString());
         		TotalNegotiatedSUC.put("SUC",(String)info.get(totalNegotiatedCost));
         		TotalNegotiatedSUC.put(totalDutiableCost,(String)info.get(totalNegotiatedDutiableCost));
         		

         		

         		

         		Finalret.add(TotalNegotiatedSUC);
         	}

         	//split out the material cost
         	
         	String sViewTemplate = getMaterialCostURL(objectId,bCMT);
         	// The material row's label is the dialog-link HTML from getMaterialCostURL, not a
         	// plain message, so clicking the label opens the material breakdown.
         	Map TotalMaterialCost = generateColumnValuesMap((objectId+"~TotalMaterialCost"),sViewTemplate,(String)info.get(totalFabricCost),(String)info.get(totalFabricDutiableCost), true);
         	
         	// A one-row objectList holding only this SUC's id is written into programMap, so that
         	// the indicator task computes a value for this object alone; any objectList already in
         	// the map is replaced.
         	HashMap fullSucObjectDataMap = new HashMap();
         	fullSucObjectDataMap.put("id", objectId);
         	
         	List	objectList = new ArrayList();
         	objectList.add(fullSucObjectDataMap);
         	programMap.put("objectList", objectList);
        	 
         	Vector modIndicatorColumn = new GetPackSetSUCLUCCostChangeIndicatorColumnDisplay(
        	 programMap).execute();
         	// Only the first indicator value is used; when the task returns nothing, the material
         	// row gets no CostChangeIndicator key.
         	if(modIndicatorColumn.size() > 0){
         		TotalMaterialCost.put("CostChangeIndicator",modIndicatorColumn.get(0));
         	}
         	Finalret.add(TotalMaterialCost);
         	
         	Map TotalCMTCost = generateColumnValuesMap((objectId+"~TotalCMTCost"),new Message("emxSourcingAcceleartor.SUC.Label.TotalCMTCost").toString(),(String)info.get(totalCMTCost),(String)info.get(totalCMTDutiableCost),true);

         	Finalret.add(TotalCMTCost);
         	Map TotalShippingCost = generateColumnValuesMap((objectId+"~TotalShippingImportCost"),
         			new Message("emxSourcingAcceleartor.SUC.Label.TotalShippingImportCost").toString(),(String)info.get(totalShippingImportCost),(String)info.get(totalShippingImportDutiableCost),true);
         	Finalret.add(TotalShippingCost);
         	Map TotalMisCost = generateColumnValuesMap((objectId+"~TotalMiscellaneousCost"),
         			new Message("emxSourcingAcceleartor.SUC.Label.TotalMisCost").toString(),(String)info.get(totalMiscCost),(String)info.get(totalMiscCostDutiable),true);
         	Finalret.add(TotalMisCost);
         	
         	// Boolean.parseBoolean returns false for null or anything other than "true" in any
         	// case, so conversion happens only when the flag is present and true.
         	boolean convertcurrency = Boolean.parseBoolean((String)programMap.get("convertCurrency"));
   			if(convertcurrency){
   				// The SUC's own currency attribute is the source currency, and the whole row list
   				// built so far is passed for conversion.
   				String fromCurrency = (String)info.get(sCurrencyAttr);
   				GetSUCTotalCostItems totalCostItemsJPO = new GetSUCTotalCostItems();
   				totalCostItemsJPO.setFromCurrency(fromCurrency);
   				totalCostItemsJPO.convertCurrency(Finalret);
   			}
		}
      	   	
      	      	
      catch(Exception e)
		{
			// Failures are logged, not rethrown, so the caller receives whatever rows were added
			// before the exception.
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
		}
      return Finalret;
	}
	
	/**
	 * Method to create a map to display the totals in widget table for the appropriate columns.
	 * @param sId id of the summary row
	 * @param sLabel the label shown for the row
	 * @param sUSC the cost value
	 * @param sUSCDutiable the dutiable cost value
	 * @param writable true to mark the row read-only
	 * @return the row map
	 */
	private Map<String,String> generateColumnValuesMap(String sId, String sLabel, String sUSC, String sUSCDutiable, boolean writable) {
		// Each call in this file passes true, so every component row is marked readonly, the same
		// as the total rows built in execute.
		Map<String,String> map = new HashMap<String,String>();
		map.put("id", sId);
		map.put("LabelKey", sLabel);
		map.put("SUC", sUSC);
		ExpressionBuilder eb=new ExpressionBuilder();  
		// This rebuilds the same total-dutiable expression used in execute, so the dutiable cell
		// of each row lands under one shared column key.
		String totalDutiableCost = eb.attribute(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
		map.put(totalDutiableCost, sUSCDutiable);	
		
		if(writable){
			map.put("RowEditable", "readonly");
		}
		
		return map;
	}
	@SuppressWarnings("unchecked")
	private String getMaterialCostURL(String objectid, boolean isCMT){
		// The relative path is resolved against the page that renders the snippet; the object is
		// passed both as objectId and as parentOID.
		URLBuilder ubSUCMatSummary = new URLBuilder("../zym/zymSUCMaterialCostSummaryDialog.jsp");
		ubSUCMatSummary.addParameter("objectId", objectid);
		ubSUCMatSummary.addParameter("parentOID", objectid);
		
		// The CMT layout adds a pre-process JPO, a cancel handler and a freeze pane with Type,
		// Description, modify indicator and AllowAlt columns, and it uses the CMT set-pack table.
		if(isCMT){
			ubSUCMatSummary.addHeader("emxSourcingAccelerator.Header.ProductSUCMaterialSummary");
			ubSUCMatSummary.addSuiteKey("SourcingAccelerator");
			ubSUCMatSummary.addParameter("toolbar", "zymSUCCMTMaterialCostSummaryToolbar");
			
			ubSUCMatSummary.addParameter("selection", "multiple");
			ubSUCMatSummary.addParameter("editLink", "false");
			ubSUCMatSummary.addParameter("cancelProcessJPO", "zymSUC:execCMTMaterialCostTableCancelProcScript");
			ubSUCMatSummary.addParameter("freezePane", "Type,Description,FabricCostModifyIndicator,AllowAlt");

			ubSUCMatSummary.addParameter("sortColumnName", "none");
			ubSUCMatSummary.addParameter("autoFilter", "false");
			ubSUCMatSummary.addParameter("StringResourceFileId", "emxSourcingAcceleratorStringResource");
			ubSUCMatSummary.addParameter("SuiteDirectory", "zym");
			ubSUCMatSummary.addParameter("emxExpandFilter", "2");
			ubSUCMatSummary.addParameter("expandByDefault", "true");
			ubSUCMatSummary.addTable("zymSUCCMTMaterialCostSummarySetPackTable");
			ubSUCMatSummary.addProgram("zymSUC:getSucSubProductForMaterialCost");
			ubSUCMatSummary.addPostProcessJPO("zymSUC:postProcessEditSUCMaterialCost");
			ubSUCMatSummary.addExpandProgram("zymSUC:getSUCCMTMatrerialCostingForPackSet");
			ubSUCMatSummary.addPreProcessJPO("zymSUC:preProcessEditSUCMaterialCost");
		}else{
			ubSUCMatSummary.addHeader("emxSourcingAccelerator.Header.ProductSUCMaterialSummary");
			ubSUCMatSummary.addParameter("selection", "multiple");
			ubSUCMatSummary.addParameter("pagination", "0");
			ubSUCMatSummary.addParameter("toolbar", "zymSUCFullPackageMaterialCostSummaryToolbar");
			ubSUCMatSummary.addParameter("sortColumnName", "none");
			ubSUCMatSummary.addParameter("editLink", "false");
			ubSUCMatSummary.addParameter("freezePane", "MaterialType,MaterialDescription");
			ubSUCMatSummary.addParameter("autoFilter", "false");
			ubSUCMatSummary.addSuiteKey("SourcingAccelerator");
			ubSUCMatSummary.addParameter("StringResourceFileId", "emxSourcingAcceleratorStringResource");
			ubSUCMatSummary.addParameter("SuiteDirectory", "zym");
			ubSUCMatSummary.addParameter("emxExpandFilter", "2");
			ubSUCMatSummary.addParameter("expandByDefault", "true");
			ubSUCMatSummary.addTable("zymSUCFullPackageMaterialCostSummarySetPackReadOnly");
			ubSUCMatSummary.addProgram("zymSUC:getSucSubProductForFullMaterialCost");
			ubSUCMatSummary.addExpandProgram("zymSUC:getFullPackageSucMaterailCost");
			ubSUCMatSummary.addPostProcessJPO("zymSUC:postProcessEditFullPackageMaterialCostForSet");
		}	
		
		// These three parameters are added to both layouts after the branch.
		ubSUCMatSummary.addParameter("calculations", "true");
		ubSUCMatSummary.addParameter("objectCompare", "false");
		ubSUCMatSummary.addParameter("showChartOptions", "false");
		// The URL is escaped before it is embedded in the dialog snippet, so that its query
		// characters survive inside the generated markup.
		String sUrl = EscapeChars.forURL(ubSUCMatSummary.toString());
		String sMatColValue = new Message("emxSourcingAcceleartor.SUC.Label.TotalMatCost").toString(); 
		
		// The snippet shows the total-material-cost label as its link text; its string form
		// becomes the material row's LabelKey.
		ShowDialogSnippet snippet = new ShowDialogSnippet(sUrl, sMatColValue, null, true);
		
		return snippet.toString();
	}
	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
}
