/*
 * Builds a measurement column by delegating to an external JPO program, then blanking rows whose
 * type carries no measurements. The same args are parsed into a ProgramMap for the column name and
 * row ids, and are also passed unchanged to the JPO. The JPO result is read as one entry per row,
 * in row order. Column names containing "Diff" go to the difference method and all others go to
 * the converted-measurement method.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;

public class GetMeasurementDataTask implements Task<Vector> {

	private static final String MC_JPO				= "FAOemxMeasurementChart";
	private static final String BUILD_JPO			= "FAOemxBuild";

	private static final String GET_MC_DATA_METHOD	= "getConvertedMeasurements";
	private static final String GET_MC_DIFF_METHOD	= "getMeasurementDifference";
	private static final String DIFF_KEY			= "Diff";

	private Context context	= null;
	private String[] args	= null;

	public GetMeasurementDataTask(Context context, String[] args) {
		this.context	= context;
		this.args		= args;
	}

	@Override
	public Vector execute() {
		ProgramMap programMap	= null;
		
		try {
			programMap = new ProgramMap(args);
		} catch (Exception exception) {
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, exception.toString(), exception);
		}
		
		// If the args cannot be parsed, the failure is logged and the whole column comes back as
		// null instead of a vector.
		if (null == programMap) {
			return null;
		}
		
		String columnName	= programMap.getColumnMap().getName();
		
		List objectList	= programMap.getObjectList();
		String[] objectIds	= new String[objectList.size()];

		for (int i = 0; i < objectIds.length; i++) {
			objectIds[i] =  (String) ((Map) objectList.get(i)).get("id");
		}

		// for sample order lines, ids can belong to sample sizes with different types
		ObjectInfoRetriever oir	= new ObjectInfoRetriever(objectIds);
		// Only the type is fetched, because rows can be sample sizes of different types. Results
		// are read by index, matching objectIds.
		List<Map<String,String>> lstObjData = oir.getData(new String[]{"type"});

		Vector vMeasurementChart 		= new Vector();
		Vector vObjectCoreMeasData	= new Vector();
		
		try {
			// indexOf is case-sensitive, so a column named "SizeDiff" takes the difference path
			// while "sizediff" does not.
			if (0 <= columnName.indexOf(DIFF_KEY)) {
				vObjectCoreMeasData = (Vector) JPO.invoke(context, BUILD_JPO, null, GET_MC_DIFF_METHOD, args, Object.class);
			} else {
				vObjectCoreMeasData = (Vector) JPO.invoke(context, MC_JPO, null, GET_MC_DATA_METHOD, args, Object.class);
			}
		} catch (Exception e) {
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
		}
		
		// Rows of the sample size or point-of-measure type keep the JPO value at the same index.
		// Any other type gets an empty string, so the column keeps one cell per row.
		for (int i = 0; i < objectIds.length; i++) {
			Object psMeasure	= vObjectCoreMeasData.get(i);
			
			Map<String,String> mapObjInfo   = lstObjData.get(i);
			String type = mapObjInfo.get("type");
			
			if (type.equals(SampleOrderConstants.TYPE_SAMPLE_SIZE) 
					|| type.equals(SampleOrderConstants.TYPE_POINT_OF_MEASURE)) {
				vMeasurementChart.add(psMeasure);
			} else {
				vMeasurementChart.add("");
			}
		}
		return vMeasurementChart;
	}
}
