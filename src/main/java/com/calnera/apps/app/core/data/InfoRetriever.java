package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.text.CommonPatterns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Base class to refactor <i>getInfo</i> APIs. This is useful if you are only interested to execute methods that are like
 * to {@link DomainObject#getInfo(matrix.db.Context, String[], StringList)}. The subclass implements the method that
 * executes the getInfo operation.
 *
 */
public abstract class InfoRetriever {

	protected String[] ids = null;
	/**
	 * Indices into ids that failed the object-id pattern. It is rebuilt by each prepareValidIds
	 * call, and postProcess relies on it, so it must run afterwards.
	 */
	private List<Integer> lstNonConvertible;
	public InfoRetriever(String...ids) {
		this.ids = ids;
	}

	protected String[] prepareValidIds() {

		List<String> lstValidIds = new ArrayList<String>();
    	lstNonConvertible = new ArrayList<Integer>();
		// A null ids array or a null element throws NullPointerException.
		for (int i = 0; i < ids.length; i++) {
			String id = ids[i];
			if(id.matches(CommonPatterns.objectIdPattern())) {
				lstValidIds.add(id);
			} else {
				lstNonConvertible.add(i);
			}
		}

		// Ascending order lets postProcess insert at increasing indices and land each placeholder
		// at its original position. Example: ids [a, x, c, y] with x and y invalid gives [A, C],
		// then [A, x, C], then [A, x, C, y].
		Collections.sort(lstNonConvertible);
		return lstValidIds.toArray(new String[0]);
	}

    protected StringList prepareSelectList(String ...selectables) {
        StringList sl = new StringList();
        for (String item : selectables) {
            sl.add(item);
        }
        return sl;
    }

    /**
     * Post process the items into their original index and position as
     * requested the user of the InfoRetriever.
     *
     * @param result the results to be completed with placeholder entries for invalid ids.
     * @param selectables
     */
	protected void postProcess(List<Map<String, String>> result, String...selectables) {

		if( lstNonConvertible.size() > 0) {
			for (int index : lstNonConvertible) {
				//construct an empty
				Map<String, String> dummy = new HashMap<String, String>();
				for (String selectable : selectables) {
					dummy.put(selectable, "");
				}
				// A placeholder has an empty string for each selectable and its original id under
				// "id", even if "id" was also selected.
				dummy.put("id", ids[index]);
				// The list from getInfo must allow insertion, and it must hold one row per valid
				// id in order; otherwise the index is out of range or rows shift.
				result.add(index, dummy);
		}

		}

	}

    /**
     * Return a list of {@link Map} that contains the information for the ids specified in the constructor.
     * Each selectable key given to this method can now be used to retrieve the value
     * using the {@link Map#get(Object)} operation..
     *
     * @return list of map containing the result.
     */
	public List<Map<String, String>> getData(String... selectables) {
	    List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		String[] validIds = prepareValidIds();
		StringList selectList = prepareSelectList(selectables);
		// Replaces the initial empty list; only the valid ids reach getInfo.
		result = getInfo(validIds, selectList);
		postProcess(result, selectables);
		return result;
		
	}

	/**
	 * Implement this method.
	 *
	 * @param validIds valid object IDs to be retrieved.
	 * @param selectList objects to be selected
	 *
	 * @return retrieved information for the valid ids
	 */
	protected abstract List<Map<String, String>> getInfo(String[] validIds, StringList selectList);

}
