package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * This task retrieves sample order objects associated with current context.
 * If no sample order is specified then retrieves all the visible sample order
 * objects for current user.
 */
public class RetrieveSampleOrderListTask implements Task<MapList> {

	private static final String REL_NAME_KEY = "relPattern";
	private static final String TYPE_NAME_KEY = "typePattern";
	private static final String SELECTED_PROG_KEY = "selectedProgram";
	private static final String FILTER_KEY = "filter";
	private static final String FILTER_VALUE_KEY = "filterValue";

	private static final String STATE_DEFAULT_COMPLETED = "Completed";
	private static final String STATE_DEFAULT_CANCELLED = "Cancelled";

	private ProgramMap programMap = null;

	/**
	 * The filter value holds a comma-separated list of options, e.g.
	 * [From Type,!From Type,To Type]; filterIndex selects the option to apply.
	 * A negative index means the index is taken from the last character of
	 * the selected program name.
	 */
	public RetrieveSampleOrderListTask(ProgramMap pgmMap, int filterIndex) {
		programMap = pgmMap;
		// execute overwrites this field when it is negative. A second call on the same task reuses
		// the index worked out on the first call.
		filerIndex = filterIndex;
	}

	private int filerIndex = 0;

	public MapList execute() {
		MapList result = new MapList();

		// to identify whether the operation is under specified object
		// or under all sample orders
		String id = programMap.getObjectId();

		// get the type pattern
		String objectType = SampleOrderConstants.TYPE_SAMPLE_ORDER;

		// An unresolved type pattern falls back to the sample order type rather than ending the
		// task.
		String typePattern = (String) programMap.get(TYPE_NAME_KEY);
		if (typePattern != null && typePattern.length() > 0) {
			objectType = PropertyUtil.getSchemaProperty(
					RunningState.getContext(), typePattern);

			if (objectType == null || objectType.length() == 0) {
				objectType = SampleOrderConstants.TYPE_SAMPLE_ORDER;
			}
		}

		// get the relationship pattern
		String relPattern = (String) programMap.get(REL_NAME_KEY);
		// Unlike the type, a missing or unresolved relationship pattern returns an empty list.
		if (relPattern == null || relPattern.length() == 0)
			return result;

		String relName = PropertyUtil.getSchemaProperty(RunningState
				.getContext(), relPattern);

		if (relName == null || relName.length() == 0)
			return result;

		// if no index is given, take it from the last character
		// of the selected program name
		if (filerIndex < 0) {
			String selectedProgram = (String) programMap
					.get(SELECTED_PROG_KEY);

			// Only the last character is used, so a program named "list2" gives index 2. With no
			// selected program the index stays negative and no filter value is picked.
			if (selectedProgram != null && selectedProgram.length() > 0)
				filerIndex = Integer.valueOf(String.valueOf(selectedProgram
						.charAt(selectedProgram.length() - 1)));
		}

		// filter configuration
		// the filter field names the object property used as filter
		String filterField = "";
		String filterValue = "";

		filterField = (String) programMap.get(FILTER_KEY);
		if (filterField != null && filterField.length() > 0) {
			filterValue = (String) programMap.get(FILTER_VALUE_KEY);

			if (filterValue != null && filterValue.length() > 0) {
				// With "From Type,!From Type,To Type", index 1 picks "!From Type". Index 3 falls
				// past the end and clears the filter.
				String values[] = filterValue.split(",");

				if (filerIndex >= 0 && values.length > filerIndex)
					filterValue = values[filerIndex];
				else
					filterValue = "";
			} else
				filterValue = "";
		} else {
			filterField = "";
		}

		// build the filter condition; a leading '!' negates it
		StringBuilder filter = new StringBuilder();

		// With no field or no value, an empty where string is passed and no condition limits the
		// query.
		if (filterField.length() > 0 && filterValue.length() > 0) {
			ConditionOperator op = ConditionOperator.EQUAL;
			FilterColumn column = new FilterColumn(filterField);

			// Only the first character is checked, so "!!x" becomes a not-equal test against "!x".
			if (filterValue.charAt(0) == '!') {
				filterValue = filterValue.substring(1);
				op = ConditionOperator.NOT_EQUAL;
			}

			FilterCondition condition = new FilterCondition(column, op,
					filterValue);

			filter.append(condition.toString());
		}

		// look up the actual state names, falling back to the defaults
		Context context = RunningState.getContext();
		// If either lookup throws, these plain names are compared against "current" as they stand.
		String completed = STATE_DEFAULT_COMPLETED;
		String cancelled = STATE_DEFAULT_CANCELLED;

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
		objectSelects.add("current");

		List<String> relSelects = new ArrayList<String>();
		relSelects.add("id[connection]");

		// With no object id, sample orders are collected through every department the user is a
		// member of.
		if (id == null || id.length() <= 0) {
			// get the sample order objects reachable from the departments
			// of the current user
			try {
				// get all the departments which current user belongs to
				Person person = Person.getPerson(context);
				MapList departments = person.getRelatedObjects(context,
						SampleOrderConstants.REL_MEMBER,
						SampleOrderConstants.TYPE_DEPARTMENT, true, false, 1,
						null, null, null, null, null, null, null);

				// A user in no department gets an empty list.
				if (departments == null || departments.size() <= 0) {
					return result;
				}

				// get all the sample order objects belonging to these
				// departments
				List<String> processed = new ArrayList<String>();

				for (int i = 0; i < departments.size(); i++) {
					Map<String, String> dept = (Map<String, String>) departments
							.get(i);

					String deptId = dept.get("id");
					SurrogateObject sObj = new SurrogateObject(deptId);
					List<Map<String, String>> relObjs = (List<Map<String, String>>) (List) sObj
							.getRelatedObjects(relName, objectType, true, true,
									1, objectSelects, relSelects, filter
											.toString(), "", "", "", null);

					if (relObjs == null || relObjs.size() <= 0)
						continue;

					// classify the objects
					for (Map<String, String> obj : relObjs) {
						String soId = obj.get("id");
						if (processed.indexOf(soId) >= 0) {
							continue;
						}

						String status = obj.get("current");
						if (status.equalsIgnoreCase(completed)
								|| status.equalsIgnoreCase(cancelled)) {
							obj.put("RowEditable", "readonly");
						} else {
							obj.put("RowEditable", "show");
						}

						result.add(obj);
						processed.add(soId);
					}
				}
			} catch (Exception ex) {
				LogUtil.error(SampleOrderConstants.PACKAGE_NAME, ex.toString(), ex);
			}
		} else {
			// handle the case under sample order
			SurrogateObject sObj = new SurrogateObject(id);
			List<Map<String, String>> relObjs = (List<Map<String, String>>) (List) sObj.getRelatedObjects(relName,
					objectType, true, true, 1, objectSelects, relSelects,
					filter.toString(), "", "", "", null);

			if (relObjs == null || relObjs.size() <= 0)
				return result;

			for (Map<String, String> obj : relObjs) {
				String status = obj.get("current");
				if (status.equalsIgnoreCase(completed)
						|| status.equalsIgnoreCase(cancelled)) {
					obj.put("RowEditable", "readonly");
				} else {
					obj.put("RowEditable", "show");
				}

				result.add(obj);
			}
		}

		return result;
	}
}
