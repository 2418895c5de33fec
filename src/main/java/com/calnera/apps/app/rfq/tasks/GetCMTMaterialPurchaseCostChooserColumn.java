/*
 * Builds one HTML string per row of the table's object list, in list order, for a purchase cost
 * chooser column. Rows whose type is missing or is the CMT RFQ material cost type get a chooser
 * button and a hidden input, but only when the request's freezePaneMode is "edit". Every other row
 * gets an empty string, so the returned vector has one entry per row. The chooser call carries the
 * object id, the row's level id and both field names, so the opened page knows which hidden input
 * to fill.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The <code>GetCMTMaterialPurchaseCostChooserColumn</code> class builds
 * the purchase cost chooser column for CMT material cost rows.
 */

public class GetCMTMaterialPurchaseCostChooserColumn implements Task<Vector>
{
    /** 
    * Store a reference to programMap.
    */
    private ProgramMap programMap = null;
    /**
    * Constructor.
    * 
    * @param programMap a JPO Program map.
    */
    public GetCMTMaterialPurchaseCostChooserColumn(ProgramMap programMap) {
       this.programMap = programMap;
    }
    /**
     * @return a list of strings containing the Purchase Cost Chooser column.
     */
    public Vector execute() {
    	
    	// Both objectList and paramList are expected in the program map; their entries are cast as
    	// they are.
    	MapList objectList = (MapList) programMap.get("objectList");
    	Map<String, String> paramList = (Map<String, String>) programMap.get("paramList");
    	     		
    	String freezePaneMode = paramList.get("freezePaneMode");
    	
    	Vector dynamicgenerateColumnData = new Vector();
    	     
      	String sCurrencyDisplay = "Unknown";
    	
        int iColCount = 0;
        for (Iterator iterator = objectList.iterator(); iterator.hasNext();)
        {
            Map map = (Map)iterator.next();
            String sObjectId = (String) map.get(DomainObject.SELECT_ID);
            // The level id identifies the row in the indented table, and it must be non-null
            // because it is used right below.
            String sRelId = (String) map.get("id[level]");
            String sType = (String) map.get(DomainConstants.SELECT_TYPE);
    	    StringBuffer sbCol = new StringBuffer();    	    
    	
        	String sFieldInfo  = "";
        	
        	// Commas are replaced so the id can be part of an input name: a level id "0,2,1"
        	// becomes "0_2_1", giving the hidden field "tbPurchaseCostChooserOID_0_2_1".
        	String sFieldNameID = sRelId.replace(",","_");    	 
    		String sActualField = null;
    		String sDisplayField = null;
    		
    		// A null type also counts as a line item, so rows fetched without a type still get the
    		// chooser in edit mode.
    		boolean isLineItem = (sType == null) || sType.equals(RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST);  		
			if ("edit".equals(freezePaneMode) && isLineItem) {			
				// In edit mode show the chooser button together with the hidden actual field
				sActualField = "tbPurchaseCostChooserOID_" + sFieldNameID;
				sDisplayField = "PurchaseCost";
				
	    		StringBuilder inputDisplayBuilder = new StringBuilder();
				StringBuilder urlBuilder = new StringBuilder();
				
				// The query separators are written as "&amp;" because the URL ends up inside an
				// HTML onclick attribute.
				urlBuilder.append("javascript:zymShowChooserWithReference('../zym/zymRFQEditPurchaseCostFS.jsp?");
				urlBuilder.append("&amp;objectId=").append(sObjectId);
				urlBuilder.append("&amp;nodeID=").append(sRelId);
				urlBuilder.append("&amp;suiteKey=").append("SourcingAccelerator");
				urlBuilder.append("&amp;fieldNameDisplay=").append(sDisplayField);
				// fieldNameActual must match the name given to the hidden input below, or the
				// chooser cannot write its selection back to this row.
				urlBuilder.append("&amp;fieldNameActual=").append(sActualField);
				urlBuilder.append("', 'emxIndentedTable', '');");
				
				String chooserURL = urlBuilder.toString();
				
				inputDisplayBuilder.append("<input onclick=\"");
				inputDisplayBuilder.append(chooserURL);
				inputDisplayBuilder.append("\" name=\"btnPurchaseCostChooser\" value=\"...\" type=\"button\"/>");
				
				inputDisplayBuilder.append("<input value=\"\" name=\""+sActualField+"\" type=\"hidden\" />");				
				sFieldInfo = inputDisplayBuilder.toString();								
			}    			    		
   	
   	    	sbCol.append(sFieldInfo);
              	
        	// An element is added for every row, even an empty one, which keeps the column aligned
        	// with the object list.
        	dynamicgenerateColumnData.addElement(sbCol.toString());
        	iColCount++;
        }
    	
    	return dynamicgenerateColumnData;
    }
}
