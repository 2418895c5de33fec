/*
 * Fetches edit links for the measurement column from the build JPO. Each link is rewritten to
 * point at the sample order line measurements table instead of the build measurements table.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;

public class GetMeasurementEditLinkTask implements Task<Vector> {
	private static final String BUILD_JPO			  = "FAOemxBuild";
	private static final String GET_MC_EDIT_LINK_METHOD = "getEditLink";
	
	private static final String SR_MC_TABLE = "FAOBuildMeasurements";
	private static final String SO_MC_TABLE = "zymSampleOrderLineMeasurements";
	
	private Context context			  					  = null;
	private String[] args								  = null;
	
	public GetMeasurementEditLinkTask(Context context, String[] args) {
		this.context      = context;
		this.args         = args;
	}
	
	@Override
	public Vector execute(){
		
    	Vector vMeasurementChart = new Vector();
    	Vector vObjectCoreMeasData = new Vector();
    	try {	 
            // If the invoke throws, the error is logged and the source vector stays empty, so an
            // empty vector is returned.
            vObjectCoreMeasData = (Vector) JPO.invoke(context, BUILD_JPO,null, GET_MC_EDIT_LINK_METHOD, args, Object.class);
        } catch (Exception e) {
		LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
        }
	
	    for (Object object : vObjectCoreMeasData) {
	    	String psMeasure = (String)object;
	    	// replaceAll treats the table name as a regular expression; since it has no special
	    	// characters, every literal occurrence is replaced. For example,
	    	// "table=FAOBuildMeasurements" becomes "table=zymSampleOrderLineMeasurements".
	    	vMeasurementChart.add(psMeasure.replaceAll(SR_MC_TABLE, SO_MC_TABLE));
	    }
	    
		return vMeasurementChart;

	}
}
