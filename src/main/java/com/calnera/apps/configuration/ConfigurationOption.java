package com.calnera.apps.configuration;

import com.calnera.apps.common.HierarchicalChangeSupport;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.productline.ProductLineCommon;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Option object that takes part in hierarchical change. It reports its licence, its position in
 * the revise/release order, and its direct parents.
 */
public class ConfigurationOption extends ProductLineCommon implements HierarchicalChangeSupport {

	/**
	 * Default constructor.
	 *
	 * @throws Exception
	 *             if the operation fails
	 */
	public ConfigurationOption() throws Exception {
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param busObj
	 *            a matrix.db.BusinessObject object
	 * @throws FrameworkException
	 *             if the operation fails
	 */
	public ConfigurationOption(final BusinessObject busObj) throws FrameworkException {
		super(busObj);
	}

	/**
	 * Constructor.
	 *
	 * @param oid
	 *            DecoratedOid
	 * @throws Exception
	 *             if the operation fails
	 */
	public ConfigurationOption(final DecoratedOid oid) throws Exception {
		super(oid);
	}

	/**
	 * Constructor.
	 *
	 * @param oid
	 *            String that represents object id
	 * @throws Exception
	 *             if the operation fails
	 */
	public ConfigurationOption(final String oid) throws Exception {
		super(oid);
	}

	/**
	 * This method will generate an array of reserved licenses needed
	 *
	 * @return an array of strings of reserved licenses needed
	 */
	public String[] getLicenseReservedAPPS() {
		// Always exactly one entry. A new array is built on every call, so a caller changing it
		// does not affect later calls.
		String[] strAppsName = new String[1];
		strAppsName[0] = "ENO_FTR_TP";
		return strAppsName;
	}

	/**
	 * This method will return the order in which revise,release and handle the options and its corresponding variability
	 * objects.
	 *
	 * @param strState
	 *            the name of the operation
	 * @return the position of the operation in the predefined order
	 */
	public int getOrderForOperation(final String strState) throws MatrixException {
		// The comparison is case-sensitive and accepts null. Revise gives 0 and Release gives 1;
		// null or any other name, such as "revise", gives 2 and so comes last.
		if ("Revise".equals(strState))
			return 0;
		if ("Release".equals(strState))
			return 1;
		return 2;
	}

	/**
	 * This method finds the parents of this option through the configuration structures relationship, so that the
	 * impact of an action on the option is spread to its parents.
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @returns an instance of MapList having objectId's of feature
	 * @throws FrameworkException
	 *             if operation fails
	 */
	public MapList getHierarchicalParent(final Context context) throws FrameworkException {
		// This empty list is returned only if the query itself returns nothing. Otherwise it is
		// replaced by the query result.
		MapList features = new MapList();
		try {
			// Only direct parents are returned: the traversal runs in the to-direction at
			// recursion level 1, so grandparents are not included.
			String relationshipPattern = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES;

			StringList busSelect = new StringList();
			// Only the id is selected, since callers need only the parent object ids.
			busSelect.addElement("id");
			// Any parent type is accepted, and no object or relationship where clause filters the
			// result.
			features = getRelatedObjects(context,// matrix context
					relationshipPattern,// reltionship pattern
					"*",// object pattern
					busSelect,// object
					null,// relationship
					true, // to direction
					false, // from direction
					(short) 1, // recursion level
					null, // object where clause
					null, // relationship where clause
					0);
		} catch (Exception exp) {
			// Failures are rethrown as FrameworkException with only the message; the original
			// cause is dropped.
			throw new FrameworkException(exp.getMessage());
		}
		return features;
	}
}
