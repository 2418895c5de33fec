package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;

import java.util.Map;

/**
 * Orders the rows of a pack or set table by putting the master-type object ahead of other objects,
 * then comparing the sort column's text.
 */
public class PackNSetFirstColumnComparator implements Task<Integer> {

	private static final String DIR = "dir";
	private static final String NAME = "name";
	private static final String REVISION = "revision";
	private static final String TYPE = "type";
	
	private String masterType;
	private String detailType;
	protected Map object1;
	protected Map object2;
	protected Map sortKeys;

	/**
	 * Constructor
	 * @param masterType
	 *            The type of the parent object
	 * @param detailType
	 *            The type of the component objects
	 * @param object1
	 *            The first object map
	 * @param object2
	 *            The second object map
	 * @param sortKeys
	 *            The sort keys map
	 */
	public PackNSetFirstColumnComparator(String masterType, String detailType, Map object1, Map object2, Map sortKeys) {
		this.object1 = object1;
		this.object2 = object2;
		this.sortKeys = sortKeys;
		this.masterType = masterType;
		this.detailType = detailType;
	}

	@Override
	public Integer execute() {
		return compare(object1, object2, sortKeys);
	}

	/**
	 * Compare the two objects specified by the sort keys.
	 * 
	 * @param object1
	 *            The first object map
	 * @param object2
	 *            The second object map
	 * @param sortKey
	 *            The sort keys compound map
	 * @return a negative integer, zero, or a positive integer as the first
	 *         object is less than, equal to, or greater than the second object
	 */
	protected int compare(final Map object1, final Map object2, final Map sortKey) {
		String columnName = getColumnName(sortKey);
		// A null map reads as an empty type and an empty value.
		final String type1 = object1 == null ? "" : ((String) object1.get(TYPE));
		final String value1 = object1 == null ? "" : ((String) object1.get(columnName));
		final String value2 = object2 == null ? "" : ((String) object2.get(columnName));
		final String type2 = object2 == null ? "" : ((String) object2.get(TYPE));
		
		// Type is checked before the column value, so a master-type row never falls back to the
		// value comparison. If both rows are master type, the result is -1.
		int result = compareType(type1, type2);
		if (result == 0){	
			result = getCompareValue(value1, value2);
		} 		
		// The direction factor also flips the type result, so in descending order the master-type
		// row sorts last.
		return result * getDirectionFactor(sortKey);
		
	}

	/**
	 * Get the column name from the sort keys map.
	 * 
	 * @param sortKey
	 *            The sort keys map
	 * @return The column name
	 */
	protected String getColumnName(final Map sortKey) {
		return sortKey == null ? "" : ((String) sortKey.get(NAME));
	}

	/**
	 * Compare the type of the pack & set specifc identifiers. The parent object
	 * will be displayed before component objects.
	 * 
	 * @param type1
	 *            The type of the first object
	 * @param type2
	 *            The type of the second object
	 * @return -1 if the first object is parent, 1 if the second object is
	 *         parent, 0 if neither
	 */
	protected int compareType(final String type1, final String type2) {
		if ((type1 != null) && (type1 != null && type1
				.equals(masterType))) {
			return -1;
		} else {
			if ((type2 != null) && (type2 != null && type2
					.equals(masterType))) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Compares the string value of the two objects.
	 * 
	 * @param value1
	 *            The first value for compare
	 * @param value2
	 *            The second value for compare
	 * @return a negative integer, zero, or a positive integer as the first
	 *         object is less than, equal to, or greater than the second object.
	 */
	protected int getCompareValue(String value1, String value2) {
		if (value1 == null) {
			value1 = "";
		}
		if (value2 == null) {
			value2 = "";
		}

		// Null values count as empty and sort first in ascending order. The comparison is by
		// character, not by number, so "10" sorts before "9".
		return value1.compareTo(value2);
	}

	/**
	 * Gets the sort direction factor.
	 * 
	 * @param sortKey
	 *            The sort keys map which contains the direction information
	 * @return 1 for ascending and -1 for descending
	 */
	protected int getDirectionFactor(final Map sortKey) {
		// This needs a non-null sortKey with a "dir" entry, unlike getColumnName. Only the text
		// before the first comma counts, so "descending,ascending" gives -1.
		String direction = (String) sortKey.get(DIR);
		int directionFactor = 1;
		String newDirection = null;
		if (direction.indexOf(",") > -1) {
			newDirection = direction.split(",")[0];
			direction = newDirection;
		}
		if ("descending".equals(direction)) {
			directionFactor = -1;
		}
		return directionFactor;
	}

}
