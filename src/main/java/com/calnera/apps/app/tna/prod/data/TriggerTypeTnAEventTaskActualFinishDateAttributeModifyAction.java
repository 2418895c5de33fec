package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.tna.prod.PTnAStates;
import com.calnera.apps.app.tna.prod.ProductionTnA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class checks if subtask attribute 'Actual Date' for a given subtask is modified and then
 * check if all subtasks are complete for a particular TnA then if 
 * are complete set the status of Production to Complete
 *
 */
public class TriggerTypeTnAEventTaskActualFinishDateAttributeModifyAction extends BaseUpdateDataService 
{
	/**
	 * Selectables for the subtask's actual finish date, its event definition name, and the
	 * production TnA that owns it through the subtask relationship.
	 */
	private static final String SELECT_ATTR_ACTUAL_DATE_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_TASK_ACTUAL_FINISH_DATE);
	private static final String SELECT_TNA_EVENT_DEF_NAME_EXPR = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().name().toString();
	private static final String SELECT_PRODUCTION_TNA_ID_EXPR = new ExpressionBuilder().to(TnAConsts.REL_SUBTASK).from().id().toString();
	
	private String attributeName = null;
	private SurrogateObject businessObject;
	/**
	 * Event definition names whose open subtasks do not hold back completion.
	 */
	private String[] excludeList;
	
	/**
	 * Returns the attributroe name whose modification fired an trigger
	 * @return
	 */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * Sets the attribute name whose modification fired an trigger
	 * @param attributeName - String representation of the attribute
	 */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * Returns the business object for which the trigger was fired
	 * @return
	 */
	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	/**
	 * Sets the business object for which the trigger was fired 
	 * @param businessObject
	 */
	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	/**
	 * Returns range/selection of events which should be excluded to check for boolean production complete condition
	 * @return
	 */
	public String[] getExcludeList() {
		return excludeList;
	}

	/**
	 * Sets the range/selection of events which should be excluded to check for boolean production complete condition
	 * @param excludeList
	 */
	public void setExcludeList(String[] excludeList) {
		this.excludeList = excludeList;
	}

	@Override
    public void execute()
    {
		// Changes to any other attribute are ignored.
		if(TnAConsts.ATTR_TASK_ACTUAL_FINISH_DATE.equals(attributeName))
		{
			// The business object must be a TnAEvent; its owning production TnA is found through
			// the subtask relationship.
			String productionTnAId = ((TnAEvent)getBusinessObject()).getData(SELECT_PRODUCTION_TNA_ID_EXPR);
			
			// subtasks without an actual date are not complete yet
			FilterCondition condition = new FilterCondition(SELECT_ATTR_ACTUAL_DATE_EXPR, ConditionOperator.EQUAL, "");
			
			List selectables = new ArrayList();
			ProductionTnA productionTnA = new ProductionTnA(productionTnAId);
			selectables.add("id");
			selectables.add(SELECT_TNA_EVENT_DEF_NAME_EXPR);

			// Only subtasks with an empty actual finish date come back, so this list holds the
			// still-open subtasks.
			List events = productionTnA.getSubtask(selectables, null,condition.toString());

			int size = events.size();
			//remove the excluded events
			if(excludeList != null && excludeList.length >0 && size >0) {
				List<String> tempList = java.util.Arrays.asList(excludeList);
				// Walks backwards so that removing by index does not shift entries not yet
				// checked.
				for(int i=(size-1); i >=0; i--) {
					Map<String, String> eventData = (Map<String,String>)events.get(i);
					String eventName = eventData.get(SELECT_TNA_EVENT_DEF_NAME_EXPR);
					if(tempList.contains(eventName)) {
						events.remove(i);
					}
				}
			}
			// The TnA is set to Completed only when no open subtasks remain after the exclusions.
			if(events.size() == 0)
			{
				productionTnA.setState(PTnAStates.COMPLETED.getState());
			}
		}
    }
}
