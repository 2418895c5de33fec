/*
 * Fills a status column with one string per row of the object list, in order. For each sample
 * order it reads, on every detail line, the current state of the object across the sample order
 * relationship. A row is marked cancelled when any such state is Cancelled or Rejected. CSV
 * exports get plain YES/NO text; other output gets a status icon with a tooltip.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.smo.MPOHelper;
import com.calnera.apps.app.so.SampleOrder;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.sr.SampleRequestConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

public class GetSRCancelled implements Task<Vector>{
	
	private ProgramMap programMap									= null;
	
	private static final String STATE_CANCELED 						= "Cancelled";
	private static final String STATE_REJECTED 						= "Rejected";
	
	
	public GetSRCancelled(ProgramMap programMap){
		
		this.programMap 	= programMap;
	}
	
	
	@Override
	public Vector execute(){
		
		Vector vCancelled 			= new Vector();
		StringBuilder strBuilder	= new StringBuilder();
		Map paramList 				= (Map) programMap.get("paramList");
		String reportFormat			= (String) paramList.get("reportFormat");
		// The report format comes from paramList. Any value other than exactly "CSV", including
		// null, selects the HTML icon output.
		boolean isCsvExport			= "CSV".equals(reportFormat);
		
		MapList mlRelBusObjPageList = (MapList)programMap.get("objectList");		
		int size					= mlRelBusObjPageList.size();
		String strGreenImage		= null;
		String strRedImage			= null;
		
		String strSelectState		= "current";
		
		// Builds a select of the form from[relationship].to.current, the state of the object at
		// the far end of the sample order relationship. The same string is the key read back from
		// each line map.
		String strSelectFromPortForSR = "from["+SampleRequestConstants.REL_SAMPLE_ORDER+"].to." + strSelectState;
		
		StringList slBusSelect		= new StringList(1);
		slBusSelect.add(strSelectFromPortForSR);	

		try{
		
			for(int i=0;i<size;i++){				
				
				boolean isCanceled 			= false;
				boolean isRejectedOrOthers 	= false;
				String strSOLineState       = null;
				String strObjectId			= (String)((Map) mlRelBusObjPageList.get(i)).get("id");

				SampleOrder	 soLineObj                  = new SampleOrder(RunningState.getContext(), strObjectId);
				MapList mlSOLinesObjPageList           = soLineObj.getRelatedDetailLines(RunningState.getContext(), slBusSelect, SelectsStringListHelper.getEmptySelectList());
				
				if(mlSOLinesObjPageList != null) {
					int nLineSize = mlSOLinesObjPageList.size();
					for(int j=0;j<nLineSize;j++){
						strSOLineState = (String)((Map) mlSOLinesObjPageList.get(j)).get(strSelectFromPortForSR);	
						// Any line with a state, even an active one, marks the row as having
						// linked objects. Such a row gets NO or the red icon unless a cancelled or
						// rejected one is found.
						if (strSOLineState!=null) {
							isRejectedOrOthers = true;
						}
						// The comparison ignores case. The first Cancelled or Rejected line stops
						// the scan, because the row result cannot change after that.
						if(strSOLineState != null && (strSOLineState.equalsIgnoreCase(STATE_CANCELED) || strSOLineState.equalsIgnoreCase(STATE_REJECTED))){
							isCanceled = true;
							break;
						}
						strSOLineState = null;
					}	

					// A row whose lines carry no state at all gets an empty string in both
					// formats.
					if (isCsvExport) {
						if(isCanceled){
							strBuilder.append("YES");
						}else if(isRejectedOrOthers){
							strBuilder.append("NO");
						}
					}else{
						if(isCanceled){
							strBuilder.append("<img src=\"../common/images/iconStatusGreen.gif\" border=\"0\" title=\"");
							strBuilder.append(MPOHelper.getGreenImageAltText(RunningState.getContext()));
							strBuilder.append("\"/>");
						}else if(isRejectedOrOthers){
							strBuilder.append("<img src=\"../common/images/iconStatusRed.gif\" border=\"0\" title=\"");
							strBuilder.append(MPOHelper.getRedImageAltText(RunningState.getContext()));
							strBuilder.append("\"/>");
						}

					}
				}else {
					// Appending nothing keeps the builder empty, so a row with no line list still
					// gets an empty entry.
					strBuilder.append("");
				}

				// The builder is shared across rows, so it is cleared after each add.
				vCancelled.add(strBuilder.toString());	
				strBuilder.setLength(0);
			}
		}catch (Exception ex) {
			// An exception in any row ends the loop. Rows processed before it are returned, and
			// later rows get no entry.
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, ex.toString(), ex);
		}

		return vCancelled;
	}	
}
