/*
 * Builds the choice list for the misc cost type field of a landed unit cost, offering only the
 * types not yet used on it. The constructor takes the object id from the request map. execute
 * loads the attribute's full range and reuses GetLUCMiscCostItemsTask to read the type attribute
 * of each existing misc cost item. It removes those values from the range and puts a blank entry
 * first. The same list is returned under both the choice and display-choice keys.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * GetLUCMiscCostTypeRangeTask This class is for creating a range for
 * Description.
 * 
 */
@SuppressWarnings("rawtypes")
public class GetLUCMiscCostTypeRangeTask implements Task<Map<String, StringList>> {

	/** Field choices field name. */
	protected static final String FIELD_CHOICES = "field_choices";
	
	/** Field display choices field name. */
	protected static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
	
	/** Constant for select expression. */
	private static final String SELECT_ATTR_LUC_MISC_COST_TYPE = new ExpressionBuilder().attribute(LUCConstants.ATTR_LUC_MISCELLANEOUS_COST_TYPE);

	/** LUC object. */
	private String lucOID; 
	
	/**
	 * Default constructor.
	 * @param programMap map containing input parameters.
	 */
	public GetLUCMiscCostTypeRangeTask(ProgramMap programMap) {
		RequestMap  requestMap = programMap.getRequestMap();
		this.lucOID = requestMap.getObjectId();
	}
	

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, StringList> execute() {
		try {
			Map<String, StringList> map = new HashMap<String, StringList>();

			StringList fieldChoices = new StringList();

			// The blank entry goes in before any range value, so it is always the first choice.
			fieldChoices.add("");

			StringList range = FrameworkUtil.getRanges(RunningState.getContext(), LUCConstants.ATTR_LUC_MISCELLANEOUS_COST_TYPE);
			
			List<String> selectList = new ArrayList<String>();

			selectList.add(SELECT_ATTR_LUC_MISC_COST_TYPE);

			GetLUCMiscCostItemsTask costItemsTask = new GetLUCMiscCostItemsTask(lucOID);
			costItemsTask.setObjSelectList(selectList);
			// Only the type attribute is needed, so no relationship data is requested.
			costItemsTask.setObjRelList(null);

			List<Map> costItems = costItemsTask.execute();
		
			int costItemSize = costItems.size();
			List<String> costTypes = new ArrayList<String>();
			
			for (int index = 0; index < costItemSize; index++) {
				Map costItem = costItems.get(index);
				String costType = (String) costItem.get(SELECT_ATTR_LUC_MISC_COST_TYPE);
				costTypes.add(costType);
			}

			//Filter out the cost types that are already used.
			range.removeAll(costTypes);

			// Example: a range of Duty, Freight, Handling with one existing item of type Freight
			// leaves Duty, Handling, giving choices "", Duty, Handling.
			int size = range.size();
			for (int i = 0; i < size; i++) {
				fieldChoices.add(range.get(i));
			}

			// set in the hashMap to be returned
			map.put(FIELD_CHOICES, fieldChoices);
			// Both keys point at one list object, so stored values and displayed labels are
			// identical.
			map.put(FIELD_DISPLAY_CHOICES, fieldChoices);

			return map;
		} catch (Exception e) {
			// Any failure while reading the range or the items is rethrown wrapped in the
			// framework's exception.
			throw new FrameworkException(e);
		}
	}

}
