/*
 * Lists the child rows of a sample order structure for a multi-level table, choosing the children
 * by the exact type of the given object. For a sample order it lists lines, for an allocation it
 * lists delivery tracking objects, for delivery tracking it lists nothing, and for any other type
 * it lists allocations. The "readOnlyLevel" value holds per-level flags: "1" for lines, "3" for
 * delivery tracking and "2" for allocations. Only delivery tracking rows also fall back to a state
 * check. An option row asking for all levels to expand ends the list, except on the delivery
 * tracking return.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * This task retrieves sample order shipment delivery objects associated with
 * specified sample order line item or specified sample order or specified
 * sample order shipment object.
 */
public class RetrieveShipmentDeliveryListTask implements Task<MapList> {

	private static final String READONLY_LEVEL_KEY = "readOnlyLevel";

	private ProgramMap programMap = null;

	public RetrieveShipmentDeliveryListTask(ProgramMap pgmMap) {
		programMap = pgmMap;
	}

	public MapList execute() {
		MapList result = new MapList();

		String readLevel = (String) programMap.get(READONLY_LEVEL_KEY);
		// The id is read only from the top-level "objectId" entry, with no fallback to a nested
		// request map.
		String id = (String) programMap.get("objectId");

		Context context = RunningState.getContext();

		// The state lookups sit inside the try, so if either one throws, nothing is listed and
		// only the option row is returned.
		try {
			// look up the actual state names
			String completed = FrameworkUtil.lookupStateName(context,
					SampleOrderConstants.POLICY_SAMPLE_ORDER_LINE_ITEM,
					"state_Completed");
			String cancelled = FrameworkUtil.lookupStateName(context,
					SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM,
					"state_Cancelled");

			SurrogateObject sObj = new SurrogateObject(id);
			// The type read here picks the branch. Matching uses exact string equality, so
			// subtypes of these types fall through to the final else.
			String type = sObj.getData("type");

			if (SampleOrderConstants.TYPE_SAMPLE_ORDER.equals(type)) {
				// A "1" anywhere in the level string, for example "12", marks the line rows
				// read-only.
				boolean isReadonly = (readLevel != null && readLevel
						.indexOf("1") >= 0);

				String relatedCC = new ExpressionBuilder().to(
						SampleOrderConstants.REL_SAMPLE_ORDER_CHOICE).from()
						.attribute(SampleOrderConstants.ATTRIBUTE_MARKETING_NAME);
				String relatedSR = new ExpressionBuilder().from(
						SampleOrderConstants.REL_SAMPLE_ORDER).to().name()
						.toString();
				String relatedSRId = new ExpressionBuilder().from(
						SampleOrderConstants.REL_SAMPLE_ORDER).to().id()
						.toString();

				List<String> objectSelects = new ArrayList<String>();
				objectSelects.add("id");
				objectSelects.add("type");
				objectSelects.add("name");
				objectSelects.add("current");
				objectSelects.add(relatedCC);
				objectSelects.add(relatedSR);
				objectSelects.add(relatedSRId);

				List<String> relSelects = new ArrayList<String>();
				relSelects.add("id[connection]");

				List<Map<String, String>> relObjs = (List<Map<String, String>>) (List) sObj.getRelatedObjects(
						SampleOrderConstants.REL_SAMPLE_ORDER_LINE,
						SampleOrderConstants.TYPE_SAMPLE_ORDER_LINE, false,
						true, 1, objectSelects, relSelects, "", "", "", "",
						null);

				if (relObjs != null && relObjs.size() > 0) {
					for (Map<String, String> obj : relObjs) {
						// Rows are marked only when read-only; otherwise this branch adds no
						// "RowEditable" key.
						if (isReadonly) {
							obj.put("RowEditable", "readonly");
						}

						result.add(obj);
					}
				}
			} else if (SampleOrderConstants.TYPE_SAMPLE_ORDER_ALLOCATION
					.equals(type)) {
				boolean isReadonly = (readLevel != null && readLevel
						.indexOf("3") >= 0);

				List<String> objectSelects = new ArrayList<String>();
				objectSelects.add("id");
				objectSelects.add("type");
				objectSelects.add("name");
				objectSelects.add("revision");

				List<String> relSelects = new ArrayList<String>();
				relSelects.add("id[connection]");

				// The state compared for all delivery rows is read once, from the object on the
				// from side of the sample order allocation relationship, not from each row.
				String soStatus = sObj.getData(new ExpressionBuilder().to(
						SampleOrderConstants.REL_SAMPLE_ORDER_ALLOCATION).from()
						.current().toString());

				List<Map<String, String>> relObjs = (List<Map<String, String>>) (List) sObj
						.getRelatedObjects(
								SampleOrderConstants.REL_DELIVERY_TRACKING,
								SampleOrderConstants.TYPE_DELIVERY_TRACKING,
								false, true, 1, objectSelects, relSelects, "",
								"", "", "", null);

				if (relObjs != null && relObjs.size() > 0) {
					for (Map<String, String> obj : relObjs) {
						// add editable column
						if (isReadonly) {
							obj.put("RowEditable", "readonly");
						} else {
							// Example: if that parent's current state matches the looked-up
							// completed name, ignoring case, every delivery row is "readonly" even
							// when the level string lacks "3".
							if (soStatus.equalsIgnoreCase(completed)
									|| soStatus.equalsIgnoreCase(cancelled)) {
								obj.put("RowEditable", "readonly");
							} else {
								obj.put("RowEditable", "show");
							}
						}

						result.add(obj);
					}
				}
			} else if (SampleOrderConstants.TYPE_DELIVERY_TRACKING
					.equals(type)) {
				// delivery tracking objects have no children to list
				return result;
			} else {
				// This branch covers every type not matched above, including the line type. It
				// lists allocations together with the allocate-to target's name and id, and a "2"
				// in the level string marks them read-only.
				boolean isReadonly = (readLevel != null && readLevel
						.indexOf("2") >= 0);

				String materialSel = new ExpressionBuilder().from(
						SampleOrderConstants.REL_ALLOCATE_TO).to().name()
						.toString();
				String materialIdSel = new ExpressionBuilder().from(
						SampleOrderConstants.REL_ALLOCATE_TO).to().id()
						.toString();

				List<String> objectSelects = new ArrayList<String>();
				objectSelects.add("id");
				objectSelects.add("type");
				objectSelects.add("name");
				objectSelects.add("revision");
				objectSelects.add(materialSel);
				objectSelects.add(materialIdSel);

				List<String> relSelects = new ArrayList<String>();
				relSelects.add("id[connection]");

				List<Map<String, String>> relObjs = (List<Map<String, String>>) (List) sObj
						.getRelatedObjects(
								SampleOrderConstants.REL_SAMPLE_ORDER_ALLOCATION,
								SampleOrderConstants.TYPE_SAMPLE_ORDER_ALLOCATION,
								false, true, 1, objectSelects, relSelects, "",
								"", "", "", null);

				if (relObjs != null && relObjs.size() > 0) {
					for (Map<String, String> obj : relObjs) {
						// add editable column
						if (isReadonly) {
							obj.put("RowEditable", "readonly");
						}

						result.add(obj);
					}
				}
			}
		} catch (Exception ex) {
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, ex.toString(), ex);
		}

		// to support auto expand all levels
		Map option = new HashMap();
		option.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
		// Added after the try, so it is present even when an exception was logged, which means the
		// list returned here is never empty.
		result.add(option);

		return result;
	}
}
