/*
 * Lists the sample order line objects connected to one sample order and marks each row as editable
 * or read-only for a table display. execute takes the object id from the program map, or from the
 * nested request map when it is absent. It then looks up the policy state names for completed and
 * cancelled and fetches the related lines with extra selects: the linked choice's marketing name,
 * and the name and id of the object reached over the sample order relationship. Each returned map
 * gets a "RowEditable" value of "readonly" or "show".
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * This task retrieves sample order line objects associated with
 * specified sample order.
 */
public class RetrieveSampleOrderLineTask implements Task<MapList> {

	/**
	 * Key in the program map whose value is scanned for the character "1". Any value containing
	 * it, such as "13", makes every row read-only.
	 */
	private static final String READONLY_LEVEL_KEY = "readOnlyLevel";

	private static final String SELECT_CC = new ExpressionBuilder().to(
			SampleOrderConstants.REL_SAMPLE_ORDER_CHOICE).from().attribute(
			SampleOrderConstants.ATTRIBUTE_MARKETING_NAME);

	private static final String SELECT_SR_NAME = new ExpressionBuilder().from(
			SampleOrderConstants.REL_SAMPLE_ORDER).to().name().toString();

	private static final String SELECT_SR_ID = new ExpressionBuilder().from(
			SampleOrderConstants.REL_SAMPLE_ORDER).to().id().toString();

	private ProgramMap programMap = null;

	public RetrieveSampleOrderLineTask(ProgramMap pgmMap) {
		programMap = pgmMap;
	}

	public MapList execute() {
		MapList result = new MapList();

		String id = programMap.getObjectId();
		String readLevel = (String) programMap.get(READONLY_LEVEL_KEY);
		// indexOf rather than equals lets the level carry several flags: a "1" anywhere, as in
		// "123", makes this table read-only.
		boolean isReadonly = (readLevel != null && readLevel.indexOf("1") >= 0);

		// when object id is not present, the requestMap
		// should be tried for the real object id
		if (id == null || id.length() == 0) {
			Map requestMap = (Map) programMap.get("requestMap");
			if (requestMap != null)
				id = (String) requestMap.get("objectId");
		}

		// look up the actual state names, falling back to the symbolic names
		Context context = RunningState.getContext();
		// Symbolic names are kept as fallbacks if the lookup below throws, and the row states are
		// then compared against these literal strings.
		String completed = "state_Completed";
		String cancelled = "state_Cancelled";

		// If the first lookup throws, both names keep their fallbacks. If only the second throws,
		// completed still holds its looked-up name.
		try {
			// get all the states, 'Completed' and 'Cancelled'
			completed = FrameworkUtil.lookupStateName(context,
					SampleOrderConstants.POLICY_SAMPLE_ORDER_LINE_ITEM,
					"state_Completed");
			cancelled = FrameworkUtil.lookupStateName(context,
					SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM,
					"state_Cancelled");
		} catch (Exception ex) {
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, ex.toString(), ex);
		}

		List<String> objectSelects = new ArrayList<String>();
		objectSelects.add("id");
		objectSelects.add("type");
		objectSelects.add("name");
		objectSelects.add("current");
		objectSelects.add(SELECT_CC);
		objectSelects.add(SELECT_SR_NAME);
		objectSelects.add(SELECT_SR_ID);

		List<String> relSelects = new ArrayList<String>();
		relSelects.add("id[connection]");

		SurrogateObject sObj = new SurrogateObject(id);
		List<Map<String, String>> relObjs = (List<Map<String, String>>) (List) sObj.getRelatedObjects(
				SampleOrderConstants.REL_SAMPLE_ORDER_LINE,
				SampleOrderConstants.TYPE_SAMPLE_ORDER_LINE, false, true, 1,
				objectSelects, relSelects, "", "", "", "", null);

		// add editable column
		for (Map<String, String> tuple : relObjs) {
			// The read-only level takes precedence, so the current state is not examined at all
			// when it is set.
			if (isReadonly) {
				tuple.put("RowEditable", "readonly");
			} else {
				String status = tuple.get("current");
				// Example: a line whose current state is "COMPLETED" matches a looked-up
				// "Completed" because case is ignored, so the line gets "readonly".
				if (status.equalsIgnoreCase(completed)
						|| status.equalsIgnoreCase(cancelled)) {
					tuple.put("RowEditable", "readonly");
				} else {
					tuple.put("RowEditable", "show");
				}
			}

			// Each row is the map returned by the query, changed in place and added in query
			// order.
			result.add(tuple);
		}

		return result;
	}
}
