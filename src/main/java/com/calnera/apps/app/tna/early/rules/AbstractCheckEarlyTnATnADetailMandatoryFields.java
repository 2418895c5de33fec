package com.calnera.apps.app.tna.early.rules;

import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.text.ResourceString;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.MessageProvider;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.tna.TimeAndAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** This is an abstract rule class for checking if mandatory details are assigned for a TnA.
 * This rule class needs a checkee (TnA object) passed to it and creates a message stating
 * the whether the mandatory fields are assigned or not by finding the mismatch between Mandatory 
 * Detail Settings and there actual values.
 * 
 * @see AbstractCheckEarlyTnATnADetailMandatoryFields#validate(Checkee)
 * @see AbstractCheckEarlyTnATnADetailMandatoryFields#createMessage(Result, Checkee)
 * @see AbstractCheckEarlyTnATnADetailMandatoryFields#setExpressions(String[])
 * @see AbstractCheckEarlyTnATnADetailMandatoryFields#setHasUnassigned(boolean)
 * @see AbstractCheckEarlyTnATnADetailMandatoryFields#setDisplayNames(Map)
 * 
 */
public abstract class AbstractCheckEarlyTnATnADetailMandatoryFields implements Rule,
MessageProvider {

	/**
	 * Compared after trimming and ignoring case, and only when hasUnassigned is set; a value equal
	 * to this text then counts as missing.
	 */
	public static final String UNASSIGNED = "Unassigned";

	private String[] expressions = null;

	private boolean hasUnassigned = false;

	private Map<String, Object> displayNames = null;

	/**
	 * Maps a row position in the detail list to the select expressions missing in that row; every
	 * validate call rebuilds it and createMessage reads it.
	 */
	private Map<Integer, List<String>> missingFieldsMap = null;

	/**
	 * Joins the names of one row's missing fields inside its message.
	 */
	private String separator = ",";

	private List<String> selectTnADetailItems = null;

	/** Lazily builds the actual select expressions from the mandatory expressions.
	 * 
	 * @return TnA detail items
	 */
	public List<String> getSelectTnADetailItems() {
		// Built once from expressions on first use; a later setExpressions does not rebuild it,
		// while setSelectTnADetailItems replaces it directly.
		if (selectTnADetailItems == null) {
			selectTnADetailItems = new ArrayList<String>();
			for (String exp : expressions) {
				Expression expression = new Expression(exp);
				selectTnADetailItems.add(expression.toActualExpression());
			}
		}
		return selectTnADetailItems;
	}

	/** Sets the TnA detail items.
	 * @param selectTnADetailItems
	 */
	public void setSelectTnADetailItems(List<String> selectTnADetailItems) {
		this.selectTnADetailItems = selectTnADetailItems;
	}

	/** Gets the set of expressions.
	 * @return array of expressions.
	 */
	public String[] getExpressions() {
		return expressions;
	}

	/** Sets the mandatory expressions
	 * @param expressions mandatory expressions array
	 */
	public void setExpressions(String[] expressions) {
		this.expressions = expressions;
	}

	/** gets whether 'unassigned' indicates whether the rule has empty value.
	 * @return has unassigned
	 */
	public boolean isHasUnassigned() {
		return hasUnassigned;
	}

	/** sets whether 'unassigned' indicates whether the rule has empty value.
	 * @param hasUnassigned
	 */
	public void setHasUnassigned(boolean hasUnassigned) {
		this.hasUnassigned = hasUnassigned;
	}

	/** gets the map of display names of the expressions.
	 * @return map of display names.
	 */
	public Map<String, Object> getDisplayNames() {
		return displayNames;
	}

	/** sets the map of display names of the expressions.
	 * @param displayNames
	 */
	public void setDisplayNames(Map<String, Object> displayNames) {
		this.displayNames = displayNames;
	}

	/** Gets the detail values.
	 * @param action
	 * @return detail values list.
	 */
	protected abstract List<Map> getTnaDetailList(TimeAndAction action);

	/** Validates whether all the mandatory details are populated.
	 * @param checkee
	 * @return has valid TnA or not.
	 */
	public boolean validate(Checkee checkee) {

		// Reset here so createMessage reports only the latest validation; createMessage therefore
		// has to run after validate on the same instance.
		missingFieldsMap = new HashMap<Integer, List<String>>();
		boolean hasValidTnA = true;

		TimeAndAction timeAndAction = new TimeAndAction(checkee.getId());
		List<Map> detailsList = getTnaDetailList(timeAndAction);
		int size = detailsList.size();
		for (int pos = 0; pos < size; pos++) {
			Map detail = detailsList.get(pos);
			List<String> missingFields = new ArrayList<String>();
			// Index j walks expressions but reads the select list, so both must have the same
			// length and order.
			for (int j = 0; j < expressions.length; j++) {
				boolean isMandatory = false;
				String expression = getSelectTnADetailItems().get(j);
				String detailValue = (String) detail.get(expression);
				// A value is present when it is non-null and not blank after trimming; with
				// hasUnassigned, the text Unassigned also counts as empty.
				if (isHasUnassigned()) {
					isMandatory = detailValue != null 
					&& detailValue.trim().length() > 0 && !detailValue.trim().equalsIgnoreCase(UNASSIGNED);
				} else {
					isMandatory = detailValue != null && detailValue.trim().length() > 0;
				}
				if (!isMandatory) {
					missingFields.add(expression);
				}
				hasValidTnA = hasValidTnA && isMandatory;
			}
			// Only incomplete rows get an entry, e.g. rows 0 and 2 missing fields out of three
			// gives keys 0 and 2 only.
			if (missingFields != null && missingFields.size() > 0) {
				missingFieldsMap.put(pos, missingFields);
			}
		}

		return hasValidTnA;
	}

	/** Creates message with the list of missing and unassigned field for the given checkee.
	 * @param result
	 * @param checkee checkee to create a message for.
	 * @return created message.
	 */
	public Message createMessage(Result result, Checkee checkee) {
		StringBuilder messageText = new StringBuilder();
		Iterator<List<String>> iter = null;
		List<String> missingFields = null;
		// Builds one E0001 error line per incomplete row; with no recorded rows the returned
		// message text is empty.
		if (missingFieldsMap != null && missingFieldsMap.size() > 0) {
			iter = missingFieldsMap.values().iterator();

			while (iter.hasNext()) {
				missingFields = iter.next();
				Message msg = new Message("E0001", Message.MessageType.ERROR);			
				int size = missingFields.size();
				ArrayList missingParams = new ArrayList();
				for (int x = 0; x < size; x++) {					
					String key = missingFields.get(x);
					// Display names are keyed by the actual select expression; without an entry
					// the expression's local name is shown instead.
					if(displayNames != null && displayNames.containsKey(key)){
						missingParams.add(new Message(displayNames.get(key).toString()));
					} else {
						Expression expression = new Expression(key);
						missingParams.add(expression.getSelectableInfo().getLocalName());
					}
				}
				msg.setParameter(0, new Message(ResourceString.toString(missingParams,
						separator)));
				messageText.append(msg.toString()).append("\n");
			}
		}
		return new Message(messageText.toString());
	}
}
