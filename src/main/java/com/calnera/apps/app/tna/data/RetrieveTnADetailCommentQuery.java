/*
 * Adds a date comment to each TnA Detail row. Rows carrying "TnA Detail Id" are kept in order, and
 * the plan, calculated and actual comment attributes of all their details are read in one batch.
 * Each row whose "name" is a dateComments key gets, as its comment column, the attribute that key
 * names. Rows without the detail id are dropped, and objectList and dateComments must be set
 * before execute.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Retrieve comments of TnA Detail of its date items.
 */
public class RetrieveTnADetailCommentQuery extends ObjectsQuery {

	private List<Map> objectList;

	/**
	 * Each dateComments value should be one of these three expressions, because a row's comment is
	 * read from the retrieved map under that value.
	 */
	private static final String SELECT_ATTR_PLAN_DATE_COMMENTS_EXPR = new ExpressionBuilder()
			.attribute(TnAConsts.ATTR_PLAN_DATE_COMMENTS);
	private static final String SELECT_ATTR_CALCULATED_DATE_COMMENTS_EXPR = new ExpressionBuilder()
			.attribute(TnAConsts.ATTR_CALCULATED_DATE_COMMENTS);
	private static final String SELECT_ATTR_ACTUAL_DATE_COMMENTS_EXPR = new ExpressionBuilder()
			.attribute(TnAConsts.ATTR_ACTUAL_DATE_COMMENTS);
	private static final String SELECT_KEY_TNA_DETAIL_ID = "TnA Detail Id";

	/**
	 * Gets the object list
	 * 
	 * @return the objectList
	 */
	public List<Map> getObjectList() {
		return objectList;
	}

	/**
	 * Sets the object list
	 * 
	 * @param objectList
	 *            the objectList to set
	 */
	public void setObjectList(List<Map> objectList) {
		this.objectList = objectList;
	}

	private Map<String, String> dateComments = null;

	/**
	 * Gets the date comments
	 * 
	 * @return the dateComments
	 */
	public Map<String, String> getDateComments() {
		return dateComments;
	}

	/**
	 * Sets the date comments
	 * 
	 * @param dateComments
	 *            the dateComments to set
	 */
	public void setDateComments(Map<String, String> dateComments) {
		this.dateComments = dateComments;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Serializable execute() {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		List<String> detailIds = new ArrayList<String>();
		for (Map object : this.objectList) {
			if (object.containsKey(SELECT_KEY_TNA_DETAIL_ID)) {
				String tnaDetailId = (String) object.get(SELECT_KEY_TNA_DETAIL_ID);
				detailIds.add(tnaDetailId);
				result.add(object);
			}
		}

		int size = detailIds.size();
		if (size > 0) {
			String[] ids = detailIds.toArray(new String[0]);
			ObjectInfoRetriever infoRetriever = new ObjectInfoRetriever(ids);
			// Comments are paired with rows by position, so this relies on one returned entry per
			// id, in the order given.
			List comments = infoRetriever.getData(new String[] { "id",
					SELECT_ATTR_PLAN_DATE_COMMENTS_EXPR, SELECT_ATTR_CALCULATED_DATE_COMMENTS_EXPR,
					SELECT_ATTR_ACTUAL_DATE_COMMENTS_EXPR });
			for (int i = 0; i < size; i++) {
				String comment = "";
				Map<String, String> resultObject = result.get(i);
				String dateName = resultObject.get("name");
				// For example, if dateComments maps "X" to the plan-comments expression, a row
				// named "X" gets its detail's plan comments; a row with no name, or a name not in
				// the map, gets no comment column.
				if (dateName != null && dateComments.containsKey(dateName)) {
					Map<String, String> commentObject = (Map<String, String>) comments.get(i);
					String attrPath = dateComments.get(dateName);
					comment = commentObject.get(attrPath);
					resultObject.put(TnAConstants.COLUMN_NAME_COMMENT, comment);
				}
			}
		}

		// The result holds the caller's own row maps, so the added comment column also shows
		// through objectList.
		return (Serializable) result;
	}
}
