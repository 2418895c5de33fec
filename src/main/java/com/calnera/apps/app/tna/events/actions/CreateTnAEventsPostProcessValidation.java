/*
 * Validates the rows of an event-creation table and merges an error into one shared Result for
 * each broken rule. The checks run in this order: a non-blank row needs an event name, a type and
 * a MatchWithClosingDay value, and names must be unique within the table and against stored event
 * definitions. checkEventNameRequired stores the edit row count in editRowCount, so it must run
 * first; the other checks loop up to that count. Each check stops at its first failure, so each
 * rule reports at most one error.
 */
package com.calnera.apps.app.tna.events.actions;

import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CreateTnAEventsPostProcessValidation extends TableValidation {

	/**
	 * Number of edited rows. It is zero until checkEventNameRequired sets it, so any check run
	 * earlier would loop over no rows.
	 */
	private int editRowCount = 0;

	public Result execute() {
		Result result = new Result();
		checkEventNameRequired(result);
		checkEventTypeRequired(result);
		checkEventMatchWithClosingDateRequired(result);
		checkEventNameDuplicated(result);

		return result;
	}

	/**
	 * Table names go into the set first, so a table name equal to a stored definition's name is
	 * caught in the second loop. Returns true at the first duplicate found.
	 */
	private boolean checkEventNameDuplicated(Result result) {
		HashSet set = new HashSet();

		for (int i = 0; i < getEditRowCount(); i++) {
			String name = getColumnValue("EventName", i);
			if (name == null || name.length() <= 0) {
				continue;
			}

			if (!set.add(name)) {
				result.merge("EventName is duplicated in line " + i, false, createUniqueErrorMessage());
				return true;
			}
		}

		// Every event definition is fetched with no where condition, whatever its state, and each
		// stored name is added to the same set.
		FindObject findObject = new FindObject();
		findObject.setType(TnAConsts.TYPE_TNA_EVENT_DEFINITION);
		findObject.setSelectableItems(new String[] { "id", "name" });

		List list = findObject.getSelectableResults();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Map map = (Map) iterator.next();
			String name = (String) map.get("name");
			// This text carries the clashing name rather than a row index.
			if (!set.add(name)) {
				result.merge("EventName is duplicated in line " + name, false, createUniqueErrorMessage());
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds an E0011 error with the event-name label as parameter 0. Here the label is converted
	 * to a String, while the other message builders pass the Message object itself.
	 */
	private Message createUniqueErrorMessage() {
		Message message = new Message("E0011", Message.MessageType.ERROR);
		message.setParameter(0, new Message("emxSourcingAccelerator.TnA.EventName").toString());
		return message;
	}

	// If one row's event name is empty, it's invalid.
	private boolean checkEventNameRequired(Result result) {
		// Sets the row count shared by every other check, which is why execute calls this check
		// first.
		setEditRowCount(getEditObjectListCount());
		boolean checkResult = false;
		for (int i = 0; i < getEditRowCount(); i++) {
			// only check the row with sub category.
			String subCategory = getColumnValue("EventType", i);
			// isFieldsEntered already covers EventType, so in effect only a row with nothing
			// entered is skipped.
			if ((subCategory != null && subCategory.length() > 0) || isFieldsEntered(i)) {
				String eventName = getColumnValue("EventName", i);
				if (eventName == null || eventName.length() == 0) {
					result.merge("EventName is required in line " + i, false, createEventNameMissingErrorMessage());
					checkResult = true;
					break;
				}
			}
		}

		return checkResult;
	}

	private Message createEventNameMissingErrorMessage() {
		Message message = new Message("E0001", Message.MessageType.ERROR);
		message
				.setParameter(
						0,
						new Message("emxSourcingAccelerator.TnA.EventName"));
		return message;
	}

	// If one row's sub category is empty, it's invalid.
	private boolean checkEventTypeRequired(Result result) {
		boolean checkResult = false;
		for (int i = 0; i < getEditRowCount(); i++) {
			// check the row if the event name is not empty.
			String eventName = getColumnValue("EventName", i);
			// The same blank-row test as the name check, with the roles of name and type swapped.
			if ((eventName != null && eventName.length() > 0) || isFieldsEntered(i)) {
				String subCategory = getColumnValue("EventType", i);
				if (subCategory == null || subCategory.length() == 0) {
					result.merge("EventType is required in line " + i, false, createEventTypeMissingErrorMessage());
					checkResult = true;
					break;
				}
			}
		}

		return checkResult;
	}

	private boolean checkEventMatchWithClosingDateRequired(Result result) {
		boolean checkResult = false;
		for (int i = 0; i < getEditRowCount(); i++) {
			String matchWithClosingDay = getColumnValue("MatchWithClosingDay", i);
			if (matchWithClosingDay == null || matchWithClosingDay.length() == 0) {
				// A missing value matters only on a non-blank row.
				if (isFieldsEntered(i)) {
					result.merge("MatchWithClosingDate is required in line " + i, false, createEventMatchWithClosingDayMissingErrorMessage());
					checkResult = true;
					break;
				}
			}
		}
		return checkResult;
	}

	private Message createEventTypeMissingErrorMessage() {
		Message message = new Message("E0001", Message.MessageType.ERROR);
		message
				.setParameter(
						0,
						new Message("emxSourcingAccelerator.TnA.EventType"));
		return message;
	}

	private Message createEventMatchWithClosingDayMissingErrorMessage() {
		Message message = new Message("E0001", Message.MessageType.ERROR);
		message
				.setParameter(
						0,
						new Message("emxSourcingAccelerator.TnA.MatchWithClosingDay"));
		return message;
	}

	/**
	 * True when any of six columns is non-null and non-empty: EventType, EventName, sequence,
	 * MatchWithClosingDay, LookupCalendar and ActualDateFeedFrom. A row where every one is null or
	 * empty counts as blank.
	 */
	private boolean isFieldsEntered(int i) {
		String sequence = getColumnValue(TnAConstants.COLUMN_NAME_SEQUENCE, i);
		String matchWithClosingDay = getColumnValue("MatchWithClosingDay", i);
		String lookupCalendar = getColumnValue("LookupCalendar", i);
		String actualDateFeedFrom = getColumnValue("ActualDateFeedFrom", i);
		String name = getColumnValue("EventName", i);
		String category = getColumnValue("EventType", i);

		if ((category != null && category.length() > 0) ||
			(name != null && name.length() > 0) || (sequence != null && sequence.length() > 0) || (matchWithClosingDay != null && matchWithClosingDay.length() > 0) || (lookupCalendar != null && lookupCalendar.length() > 0) || (actualDateFeedFrom != null && actualDateFeedFrom.length() > 0)) {
			return true;
		}
		return false;
	}

	public int getEditRowCount() {
		return editRowCount;
	}

	public void setEditRowCount(int editRowCount) {
		this.editRowCount = editRowCount;
	}
}
