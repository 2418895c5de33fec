/*
 * Stamps every row of the table data with the current time under the "RetrieveTimestamp" key and
 * asks for a refresh. If a validation Result set beforehand reports failure, it aborts without
 * touching any row.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.validation.Result;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UpdateBMCTableRetrieveTimestamp extends TableBusinessProcess {


	private Result validateResult;
	public Result getValidateResult() {
		return validateResult;
	}


	public void setValidateResult(Result validateResult) {
		this.validateResult = validateResult;
	}


	public Response execute() {
        // A null result means no validation was supplied, so processing continues.
        if(validateResult!=null && !validateResult.isOK()) {
        	return new Response(Response.Status.ABORT);		
        }
        // The double cast converts the untyped list so each row can be used as a Map.
        List<Map> objectList = (List<Map>)(List)getProgramMap().getTableData().getObjectList();
        if (objectList!=null) {
        	
        	MatrixDateFormat dateFormat = new MatrixDateFormat(Locale.US);
        	// The time is formatted once, so every row gets the same value.
        	String currentTime = dateFormat.formatCurrentTime();

        	for(Map map:objectList){
        		map.put("RetrieveTimestamp", currentTime);
        	}
		}
		return new Response(Response.Status.REFRESH);
	}

}
