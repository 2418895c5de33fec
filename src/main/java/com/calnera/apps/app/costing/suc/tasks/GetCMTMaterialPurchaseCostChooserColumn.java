/*
 * Builds the HTML cell for each row of a purchase-cost chooser column, one entry per row of the
 * program map's object list. In edit mode, rows whose type is not one of the three first-level SUC
 * types get a "..." button and a hidden input. The button's onclick opens a chooser page and
 * passes it the row's object id, node id, parent OID and the hidden field's name, so the chooser
 * can fill that field. Whether each button is disabled comes from a separate edit-access task,
 * read at the same row index. Every other row gets an empty string, and an empty object list gives
 * an empty vector.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

import org.apache.ecs.xhtml.input;

public class GetCMTMaterialPurchaseCostChooserColumn implements Task<Vector> {
	private ProgramMap programMap = null;
	
	public GetCMTMaterialPurchaseCostChooserColumn(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * Returns a vector with HTML code for read-only and edit mode
	 */
	@Override
	public Vector execute() {
		// prepare initial data
		List objectList = programMap.getObjectList();
		ParamList paramList = programMap.getParamList();
        String freezePaneMode = (String) paramList.get("freezePaneMode");

        Vector vector = new Vector();
        String buttonHTML = "Unknown";        
        
        String parentOID = (String) paramList.get("parentOID");               
        int size = objectList.size();
        if(size > 0){
        	// Evaluated once, and only when there are rows. Element i is cast to Boolean for row
        	// i, so this list must hold one Boolean per row in objectList order.
        	StringList isNewAlternativeMatrealColumnValue = new GetSUCMaterialCostIsNewAlternativeMaterialEditAccessTask(programMap).execute();
            // build code for every row of the current page
            Map map = null;
            String id = "";
            String idLevel = "";
            String type = "";
            //id of a cell division must unique in the whole page
            
            for (int i=0; i<size; i++){
                map = (Map) objectList.get(i);
                id = (String) map.get("id");
                idLevel = (String) map.get("id[level]");
                String nodeID = idLevel;
                type = (String) map.get("type");
                String elementID = ""; 
                // Reset on every row, so "Unknown" never reaches the vector. Rows that skip the
                // edit branch add an empty string.
                buttonHTML = ""; // should return an empty string rather than "unknown" for lower level
                String zymSelectChooserURL;
                
                // Commas in the level path become underscores, e.g. "0,1,2" gives "0_1_2". The
                // hidden field name is then tbPurchaseCostChooserOID_0_1_2, which differs for each
                // row on the page.
                elementID = idLevel.replace(",", "_");
                
                // situation where the editable html code for each row of this column needs to be generated
                if ("edit".equals(freezePaneMode) && !isFirstLevel(type)) {
                    // define new hidden input OID name and PUID name
                    String hiddenFieldNameActual = "tbPurchaseCostChooserOID" + "_" + elementID;
                    String hiddenFieldNameDisplay = "PurchaseCost";
                    
					StringBuilder builderTwo = new StringBuilder();
					builderTwo.append("javascript:zymShowChooserWithReference('");
					// Query separators are written as "&amp;" because the string ends up inside
					// the onclick attribute of the button.
					builderTwo.append("../zym/zymSUCSelectCMTMaterialCostChooserForward.jsp?&amp;objectId=");
					// Values taken from the data are URL-encoded so that reserved characters
					// cannot break the query string. The fixed names appended below are written as
					// they are.
					builderTwo.append(encodeParameter(id));
					builderTwo.append("&amp;nodeID=");
					builderTwo.append(encodeParameter(nodeID));
					builderTwo.append("&amp;suiteKey=");
					builderTwo.append("SourcingAccelerator");
					builderTwo.append("&amp;fieldNameDisplay=");
					builderTwo.append(hiddenFieldNameDisplay);
					builderTwo.append("&amp;fieldNameActual=");
					// This name must equal the hidden input's name set below, because the chooser
					// writes its result back into the field with this name.
					builderTwo.append(hiddenFieldNameActual);
					builderTwo.append("&amp;parentOID=");
					builderTwo.append(encodeParameter(parentOID));
					builderTwo.append("', 'emxIndentedTable', '');");
					
					zymSelectChooserURL = builderTwo.toString();
                    
        			input button = new input();
        			button.setType("button");
        			button.setOnClick(zymSelectChooserURL);
        			button.setName("btnPurchaseCostChooser");
        			button.setValue("..."); 
        			// The access list decides the disabled state, but the button and hidden field
        			// are still rendered.
        			button.setDisabled(((Boolean) isNewAlternativeMatrealColumnValue.get(i)).booleanValue());
        			
        			input hiddenFieldOID = new input();
        			hiddenFieldOID.setName(hiddenFieldNameActual);
        			hiddenFieldOID.setType("hidden");
        			
        			StringBuilder builder = new StringBuilder();
        			builder.append(button.toString());
        			builder.append(hiddenFieldOID.toString());
        			
        			buttonHTML = builder.toString();
                }
                
                // Exactly one element is added per row, which keeps the vector aligned with the
                // table rows.
                vector.addElement(buttonHTML);
            }
        }

		return vector;
	}
	
	/**
	 * A null value gives the four-character text "null", because String.valueOf receives a null
	 * Object reference. UTF-8 is always supported by the platform, so the checked exception is
	 * only rethrown as an unchecked one.
	 */
	private static String encodeParameter(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * True when the type equals any of the three SUC parent types.
	 */
	private boolean isFirstLevel(String type) {
		return SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(type) || SUCConstants.TYPE_CMT_SUC.equals(type) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type);
	}

}
